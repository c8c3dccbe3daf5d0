/*
 * After an admin login, checks the remote-playback camera tree. Each group row shows its name with
 * counts in brackets. Tapping a child row opens PlaybackFileList with that node's nodeId. The file
 * list prints each recording as its start and stop times on one line and its file name on the
 * next.
 */
package com.syrovan.playback;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.syrovan.OldAppTest;
import com.syrovan.client.seebaobei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.solletia.kinder.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RemotePlaybackTest extends OldAppTest {

    /**
     * Builds the file list for the intent and waits until its adapter has items. It then appends
     * each item's string followed by a newline, so two recordings give four lines.
     */
    private static String files(Intent intent) {
        ListAdapter files = Robolectric.buildActivity(PlaybackFileList.class, intent).setup().get().getListAdapter();
        // The adapter is empty right after setup, so the count is waited on before reading items.
        waitFor(() -> files.getCount() > 0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < files.getCount(); i++) {
            sb.append(files.getItem(i)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void theTreeShowsTheLoadedStatesAndANodeListsItsRecordings() {
        loginAdmin();
        RemotePlaybackCameraList list = Robolectric.buildActivity(RemotePlaybackCameraList.class).setup().get();
        ExpandableListView tree = list.findViewById(R.id.remote_list);
        // Group 1's text is awaited first; once it matches, group 0's row is read directly.
        waitFor(() -> texts(tree.getExpandableListAdapter().getGroupView(1, false, null, tree)).equals("门店(2/3)"));
        assertEquals("家里(3/3)", texts(tree.getExpandableListAdapter().getGroupView(0, false, null, tree)));

        // Taps child 0 of group 0; the next assertions show it opens node 3.
        tap(tree, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("nodeId", 0));
        assertEquals("2024-05-01 08:00:00 - 2024-05-01 08:30:00\nHM1001A2_0_20240501080000.hmv\n"
                + "2024-05-02 12:10:00 - 2024-05-02 12:11:00\nHM1001A2_0_20240502121000.hmv\n", files(open));
        // A channel node lists its DVS's recordings on that channel.
        assertEquals("2024-05-03 00:00:00 - 2024-05-03 01:00:00\nHM2002B4_1_20240503000000.hmv\n", files(open.putExtra("nodeId", 7)));
        // A DVS row lists the recordings of all its channels.
        tap(tree, 1, 0);
        // The first child of group 1 is node 5, the DVS row.
        Intent dvs = shadowOf(list).getNextStartedActivity();
        assertEquals(5, dvs.getIntExtra("nodeId", 0));
        assertEquals("2024-05-03 00:00:00 - 2024-05-03 01:00:00\nHM2002B4_1_20240503000000.hmv\n", files(dvs));
    }
}
