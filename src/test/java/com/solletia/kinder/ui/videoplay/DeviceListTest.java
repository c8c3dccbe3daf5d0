/*
 * Device list tests on the main screen after login. The adapter gives a header row per group
 * followed by rows of two device tiles, online before offline. Tapping a tile either posts a
 * sticky play event and opens the player, or shows a timed offline tip.
 */
package com.solletia.kinder.ui.videoplay;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solletia.kinder.MainActivity;
import com.solletia.kinder.TestSupport;
import com.syrovan.client.seebaobei.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DeviceListTest extends TestSupport {

    /** Row i of the list as the adapter creates and binds it. */
    private static View row(MainActivity main, int i) {
        RecyclerView list = main.findViewById(R.id.device_list_rv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates and binds a holder directly, so each row is checked without the RecyclerView
        // laying it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** A tile's name, then + for the online look, - for the offline look. */
    private static String tile(View tile) {
        int bg = shadowOf(tile.findViewById(R.id.device_lay).getBackground()).getCreatedFromResId();
        int dot = shadowOf(((ImageView) tile.findViewById(R.id.dot_view)).getDrawable()).getCreatedFromResId();
        // Background and dot must agree; any mix gives ?, so a half-updated tile fails the
        // comparison.
        String look = bg == R.drawable.device_item_bg_online && dot == R.drawable.dot_blue ? "+"
                : bg == R.drawable.device_item_bg_offline && dot == R.drawable.dot_gray ? "-" : "?";
        // An invisible second tile gives an empty string, which is the double space before the bar
        // in the expected text.
        return tile.getVisibility() == View.VISIBLE ? texts(tile) + look : "";
    }

    @Test
    public void groupHeadersThenRowsOfTwoTilesOnlineFirst() throws Exception {
        MainActivity main = login("teacher", "kinder123");
        StringBuilder rows = new StringBuilder();
        int count = ((RecyclerView) main.findViewById(R.id.device_list_rv)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View row = row(main, i);
            // Header rows have no device_1 view and print their text in brackets.
            rows.append(row.findViewById(R.id.device_1) == null ? "[" + texts(row) + "]"
                    : tile(row.findViewById(R.id.device_1)) + " " + tile(row.findViewById(R.id.device_2))).append(" | ");
        }
        // Within a group the online tiles come first, and the empty group gets just its header.
        assertEquals("[大一班] | 大门_前门+ 大门_后门+ | 教室-  | [小二班] | 午睡室+  | [操场] | [学校设备] | 走廊+  | ", rows.toString());
        assertEquals(View.INVISIBLE, row(main, 2).findViewById(R.id.device_2).getVisibility());
    }

    @Test
    public void onlineTilePostsPlayEventAndOpensPlayerOfflineTileShowsTip() throws Exception {
        MainActivity main = login("teacher", "kinder123");
        row(main, 1).findViewById(R.id.device_2).performClick();
        // removeStickyEvent returns the posted event and clears it, so the offline tap below can
        // be shown to post none.
        assertEquals(new PlayEvent(null, 101, 2), EventBus.getDefault().removeStickyEvent(PlayEvent.class));
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        long shown = System.currentTimeMillis();
        row(main, 2).findViewById(R.id.device_1).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("设备离线", texts(tip.getWindow().getDecorView()));
        assertTrue(tip.isShowing());
        // The tip closes by itself, no sooner than one second after it appeared.
        assertTrue(await(() -> !tip.isShowing()));
        assertTrue(System.currentTimeMillis() - shown >= 1000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(EventBus.getDefault().getStickyEvent(PlayEvent.class));
    }
}
