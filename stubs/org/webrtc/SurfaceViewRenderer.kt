// Stand-in for WebRTC's video renderer (the live class's RTC layer, not served here): a plain
// surface that shows no video, so the call screen's layout inflates and runs.
package org.webrtc

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * Unlike WebRTC's SurfaceViewRenderer, this surface has no init or frame methods and renders
 * nothing.
 */
class SurfaceViewRenderer(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs)
