/*
 * Settings tab whose three actions are wired once its view exists. Two rows open the
 * change-password and about screens from the host activity. The logout button signs out on a
 * background thread with the stored credentials, then finishes the host and opens the login
 * screen. Views come from a cache that is emptied when the view is destroyed, so a recreated view
 * is not given views from the old one.
 */
package com.solletia.kinder.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.solletia.kinder.ViewIds;
import com.solletia.kinder.ui.BaseFragment;
import com.solletia.kinder.data.LoginKey;
import com.solletia.kinder.session.WebServiceClient;
import com.solletia.kinder.ui.login.LoginActivity;
import com.solletia.kinder.util.PreferenceHelper;
import com.syrovan.client.seebaobei.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 设置界面
 */
public final class SettingFragment extends BaseFragment {
    /**
     * 设置点击事件
     */
    private void setClickListeners() {
        ((LinearLayout) findCachedView(ViewIds.change_pwd_lay)).setOnClickListener((v) -> {
            // getActivity() returns null while the fragment is detached, and the click is then
            // ignored.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AnkoInternals.internalStartActivity(activity, ChangePwdActivity.class, new Pair[0]);
            }
        });
        ((LinearLayout) findCachedView(ViewIds.about_lay)).setOnClickListener((v) -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AnkoInternals.internalStartActivity(activity, InfoActivity.class, new Pair[0]);
            }
        });

        ((QMUIRoundButton) findCachedView(ViewIds.logout_btn)).setOnClickListener((v) -> AsyncKt.doAsync(this, null, new Function1<AnkoAsyncContext<SettingFragment>, Unit>() {
            @Override
            public Unit invoke(AnkoAsyncContext<SettingFragment> receiver) {
                runInBackground(receiver);
                return Unit.INSTANCE;
            }

            public final void runInBackground(AnkoAsyncContext<SettingFragment> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
                // Reads the credentials saved by a successful login; a missing key gives an empty
                // string.
                String userName = PreferenceHelper.INSTANCE.getString(LoginKey.LOGIN_INFO_USER_NAME.name(), "");
                String password = PreferenceHelper.INSTANCE.getString(LoginKey.LOGIN_INFO_USER_PWD.name(), "");
                // Any exception from logout is caught and printed. The UI step below therefore
                // still closes the host and opens the login screen when the request fails.
                try {
                    WebServiceClient.getInstance().logout(userName, password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AsyncKt.uiThread(receiver, new Function1<SettingFragment, Unit>() {
                    @Override
                    public Unit invoke(SettingFragment settingFragment) {
                        runOnUi(settingFragment);
                        return Unit.INSTANCE;
                    }

                    public final void runOnUi(SettingFragment it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        // The host is finished first; finish() only schedules closing, so it can
                        // still start LoginActivity below.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }

                        // The host is looked up again rather than reused. If it is null by now, no
                        // login screen is started.
                        FragmentActivity hostActivity = getActivity();
                        if (hostActivity != null) {
                            AnkoInternals.internalStartActivity(hostActivity, LoginActivity.class, new Pair[0]);
                        }
                    }
                });
            }
        }));

    }

    /**
     * HashMap of cache find the corresponding view
     */
    private HashMap viewCache;

    /**
     * Clears the view cache
     */
    @Override
    public void clearCache() {
        // Called from onDestroyView, so views of a destroyed hierarchy are not handed out after
        // the fragment inflates a new one.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * In order to conveniently obtain the corresponding View,
     * if you don't need caching, you can directly use findViewById (id)
     * @param id R.id
     * @return View, or null if the fragment has no view
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null){
            // When there is no root view yet, null is returned without caching, so a later call
            // can still find the view.
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            viewCache.put(id,view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.setting_fragment, group, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired here rather than in onCreateView because findCachedView needs
        // getView() to return the inflated root.
        setClickListeners();
    }

}
