// Stand-in for the hosted JW Player's player state.
package com.longtailvideo.jwplayer.core

enum class PlayerState { IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE, ERROR }
