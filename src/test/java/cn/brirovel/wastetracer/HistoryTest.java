/*
 * Robolectric tests of the history list that CommonTabActivity hosts. After loginAsHospital, the
 * tests check the first page of waste records, paging on scroll and pull-to-refresh. They also
 * check that a cancelled record drops out and that a failed connection shows a toast. openHistory
 * is shared by two tests and waits until the fragment's adapter holds at least one row, so callers
 * always start from loaded data. The expected codes, weights and counts match the records
 * StubBackend seeds for account id 1.
 */
package cn.brirovel.wastetracer;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.brirovel.wastetracer.abs.Api;
import cn.brirovel.wastetracer.model.WasteBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends BackendTest {

    static CommonListFragment openHistory() throws InterruptedException {
        CommonTabActivity activity = Robolectric.setupActivity(CommonTabActivity.class);
        assertEquals("历史垃圾", activity.getSupportActionBar().getTitle());
        CommonListFragment fragment = (CommonListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.common_tab_container);
        waitFor(() -> fragment.mAdapter.getCount() > 0);
        return fragment;
    }

    @Test
    public void pagesThroughTheAccountsRecords() throws Exception {
        loginAsHospital();
        CommonListFragment fragment = openHistory();
        // StubBackend seeds YF0001 to YF0014 for agency 1 with status 0 and serves 10 per page,
        // newest first, so page 1 runs from YF0014 down to YF0005.
        assertEquals(10, fragment.mAdapter.getCount());
        assertProgressClosed();
        View row = fragment.mAdapter.getView(0, null, fragment.mListView);
        assertEquals("YF0014", text(row, R.id.item_code));
        assertEquals("11-14", text(row, R.id.item_time));
        // The seeded weight for record i is i followed by ".5", so YF0014 gives 14.5, which the
        // row shows with a Kg suffix.
        assertEquals("14.5Kg", text(row, R.id.item_weight));
        // The location field is the account's city, district, town and address joined together, as
        // StubBackend's location builds it.
        assertEquals("杭州市西湖区北山街道湖滨路1号", text(row, R.id.item_type));

        scrollToBottom(fragment.mListView);
        // Page 2 skips the first 10 matches and returns the last 4, so the count reaches 14 and
        // index 10 is YF0004.
        waitFor(() -> fragment.mAdapter.getCount() == 14);
        assertEquals("YF0004", fragment.mAdapter.getItem(10).mCode);
        assertFalse("a short page ends the paging", fragment.mHasMore);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.mLayoutView
                .findViewById(R.id.common_listview_swipe_refresh_layout);
        pullToRefresh(refresh);
        // A refresh replaces the 14 rows with page 1 again, and the wait also requires the spinner
        // to have stopped.
        waitFor(() -> fragment.mAdapter.getCount() == 10 && !refresh.isRefreshing());
    }

    @Test
    public void cancelledRecordDropsOut() throws Exception {
        loginAsHospital();
        boolean[] done = {false};
        // In StubBackend, /delapi.php sets status 2 on the record with this id, and ids count up
        // from 1 in seeding order, so id 14 is YF0014.
        Api.cancelRubbish("14", new Api.OnResponseListener() {
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onResponse(String responseResult) {
                done[0] = true;
            }
        });
        // The history opens only after the cancel has answered, so its first load cannot race the
        // cancel.
        waitFor(() -> done[0]);
        for (WasteBean bean : openHistory().mBeans)
            assertFalse(bean.mCode.equals("YF0014"));
    }

    @Test
    public void backendErrorShowsAsToast() throws Exception {
        loginAsHospital();
        // Port 1 on loopback is expected to have no server, so the list request fails to connect.
        System.setProperty("wastetracer.host", "127.0.0.1:1");
        Robolectric.setupActivity(CommonTabActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("连接失败"));
        assertProgressClosed();
    }
}
