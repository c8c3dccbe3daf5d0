package com.solletia.kinder.util;

import com.syrovan.yunding.model.DeviceInfo;

object DeviceFunctionChecker {


    /**
     * False when PowerValue is not a decimal integer; otherwise tests bit "code", e.g. code 4
     * checks mask 16.
     */
    fun isFunctionEnabled(type: DeviceFunction, deviceInfo: DeviceInfo): Boolean {
        // PowerValue holds a bit mask of the enabled functions
        var rights = 0
        try {
            rights = Integer.parseInt(deviceInfo.PowerValue)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        // Kotlin infix "and" binds tighter than "!=", so this parses as (rights and mask) != 0.
        return rights and (1 shl type.code) != 0
    }

}
