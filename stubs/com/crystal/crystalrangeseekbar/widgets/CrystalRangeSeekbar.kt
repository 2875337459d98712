// Stand-in for the range seek bar library's CrystalRangeSeekbar (not served): setMinValue/setMaxValue
// set the bar's minimum and maximum, setMinStartValue/setMaxStartValue the thumbs' start values, apply()
// places the thumbs. A start value outside the bar puts its thumb at that end. It draws the track and the chosen
// range, moves the nearer thumb where it is touched, and tells its listener the chosen values.
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The real widget reads its range and colours from XML attributes; here attrs reach only View, so
 * the bar starts at 0 to 100 in fixed grey and blue.
 */
class CrystalRangeSeekbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    fun interface OnRangeSeekbarChangeListener {
        fun valueChanged(minValue: Number?, maxValue: Number?)
    }

    private var min = 0
    private var max = 100
    private var minStart = 0
    private var maxStart = 0
    private var listener: OnRangeSeekbarChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var selectedMinValue = 0
        private set
    var selectedMaxValue = 100
        private set

    fun setMinValue(value: Int): CrystalRangeSeekbar = also { min = value }

    fun setMaxValue(value: Int): CrystalRangeSeekbar = also { max = value }

    fun setMinStartValue(value: Int): CrystalRangeSeekbar = also { minStart = value }

    fun setMaxStartValue(value: Int): CrystalRangeSeekbar = also { maxStart = value }

    fun apply() {
        selectedMinValue = if (minStart in min..max) minStart else min
        selectedMaxValue = if (maxStart > selectedMinValue && maxStart <= max) maxStart else max
        invalidate()
        notifyListener()
    }

    /** The listener is told the chosen values at once, and again whenever a thumb moves. */
    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener?) {
        this.listener = listener
        notifyListener()
    }

    private fun notifyListener() = listener?.valueChanged(selectedMinValue, selectedMaxValue)

    private fun xOf(value: Int): Float =
        paddingLeft + (width - paddingLeft - paddingRight) * (value - min).toFloat() / (max - min).coerceAtLeast(1)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((32 * resources.displayMetrics.density).toInt(), heightMeasureSpec))

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.strokeWidth = 4 * resources.displayMetrics.density
        paint.color = Color.LTGRAY
        canvas.drawLine(xOf(min), y, xOf(max), y, paint)
        paint.color = Color.rgb(0, 154, 224)
        canvas.drawLine(xOf(selectedMinValue), y, xOf(selectedMaxValue), y, paint)
        canvas.drawCircle(xOf(selectedMinValue), y, height / 3f, paint)
        canvas.drawCircle(xOf(selectedMaxValue), y, height / 3f, paint)
    }

    /**
     * Any touch on the bar jumps the nearer thumb there; the real widget moves a thumb only when
     * the press lands on it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val span = (width - paddingLeft - paddingRight).coerceAtLeast(1)
        val value = (min + (event.x - paddingLeft) / span * (max - min)).toInt().coerceIn(min, max)
        if (Math.abs(event.x - xOf(selectedMinValue)) <= Math.abs(event.x - xOf(selectedMaxValue)) && value <= selectedMaxValue) {
            selectedMinValue = value
        } else {
            selectedMaxValue = value.coerceAtLeast(selectedMinValue)
        }
        invalidate()
        notifyListener()
        return true
    }
}
