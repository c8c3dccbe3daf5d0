/*
 * Top-level UI helpers, exposed to Java as ToastUtils through JvmName: string resource lookup, one
 * reused toast, and view visibility setters.
 */
@file:JvmName("ToastUtils")

package com.solletia.kinder.util;

import android.view.View;
import android.widget.Toast;

import com.solletia.kinder.MyApp;

/**
 * Any failure, such as a missing context or resource, gives an empty string instead of an
 * exception.
 */
fun getStringRes(resId: Int): String {
    try {
        return MyApp.getContext().getResources().getString(resId)
    } catch (e: Exception) {
        return ""
    }
}

/**
 * The first call creates the shared toast. Later calls only replace its text, so their duration is
 * ignored and a visible toast is updated rather than stacked.
 */
@JvmOverloads fun showToast(text: CharSequence? = "",  duration: Int = Toast.LENGTH_SHORT) {
    if (null == toast) {
        toast = Toast.makeText(MyApp.getContext(), text, duration)
    } else {
        toast?.setText(text)
    }
    toast?.show();
}

/**
 * Sets the view VISIBLE or GONE.
 * @param bStatus true ---> VISIBLE; false ---> GONE
 */
fun setViewVisibleOrGone(view: View?, bStatus: Boolean) {
    if (bStatus) {
        view?.setVisibility(View.VISIBLE)
    } else {
        view?.setVisibility(View.GONE)
    }
}

/**
 * @param bStatus true ---> VISIBLE; false ---> INVISIBLE;
 */
fun setViewVisibleOrInvisible(view: View, bStatus: Boolean) {
    if (bStatus) {
        view.setVisibility(View.VISIBLE);
    } else {
        view.setVisibility(View.INVISIBLE);
    }
}

/**
 * The single toast that showToast reuses.
 */
private var toast: Toast? = null
