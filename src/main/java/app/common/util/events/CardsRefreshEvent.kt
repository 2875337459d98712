package app.common.util.events

/** Posted on the app bus when the feed cards must be reloaded. */
class CardsRefreshEvent
