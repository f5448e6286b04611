/*
 * Checks ActFrame's behaviour under Robolectric. Each menu tile must start its screen and show a
 * toast with its label. Back on ActFrame or ActLogin must ask for a second press before finishing.
 * Logging out from settings must clear the token, finish the frame and open the login screen.
 */
package cn.brirovel.wastetracer;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.brirovel.wastetracer.abs.App;
import cn.brirovel.wastetracer.abs.BaseActivity;
import cn.brirovel.wastetracer.zxing.CheckCaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameTest extends BackendTest {

    @Test
    public void tilesOpenTheirScreens() {
        ActFrame frame = Robolectric.setupActivity(ActFrame.class);
        // The three arrays are parallel: tile i must open screens[i] and show toasts[i].
        int[] tiles = {R.id.act_frame_frame_person_center, R.id.act_frame_frame_setting, R.id.act_frame_frame_new,
                R.id.act_frame_frame_history, R.id.act_frame_frame_msg};
        Class<?>[] screens = {ActPersonCenter.class, ActSetting.class, CheckCaptureActivity.class,
                CommonTabActivity.class, ActMsg.class};
        String[] toasts = {"机构信息", "设置", "新垃圾", "历史垃圾", "信息"};
        for (int i = 0; i < tiles.length; i++) {
            frame.findViewById(tiles[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the click it just
            // made.
            assertEquals(screens[i].getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backExitsOnlyOnTheSecondPress() {
        // Both screens must show the same double-press exit.
        for (BaseActivity activity : new BaseActivity[]{Robolectric.setupActivity(ActFrame.class),
                Robolectric.setupActivity(ActLogin.class)}) {
            activity.onBackPressed();
            assertEquals("再次轻触返回键退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void logoutClearsTheTokenAndReturnsToLogin() throws Exception {
        loginAsHospital();
        // Built through a controller so the logout intent can later be delivered to this same
        // instance.
        ActivityController<ActFrame> frame = Robolectric.buildActivity(ActFrame.class).setup();
        // singleTask means starting ActFrame again reaches the running instance through
        // onNewIntent instead of creating a new one, and the logout path depends on that.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, frame.get().getPackageManager()
                .getActivityInfo(frame.get().getComponentName(), 0).launchMode);
        ActSetting setting = Robolectric.setupActivity(ActSetting.class);
        assertEquals("设置", setting.getSupportActionBar().getTitle());
        setting.findViewById(R.id.act_setting_btn_logout).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(ActFrame.class.getName(), intent.getComponent().getClassName());

        // Delivers the LOGOUT intent to the running frame, as singleTask would on a device.
        frame.newIntent(intent);
        assertNull(App.getApp().getToken());
        assertTrue(frame.get().isFinishing());
        assertEquals(ActLogin.class.getName(), shadowOf(frame.get()).getNextStartedActivity().getComponent().getClassName());
        // With the token gone, a new login screen stays open.
        assertFalse(Robolectric.setupActivity(ActLogin.class).isFinishing());
    }
}
