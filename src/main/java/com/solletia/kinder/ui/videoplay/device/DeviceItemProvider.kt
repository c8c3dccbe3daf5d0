/*
 * Renders one device-list row holding up to two devices and sends taps on them either to video
 * playback or to an offline tip. The adapter selects this provider by the TYPE_DEVICE ordinal and
 * inflates the row layout. convert then fills the two DeviceItemView slots from the row's devList
 * and attaches click handlers that call openDevice. openDevice launches VideoPlayActivity with the
 * device ID and channel, or briefly shows a failure tip.
 */
package com.solletia.kinder.ui.videoplay.device

import android.app.Activity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solletia.kinder.ui.videoplay.DeviceListItem
import com.solletia.kinder.ui.videoplay.PlayEvent
import com.solletia.kinder.ui.videoplay.VideoPlayActivity
import com.solletia.kinder.util.setViewVisibleOrGone
import com.solletia.kinder.util.setViewVisibleOrInvisible
import com.solletia.kinder.view.DeviceItemView
import com.syrovan.client.seebaobei.R
import com.syrovan.yunding.model.DeviceInfo
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DeviceItemProvider : BaseItemProvider<DeviceListItem>() {
    override val itemViewType: Int get() {
        return DeviceListType.TYPE_DEVICE.ordinal
    }

    override val layoutId: Int get() {
        return R.layout.device_list_device_item
    }

    override fun convert(
        helper: BaseViewHolder,
        data: DeviceListItem
    ) {
        val device1 = helper.getView<DeviceItemView>(R.id.device_1)
        val device2 = helper.getView<DeviceItemView>(R.id.device_2)
        // The first slot is GONE only for an empty list. The second becomes INVISIBLE rather than
        // GONE, so it keeps its space. With one device, slot 1 shows and slot 2 stays blank beside
        // it. With three or more, only slot 1 shows.
        setViewVisibleOrGone(device1, data.devList.size > 0)
        setViewVisibleOrInvisible(device2, data.devList.size == 2)
        val deviceInfoList = data.devList
        //设置设备名称
        if (data.devList.size == 2) {
            device2.setOnLineStatus(deviceInfoList[1].isDevOnline())
            device2.setDeviceName(deviceInfoList[1].Name)
        }
        if (data.devList.size > 0) {
            device1.setOnLineStatus(deviceInfoList[0].isDevOnline())
            device1.setDeviceName(deviceInfoList[0].Name)
        }
        // Listeners are set again on every bind because row views are reused. The size checks keep
        // a hidden slot from opening a device.
        device2.setOnClickListener() {
            if (deviceInfoList.size == 2) {
                //打开设备
                val deviceInfo = deviceInfoList[1]
                openDevice(deviceInfo)
            }
        }
        //设置设备点击事件
        device1.setOnClickListener() {
            if (deviceInfoList.size > 0) {
                //打开设备
                val deviceInfo = deviceInfoList[0]
                openDevice(deviceInfo)
            }
        }
    }

    private fun openDevice(deviceInfo: DeviceInfo) {
        // Online status is read when the slot is tapped, not from the state shown at bind time.
        if (deviceInfo.isDevOnline()) {
            VideoPlayActivity.LAUNCHER.start(
                context as Activity,
                PlayEvent(null, deviceInfo.ID, deviceInfo.channelid)
            )
        } else {
            val tipDialog = QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord("设备离线")
                .create()
            tipDialog.show()
            // A background thread waits 1000 ms, then dismisses the tip on the UI thread.
            doAsync {
                Thread.sleep(1000)
                uiThread {
                    tipDialog.dismiss()
                }
            }
        }
    }
}
