/*
 * App-level Robolectric tests built on TestSupport's per-test stubs and granted permissions. They
 * cover start-up wiring: logging, version name, SDK initialisation, the upgrade and crash
 * settings, and statistics consent. They also cover finishing all activities once the last one
 * goes to the background. Another test covers the login screen's permission flow: request, SDK
 * init on success, and a settings dialog for refusals. A last test checks the back button and the
 * second main screen.
 */
package com.solletia.kinder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.solletia.kinder.logging.LogHub;
import com.solletia.kinder.ui.login.LoginActivity;
import com.solletia.kinder.ui.setting.InfoActivity;
import com.syrovan.client.seebaobei.R;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sdkstub.ShadowHMJniInterface;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppTest extends TestSupport {

    @Test
    public void startUpSetsEverythingAndGoingToTheBackgroundFinishesActivities() {
        // LogHub output reaches the platform log, where ShadowLog collects it under the tag.
        LogHub.instance.log("AppTest", "logged");
        assertEquals("logged", ShadowLog.getLogsForTag("AppTest").get(0).msg);
        assertEquals("1.0", MyApp.Companion.getVersionName());
        assertTrue(ShadowHMJniInterface.isInitialised());
        // Upgrade-check settings that application start-up is expected to have applied.
        assertTrue(Beta.autoCheckUpgrade && Beta.autoInit);
        assertEquals(20_000, Beta.upgradeCheckPeriod);
        assertEquals(3_000, Beta.initDelay);
        assertTrue(Bugly.applicationContext instanceof MyApp);
        StringBuilder statistics = new StringBuilder();
        // The statistics service logs under its simple class name. The expected sequence is a
        // consent query answering false, then a start noted as not recorded.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StatService.class.getSimpleName())) statistics.append(item.msg).append("; ");
        assertEquals("authorized: false; start MyApp (not authorised, nothing recorded); ", statistics.toString());

        ActivityController<InfoActivity> first = Robolectric.buildActivity(InfoActivity.class).setup();
        ActivityController<InfoActivity> second = Robolectric.buildActivity(InfoActivity.class).setup();
        // While one of two activities is still in the foreground, stopping the other finishes
        // nothing.
        first.pause().stop();
        assertFalse(first.get().isFinishing() || second.get().isFinishing());
        // Once both are stopped the app is in the background and every activity is finishing.
        second.pause().stop();
        assertTrue(first.get().isFinishing() && second.get().isFinishing());
    }

    @Test
    public void loginAsksForMissingPermissionsThenInitsSdkOrOffersSettings() {
        // READ_EXTERNAL_STORAGE stays granted from TestSupport, so only the two denied permissions
        // are requested, in this order.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        int inits = ShadowHMJniInterface.initCount();
        // 0 is PERMISSION_GRANTED. With every result granted, the toast appears and the SDK is
        // initialised exactly once more.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(login.getString(R.string.authority_permission_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(inits + 1, ShadowHMJniInterface.initCount());
        assertTrue(ShadowHMJniInterface.isInitialised());

        String[] all = {RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        // -1 is PERMISSION_DENIED. Both storage permissions refused still give a single storage
        // line in the message, after the audio line.
        login.onRequestPermissionsResult(asked.requestCode, all, new int[]{-1, -1, -1});
        assertEquals(login.getString(R.string.pls_authority_permission), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.permission_tip1) + "--" + login.getString(R.string.permission_audio) + "\n--"
                + login.getString(R.string.permission_storage) + "\n" + login.getString(R.string.permission_tip2), shadowOf(dialog).getMessage().toString());
        assertEquals(login.getString(R.string.permission_get), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button leads to this app's details page in the system settings, addressed
        // by a package URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + login.getPackageName(), settings.getDataString());

        // Refused permissions the system may still ask for again open no settings dialog.
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        // With the rationale flag set the refusal may still be asked again, so the latest dialog
        // remains the earlier one.
        login.onRequestPermissionsResult(asked.requestCode, new String[]{RECORD_AUDIO}, new int[]{-1});
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // A cancelled request (no results) grants nothing; a granted one is not listed as refused.
        login.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        // An empty result set neither initialises the SDK nor raises a dialog.
        assertEquals(inits + 1, ShadowHMJniInterface.initCount());
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, false);
        // Audio granted and storage denied: the new message lists only the storage line.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1});
        assertEquals(login.getString(R.string.permission_tip1) + "--" + login.getString(R.string.permission_storage) + "\n"
                + login.getString(R.string.permission_tip2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void topActionBarBackGoesBackAndMainV2ShowsItsLayout() {
        // The action bar's back view finishes the activity.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        info.findViewById(R.id.action_back).performClick();
        assertTrue(info.isFinishing());
        MainActivityV2 v2 = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // The first child of the second main screen's content shows only the app name as its text.
        assertEquals(v2.getString(R.string.app_name), texts(((ViewGroup) v2.findViewById(android.R.id.content)).getChildAt(0)));
    }
}
