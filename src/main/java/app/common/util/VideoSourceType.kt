package app.common.util

/** The source type a tracking JSON carries is the number that ContentBaseModel.sourceType keeps. */
fun Int.toVideoSourceType(): Int = this
