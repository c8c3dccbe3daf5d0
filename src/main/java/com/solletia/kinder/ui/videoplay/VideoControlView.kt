/*
 * A control overlay for video playback. It inflates its layout, starts both talk and listen
 * animations once, and then reacts to VideoPlayState changes through onStateChanged. Each change
 * refreshes the device name, the animation visibility, the enabled state of the buttons, the
 * HD/smooth label and the stream-switch warning. Child views are reached through findCachedView,
 * which other classes also call to wire the buttons. The warning shows a switch's progress and
 * then its result, which hides itself after 1.5 s and puts playStatus back to idle.
 */
package com.solletia.kinder.ui.videoplay

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solletia.kinder.ViewIds
import com.solletia.kinder.util.setViewVisibleOrGone
import com.syrovan.client.seebaobei.R

class VideoControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), VideoPlayState.StateListener {
    /**
     * Created on first lookup; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id with no view is searched again on every call.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    private fun updateAnimations(vs: VideoPlayState) {
        // The animations keep running from init; only their visibility follows the talk and listen
        // flags.
        setViewVisibleOrGone(findCachedView(ViewIds.anima_speak) as ImageView, vs.isTalkEnabled)
        setViewVisibleOrGone(findCachedView(ViewIds.anima_listen) as ImageView, vs.isListening)
    }

    /**
     * Buttons are enabled by what the device supports, not by whether talking or listening is
     * currently active.
     */
    private fun updateButtons(vs: VideoPlayState) {
        (findCachedView(ViewIds.hor_speak) as Button).isEnabled = vs.isTalkSupported
        (findCachedView(ViewIds.hor_listen) as Button).isEnabled = vs.isListenSupported
    }

    // play status: -1 idle, 0 switching, 1 switch failed, 2 switch succeeded
    private fun updateSwitchWarning(vs: VideoPlayState) {
        // Any status other than -1 to 2 leaves the warning as it is.
        when (vs.playStatus) {
            -1 -> (findCachedView(ViewIds.switch_warning_txt) as TextView).visibility = GONE
            // The text names the target: streamType 1 shows the switching-to-HD message, any other
            // value the SD one.
            0 -> {
                (findCachedView(ViewIds.switch_warning_txt) as TextView).visibility = VISIBLE
                (findCachedView(ViewIds.switch_warning_txt) as TextView).text =
                    if (vs.streamType == 1) resources.getString(R.string.switching_to_hd) else resources.getString(
                        R.string.switching_to_sd
                    )
            }
            // Visibility is not set here, so the failure text appears only if status 0 made the
            // warning visible. For example, 0 then 1 shows "switching", then the failure text,
            // then hides after 1.5 s.
            1 -> {
                (findCachedView(ViewIds.switch_warning_txt) as TextView).text =
                    resources.getString(R.string.switching_fall)
                (findCachedView(ViewIds.switch_warning_txt) as TextView).postDelayed({
                    // Resets the status to idle once the 1.5 s message is gone, so later state
                    // changes leave the warning hidden; a switch started meanwhile is kept.
                    if (vs.playStatus == 1) {
                        vs.playStatus = -1
                        (findCachedView(ViewIds.switch_warning_txt) as TextView).visibility = GONE
                    }
                }, 1_500)
            }
            2 -> {
                (findCachedView(ViewIds.switch_warning_txt) as TextView).text =
                    resources.getString(R.string.switching_succeed)
                (findCachedView(ViewIds.switch_warning_txt) as TextView).postDelayed({
                    // Same guard as the failure case: a switch started in the meantime keeps its
                    // warning.
                    if (vs.playStatus == 2) {
                        vs.playStatus = -1
                        (findCachedView(ViewIds.switch_warning_txt) as TextView).visibility = GONE
                    }
                }, 1_500)
            }
        }
    }

    /**
     * A null deviceInfo sets null text, so the name shows empty.
     */
    override fun onStateChanged(vs: VideoPlayState) {
        (findCachedView(ViewIds.device_name) as TextView).text = vs.deviceInfo?.Name
        updateAnimations(vs)
        updateButtons(vs)
        // stream type: 1 HD, 2 smooth
        when (vs.streamType) {
            1 -> (findCachedView(ViewIds.switch_hdsd) as Button).text = "高清"
            // Any other stream type leaves the button label unchanged.
            2 -> (findCachedView(ViewIds.switch_hdsd) as Button).text = "流畅"
        }
        // Runs last, after the other views reflect the same state.
        updateSwitchWarning(vs)
    }

    init {
        // The layout must be inflated into this view before any lookup; otherwise findCachedView
        // returns null and the casts below throw.
        LayoutInflater.from(context).inflate(R.layout.video_control_lay, this)
        ((findCachedView(ViewIds.anima_listen) as ImageView).drawable as AnimationDrawable).start()
        ((findCachedView(ViewIds.anima_speak) as ImageView).drawable as AnimationDrawable).start()
    }
}
