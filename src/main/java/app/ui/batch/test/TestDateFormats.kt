/*
 * Three helpers turn a nullable timestamp string into display text, parsing with the
 * date_format_Z_gmt resource pattern; a null input returns null without calling DateUtils.
 */
package app.ui.batch.test

import android.content.Context
import app.common.util.DateUtils
import co.varys.kagcs.R

/**
 * Same output pattern as formatDateTimeFull, but it goes through DateUtils.formatDateLocal instead
 * of formatDate.
 */
fun formatDateTimeLocal(input: String?, context: Context) =
    input?.let { DateUtils.formatDateLocal(it, context.getString(R.string.date_format_Z_gmt), "MMM dd yyyy, hh:mm aa") }

fun formatDateOnly(input: String?, context: Context) =
    input?.let { DateUtils.formatDate(it, context.getString(R.string.date_format_Z_gmt), "MMM dd, yyyy") }

fun formatDateTimeFull(input: String?, context: Context) =
    input?.let { DateUtils.formatDate(it, context.getString(R.string.date_format_Z_gmt), "MMM dd yyyy, hh:mm aa") }
