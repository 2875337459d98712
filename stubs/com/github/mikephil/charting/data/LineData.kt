// Stand-in for MPAndroidChart's chart data (the library is not served): the entries and sets it is given.
package com.github.mikephil.charting.data

import android.graphics.Color

open class Entry(val x: Float, val y: Float)

class LineDataSet(val entries: List<Entry>, val label: String?) {
    var color: Int = Color.BLUE
}

class LineData(vararg sets: LineDataSet) {
    val dataSets: List<LineDataSet> = sets.toList()
}
