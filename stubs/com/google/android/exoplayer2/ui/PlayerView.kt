// Stand-in for ExoPlayer's PlayerView (ExoPlayer is not served here): a plain frame that plays
// nothing, so the layouts that hold one inflate and run.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
