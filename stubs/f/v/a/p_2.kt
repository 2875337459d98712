// Stand-in for the survey SDK's static tracker that the code names `f.v.a.p_2` (a survey service
// that cannot be reached from here): e(name) records an event or screen, f() forgets them at logout.
package f.v.a

object p_2 {
    val events = ArrayList<String>()

    @JvmStatic
    fun e(name: String) {
        events.add(name)
    }

    @JvmStatic
    fun f() {
        events.clear()
    }
}
