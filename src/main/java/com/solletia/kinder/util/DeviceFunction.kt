package com.solletia.kinder.util;

/**
 * Each code is a bit position in DeviceInfo.PowerValue; they must stay within 0 to 31 for an Int
 * shift, and codes 0 and 3 are unused.
 */
enum class DeviceFunction private constructor(val code: Int) {

    Video_Select(1),//云视频查看。

    Video_Pic(2),//云视频回看

    Video_Ctrl(4),//云视频控制

    Video_Speak(5),//云视频对讲

    Video_Listen(6),//云视频监听

    Video_Record(7),//云视频录像

    Video_CatchPic(8),//云视频抓拍

    Video_Defense(9),//云视频防护

    Device_Lock(10),//设备锁定

    Mod_UserManage(11),//用户管理

    Mod_DeviceManage(12),//终端管理

    Mod_BoardManage(13),//设备管理

    Mod_TransferManage(14),//账号转移

    Mod_AlarmManage(15),//告警管理

    Mod_ShopPatrol(16),//巡店

    Mod_ShopReport(17),//巡店报告

    Mod_PatrolManage(18),//巡店定时

    Mod_VideoRecord(19),//云端录像

    Mod_CustomerAnalyze(20),//客流分析

    Mod_HotSpot(21),//热力分析

    Mod_PhoneLive(22),//手机直播

    Mod_Biometric(23),//生物识别

    Mod_CRM(24),//客户关系管理

    Mod_IVA_PR(25),//车牌识别

    Mod_CloudVideo(26),//云视频

    Mod_CloudVideoManage(27),//云视频管理

    Mod_Keyevents(28)//关键事件

}
