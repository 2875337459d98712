package co.valmera.app.data.model.chat

/** A chat message as kept on the device. */
class DbMessage
