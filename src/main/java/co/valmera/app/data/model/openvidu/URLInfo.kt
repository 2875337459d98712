package co.valmera.app.data.model.openvidu

/** A stream server the media server offers (keyed by its URL). */
class URLInfo
