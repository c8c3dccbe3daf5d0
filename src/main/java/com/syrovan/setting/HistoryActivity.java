/*
 * On creation, reads the login user's push rows newest first and shows them as two-line text rows
 * in a plain ListView. It then sets is_read to 1 on that user's unread rows. Marking happens after
 * the list is built, so the screen shows every stored message, read or not.
 */
package com.syrovan.setting;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrovan.engine.DeviceEngine;
import com.syrovan.engine.HMBaseActivity;
import com.syrovan.push.PushProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Push history, the target of the push notification: lists the logged-in user's stored messages,
 * newest first, and marks them read.
 */
public class HistoryActivity extends HMBaseActivity {

    /**
     * No handlers are set up here.
     */
    @Override
    public void initHandlers() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns a null user into the text "null", so the selection argument itself
        // is never null.
        String[] user = {String.valueOf(DeviceEngine.getInstance().getGlobalData().loginInfo.user)};
        List<String> rows = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(PushProvider.CONTENT_URI,
                new String[]{"time", "sn", "channel", "message"}, "user=?", user, "_id DESC");
        // Columns come back in projection order: 0 time, 1 sn, 2 channel, 3 message. Each row
        // shows time, sn and #channel, with the message on a second line.
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + "  " + cursor.getString(1) + " #" + cursor.getInt(2) + "\n" + cursor.getString(3));
        }
        cursor.close();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
        ContentValues read = new ContentValues();
        read.put("is_read", 1);
        // Touches only this user's rows that are still unread.
        getContentResolver().update(PushProvider.CONTENT_URI, read, "user=? and is_read=0", user);
    }
}
