package co.valmera.app.data.model.base

/** The body of a call whose answer the app only waits for (delete, update, report...). */
open class BaseResponseModel
