/*
 * Robolectric tests of the ActMsg message list. They check the progress dialog during the first
 * load, three pages filled by scrolling to the bottom, pull-to-refresh back to the first page, and
 * the dialog closing when the connection fails. StubBackend seeds 23 messages for agency 1 and one
 * for agency 2 and serves 10 per page, newest first, which gives the counts 10, 20 and 23 below.
 */
package cn.brirovel.wastetracer;

import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.brirovel.wastetracer.model.MsgBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsgTest extends BackendTest {

    @Test
    public void pagesThroughTheAccountsMessages() throws Exception {
        loginAsHospital();
        ActMsg activity = Robolectric.setupActivity(ActMsg.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ListView list = (ListView) activity.findViewById(R.id.act_msg_listview);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertProgressClosed();
        View row = list.getAdapter().getView(0, null, list);
        // Messages are served newest first, so row 0 is message 23.
        assertEquals("通知 23", text(row, R.id.act_msg_item_tv_title));
        assertEquals("2026-11-23 09:30:00", text(row, R.id.act_msg_item_tv_time));
        assertEquals("第23批医废已收运", text(row, R.id.act_msg_item_tv_content));

        scrollToBottom(list);
        waitFor(() -> list.getAdapter().getCount() == 20);
        // Page 2 skips the first 10 matches, so index 10 is message 13.
        assertEquals("通知 13", ((MsgBean) list.getAdapter().getItem(10)).mTitle);
        // Main-looper tasks due within the next two seconds run before the list is scrolled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scrollToBottom(list);
        // Page 3 holds only messages 3 down to 1, and a page of fewer than 10 rows marks the end.
        waitFor(() -> list.getAdapter().getCount() == 23);
        assertFalse("a short page ends the paging", activity.mHasMore);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.act_msg_srl);
        pullToRefresh(refresh);
        // A refresh replaces the 23 rows with page 1 and must also stop the spinner.
        waitFor(() -> list.getAdapter().getCount() == 10 && !refresh.isRefreshing());
    }

    @Test
    public void backendErrorClosesTheDialog() throws Exception {
        loginAsHospital();
        System.setProperty("wastetracer.host", "127.0.0.1:1");
        Robolectric.setupActivity(ActMsg.class);
        // The latest dialog is expected to be the loading dialog, and it must be dismissed once
        // the request fails.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
