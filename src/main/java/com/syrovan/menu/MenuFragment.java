package com.syrovan.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lxh.slidingmenu.lib.SlidingMenu;
import com.syrovan.client.seebaobei.R;
import com.syrovan.setting.SettingsDialog;

/**
 * The device list's sliding menu: the settings (network mode and PTZ speed), as SettingsDialog shows
 * them; choosing a network mode closes the menu.
 */
public class MenuFragment extends Fragment {
    private final SlidingMenu slidingMenu;

    public MenuFragment(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same layout SettingsDialog inflates, so bind finds the same view ids here.
        return inflater.inflate(R.layout.settings_panel, container, false);
    }

    // Read each time the menu's view is shown again, so a change made in the dialog shows here too.
    @Override
    public void onResume() {
        super.onResume();
        // bind removes the listeners before showing the stored values, so re-binding on each
        // resume does not close the menu by itself.
        SettingsDialog.bind(getView(), new Runnable() {
            public void run() {
                slidingMenu.showContent();
            }
        });
    }
}
