// Stand-in for the hosted JW Player's player state (core.PlayerState), under the name the app's code uses.
package f.o.a.l

enum class b_2 { IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR }
