// Stand-in for MPAndroidChart's LineChart (the library is not served): a view that keeps the data it
// is given and draws each data set's entries as a polyline scaled to the view.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.LineData

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f }

    fun clear() {
        data = null
    }

    override fun onDraw(canvas: Canvas) {
        for (set in data?.dataSets ?: return) {
            val entries = set.entries
            if (entries.isEmpty()) continue
            // Scales from zero to each set's own maximum, without the axes, labels and legend the
            // real chart draws.
            val maxX = entries.maxOf { it.x }.coerceAtLeast(1f)
            val maxY = entries.maxOf { it.y }.coerceAtLeast(1f)
            paint.color = set.color
            for (i in 1 until entries.size) {
                val a = entries[i - 1]
                val b = entries[i]
                canvas.drawLine(a.x / maxX * width, height - a.y / maxY * height, b.x / maxX * width, height - b.y / maxY * height, paint)
            }
        }
    }
}
