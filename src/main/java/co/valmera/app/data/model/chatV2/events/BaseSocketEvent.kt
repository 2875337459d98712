package co.valmera.app.data.model.chatV2.events

/** An event the socket hands to the open screens through the app's bus. */
abstract class BaseSocketEvent
