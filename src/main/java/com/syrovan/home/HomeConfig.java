package com.syrovan.home;

/**
 * Features of the home (device) side: store patrol gives the player its channel grid and the
 * patrol record upload.
 */
public class HomeConfig {
    /**
     * A plain static flag; changing it affects the whole process.
     */
    public static boolean patrolEnabled = true;
}
