// Stand-in for discrete-scrollview's Pivot (named f.b0.a.h.b_2 by the callers; not served here):
// the point an item scales around, per axis (b_3 = X, c_2 = Y).
package f.b0.a.h

class b_2 {
    enum class b_3 { LEFT, CENTER, RIGHT }
    enum class c_2 { TOP, CENTER, BOTTOM }
}
