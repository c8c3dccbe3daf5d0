/*
 * A playback fragment that plays one device out of a list and lets horizontal flings cycle through
 * the others. A sticky PlayEvent rebuilds deviceList from DeviceRepository's pending devices and
 * selects the matching device. onViewCreated registers for events, then either finishes the
 * activity when no device was selected or creates the render view, starts video and wires the
 * control buttons. A device switch stops the video, updates the device on the executor and
 * restarts on the UI thread. Views are cached per id and the cache is dropped in onDestroyView.
 */
package com.solletia.kinder.ui.videoplay

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solletia.kinder.ViewIds
import com.solletia.kinder.data.DeviceRepository
import com.solletia.kinder.util.setViewVisibleOrGone
import com.solletia.kinder.util.showToast
import com.syrovan.client.seebaobei.R
import com.syrovan.yunding.model.DeviceInfo
import com.syrovan.yunding.wegit.VideoRenderView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class VideoPlayFragment2 : VideoPlayFragment() {
    /**
     * Snapshot of the repository's pending devices, replaced on each PlayEvent.
     */
    private val deviceList: ArrayList<DeviceInfo> = ArrayList()
    /**
     * Position of the playing device in deviceList. handleFling keeps it in range by wrapping
     * around.
     */
    private var currentIndex = 0
    private var viewCache: MutableMap<Int, View?>? = null

    init {
        PlayHandler()
    }

    private fun initPlayer() {
        // The render view is added to video_lay before its listener is set and the control view is
        // registered.
        renderView = VideoRenderView(context)
        (findCachedView(ViewIds.video_lay) as RelativeLayout).addView(renderView)
        setRenderListener()
        // The control view then gets every playState change through onStateChanged.
        playState.addListener(findCachedView(ViewIds.control_view) as VideoControlView)
    }

    private fun handleFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {
        if (e1 == null || e2 == null) {
            return
        }
        val move = e2.x - e1.x
        // Only the horizontal distance counts, with a 150 px threshold; velocity is ignored. For
        // example, a 200 px swipe right moves back one device, and from index 0 it wraps to the
        // last.
        if (move > 150 || move < -150) {
            if (move > 150) {
                currentIndex--
            }
            if (move < -150) {
                currentIndex++
            }
            // Moving past the end wraps to the first device.
            if (currentIndex >= deviceList.size) {
                currentIndex = 0
            }
            if (currentIndex <= -1) {
                currentIndex = deviceList.size - 1
            }
            switchDevice()
        }
    }

    private fun bindControls() {
        ((findCachedView(ViewIds.control_view) as VideoControlView)
            .findCachedView(ViewIds.switch_hdsd) as Button).setOnClickListener {
                switchStream(-1)
            }
        ((findCachedView(ViewIds.control_view) as VideoControlView)
            .findCachedView(ViewIds.hor_listen) as Button).setOnClickListener {
                startListening()
            }
        ((findCachedView(ViewIds.control_view) as VideoControlView)
            .findCachedView(ViewIds.hor_speak) as Button).setOnClickListener {
                toggleTalk()
            }
        ((findCachedView(ViewIds.control_view) as VideoControlView)
            .findCachedView(ViewIds.action_back) as ImageView).setOnClickListener {
                activity?.onBackPressed()
            }
    }

    private fun switchDevice() {
        // Video stops before deviceInfo changes. The new device is set on the executor thread and
        // playback restarts on the UI thread.
        stopVideo()
        doAsync(null, executor) {
            deviceInfo = deviceList[currentIndex]
            playState.deviceInfo = deviceList[currentIndex]
            uiThread { startVideo() }
        }
    }

    private fun setRenderListener() {
        renderView?.setEventListener(object : VideoRenderView.EventListener {
            override fun onFling(
                videoRenderView: VideoRenderView?,
                me1: MotionEvent?,
                me2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                handleFling(me1, me2, velocityX, velocityY)
                // Returning true marks the fling as handled.
                return true
            }

            override fun onPtz(mPtzDirection: Int) {}
            override fun onSingleTapUp(videoRenderView: VideoRenderView?, motionEvent: MotionEvent?): Boolean {
                // Each tap toggles the control overlay between visible and gone.
                setViewVisibleOrGone(
                    findCachedView(ViewIds.control_view) as VideoControlView,
                    (findCachedView(ViewIds.control_view) as VideoControlView).visibility != View.VISIBLE
                )
                return true
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_play_fragment, container, false)
    }

    /**
     * Sticky, so a PlayEvent posted before register in onViewCreated is still delivered right
     * away. This happens before the deviceInfo null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPlayEvent(event: PlayEvent) {
        // The first device with the same ID and channelid sets currentIndex and deviceInfo. If
        // none match, the list is still replaced but the previous index and device stay.
        deviceList.clear()
        deviceList.addAll(DeviceRepository.INSTANCE.pendingDevices)
        for (i in deviceList.indices) {
            val device = deviceList[i]
            if (event.currentDeviceId == device.ID && event.channelId == device.channelid) {
                currentIndex = i
                deviceInfo = device
                playState.deviceInfo = deviceInfo
                return
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view keeps the registration made for the first one (released in onDestroy).
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // With no device selected, the fragment shows a toast and finishes the activity without
        // creating a player.
        if (deviceInfo == null) {
            showToast("查询不到该设备！")
            activity?.finish()
        } else {

            // The render view must exist before startVideo, and the controls are bound once the
            // player is running.
            initPlayer()
            startVideo()
            bindControls()
        }
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            // With no view, before onCreateView or after its destruction, null is returned and
            // nothing is cached.
            val parent = view ?: return null
            v = parent.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    /**
     * Prevents a recreated view from reusing views cached from the destroyed hierarchy.
     */
    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroy() {
        // Pairs with the registration in onViewCreated; video is stopped before the base class is
        // destroyed.
        EventBus.getDefault().unregister(this)
        stopVideo()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    inner class PlayHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg != null) {
                when (msg.what) {
                    101010 -> {
                        val speedText = msg.obj
                        // Messages that arrive while detached are dropped, since the views may be
                        // gone.
                        if (!isAttached) {
                            return
                        }
                        (findCachedView(ViewIds.control_view) as VideoControlView)
                            .findCachedView(ViewIds.speed_txt_hor).let {
                                // msg.obj is expected to be a String; if the speed TextView is not
                                // found, the update is skipped.
                                if (it != null) {
                                    (it as TextView).text = speedText as String
                                }
                            }
                    }
                }
            }
        }
    }

}
