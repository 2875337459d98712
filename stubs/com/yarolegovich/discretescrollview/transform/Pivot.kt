// Stand-in for discrete-scrollview's Pivot (not served here): the point an item scales around, per axis.
package com.yarolegovich.discretescrollview.transform

class Pivot {
    enum class X { LEFT, CENTER, RIGHT }
    enum class Y { TOP, CENTER, BOTTOM }
}
