package com.syrovan.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrovan.client.ListActivity;
import com.syrovan.client.seebaobei.R;
import com.syrovan.engine.DeviceEngine;

/**
 * The device list's settings: the network mode (Wi-Fi plays the main stream, mobile data the sub
 * stream) and the PTZ speed the player uses. A choice takes effect at once.
 */
public class SettingsDialog {
    private final ListActivity activity;

    public SettingsDialog(ListActivity activity) {
        this.activity = activity;
    }

    public void show() {
        View panel = LayoutInflater.from(activity).inflate(R.layout.settings_panel, null);
        // With a null listener the confirm button only closes the dialog; each choice has already
        // been applied.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.settings).setView(panel)
                .setPositiveButton(R.string.str_confirm, null).show();
        // Choosing a network mode closes the dialog.
        bind(panel, new Runnable() {
            public void run() {
                dialog.dismiss();
            }
        });
    }

    /** Shows the settings now in the panel and applies each change; chosen runs after a network mode is chosen. */
    public static void bind(View panel, final Runnable chosen) {
        // The same "user_info" preferences the player reads the PTZ speed from.
        final SharedPreferences prefs = panel.getContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        RadioGroup mode = (RadioGroup) panel.findViewById(R.id.rg_network_mode);
        int networkMode = DeviceEngine.getInstance().getData().networkMode;
        // Without a listener, checking the stored mode does not write it back or run chosen, which
        // would close the dialog or menu at once.
        mode.setOnCheckedChangeListener(null);
        // 0 means no mode chosen yet, and no button is checked. 1 is Wi-Fi and 2 is mobile.
        if (networkMode != 0) {
            mode.check(networkMode == 1 ? R.id.rb_network_wifi : R.id.rb_network_mobile);
        }
        mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than Wi-Fi is stored as mobile (2).
                DeviceEngine.getInstance().getData().networkMode = checkedId == R.id.rb_network_wifi ? 1 : 2;
                chosen.run();
            }
        });
        final TextView speedText = (TextView) panel.findViewById(R.id.tv_ptz_speed);
        SeekBar speed = (SeekBar) panel.findViewById(R.id.sb_ptz_speed);
        // Speeds 1 to 10 on a bar of 0 to 9; the player's default is 5.
        speed.setOnSeekBarChangeListener(null);
        // A stored speed of 5 becomes progress 4.
        speed.setProgress(prefs.getInt("ptz_speed", 5) - 1);
        // Set here, because the listener is not attached yet and setProgress above did not update
        // the text.
        speedText.setText(panel.getContext().getString(R.string.ptz_speed, speed.getProgress() + 1));
        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                speedText.setText(bar.getContext().getString(R.string.ptz_speed, progress + 1));
                // Saved on every step of a drag. apply() writes in the background, so the new
                // value is visible to the player at once.
                prefs.edit().putInt("ptz_speed", progress + 1).apply();
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
