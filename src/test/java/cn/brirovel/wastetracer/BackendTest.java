package cn.brirovel.wastetracer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.StubBackend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stub backend for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    private StubBackend mBackend;

    @Before
    public void startBackend() throws Exception {
        mBackend = new StubBackend(0);
        System.setProperty("wastetracer.host", "127.0.0.1:" + mBackend.getPort());
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Types the credentials into a new login screen and presses the button. */
    static ActLogin login(String user, String password) {
        ActLogin activity = Robolectric.setupActivity(ActLogin.class);
        ((EditText) activity.findViewById(R.id.act_login_et_phone)).setText(user);
        ((EditText) activity.findViewById(R.id.act_login_et_pwd)).setText(password);
        activity.findViewById(R.id.act_login_btn).performClick();
        return activity;
    }

    /** Logs in as the seeded account "hospital1" (id 1) and waits for the main menu. */
    static void loginAsHospital() throws InterruptedException {
        ActLogin activity = login("hospital1", "123456");
        waitFor(activity::isFinishing);
    }

    /** The message of the tip dialog, once it shows. */
    static String tipDialogText() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /** Scrolls the list to its last row and lets it settle, as a user does. */
    static void scrollToBottom(ListView listView) {
        AbsListView.OnScrollListener listener = shadowOf(listView).getOnScrollListener();
        int count = listView.getAdapter().getCount();
        listener.onScroll(listView, count - 2, 2, count);
        listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list down, as a user does to refresh it. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void assertProgressClosed() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog)
                assertFalse(dialog.isShowing());
        }
    }
}
