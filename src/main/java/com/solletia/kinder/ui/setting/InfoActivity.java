/*
 * About screen that shows the app's version name, read from MyApp, in a single text view.
 */
package com.solletia.kinder.ui.setting;

import android.view.View;
import android.widget.TextView;

import com.solletia.kinder.MyApp;
import com.solletia.kinder.ViewIds;
import com.solletia.kinder.ui.BaseActivity;
import com.syrovan.client.seebaobei.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 关于
 */
public final class InfoActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    public void initView() {
        TextView textView = (TextView) findCachedView(ViewIds.version_tv);
        Intrinsics.checkExpressionValueIsNotNull(textView, "version_tv");
        // The label is built with no space after the prefix, e.g. version 1.2 becomes
        // "Version:1.2".
        textView.setText("Version:" + MyApp.Companion.getVersionName());
    }

    /**
     * Caches looked-up views by id in a lazily created map, so repeated calls skip findViewById.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
