/*
 * Bare activity that only inflates the activity_main_v2 layout, with no navigation, receiver or
 * time check.
 */
package com.solletia.kinder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrovan.client.seebaobei.R;

public final class MainActivityV2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_v2);
    }
}
