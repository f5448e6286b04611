/*
 * Robolectric tests of logging in through ActLogin. They cover the launch screen and the refusal
 * of empty fields. They also cover storing the account and token on success, showing backend and
 * connection errors, reusing a stored account after a restart, and the person center built from
 * that account. Successful logins are checked by waiting for ActLogin to finish and then reading
 * which activity it started. Expected ids, names and messages match the accounts StubBackend
 * seeds: hospital1 with id 1 and clinic2 with id 2.
 */
package cn.brirovel.wastetracer;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brirovel.wastetracer.abs.App;
import cn.brirovel.wastetracer.abs.Result;

import com.llj.common.database.AccountInfo;
import com.llj.common.manager.DBManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BackendTest {

    @Test
    public void appStartsOnTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to ActLogin.
        assertEquals(ActLogin.class.getName(), launch.getComponent().getClassName());
        ActLogin activity = Robolectric.buildActivity(ActLogin.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.act_login_et_phone));
        assertNotNull(activity.findViewById(R.id.act_login_et_pwd));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutRequest() {
        login("", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login("hospital1", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No dialog was recorded for either refused attempt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goodCredentialsStoreTheAccountAndOpenTheMenu() throws Exception {
        ActLogin activity = login("hospital1", "123456");
        waitFor(activity::isFinishing);
        // The token is the account id the backend returned, "1" for hospital1, and the same id
        // keys the stored AccountInfo row.
        assertEquals("1", App.getApp().getToken());
        AccountInfo info = DBManager.getInstance().getDaoSession().getAccountInfoDao().load("1");
        assertEquals("市第一人民医院", info.getName());
        assertEquals(ActFrame.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertProgressClosed();
    }

    @Test
    public void wrongPasswordShowsTheBackendMessage() throws Exception {
        ActLogin activity = login("hospital1", "bad");
        // StubBackend answers a bad password with status 0 and this text as data, and the test
        // reads it back from the tip dialog.
        assertEquals("用户名或密码错误", tipDialogText());
        assertProgressClosed();
        assertFalse(activity.isFinishing());
        // A refused login leaves no token behind.
        assertNull(App.getApp().getToken());
    }

    @Test
    public void passwordWithReservedCharactersLogsIn() throws Exception {
        // The password holds &, a space, + and #. StubBackend splits form fields on & and
        // URL-decodes + into a space, so the password matches only if the client percent-encodes
        // each of these characters.
        ActLogin activity = login("clinic2", "65&43 21+#");
        waitFor(activity::isFinishing);
        assertEquals("2", App.getApp().getToken());
    }

    @Test
    public void failureWithoutDataIsARefusal() {
        // A status 0 answer without a data field falls back to this generic message.
        Result result = Result.parse("{\"status\":0}");
        assertFalse(result.success());
        assertEquals("请求失败！", result.mErrMsg);
    }

    @Test
    public void unreachableBackendShowsConnectionFailure() throws Exception {
        // Port 1 on loopback is expected to have no server, so the login request fails to connect.
        System.setProperty("wastetracer.host", "127.0.0.1:1");
        login("hospital1", "123456");
        assertTrue(tipDialogText().startsWith("连接失败"));
        assertProgressClosed();
    }

    @Test
    public void storedAccountLogsInAtOnceAfterRestart() throws Exception {
        loginAsHospital();
        // a restart of the app opens the same database again
        DBManager.getInstance().initDaoSession(RuntimeEnvironment.getApplication(), "wastemanager.db");
        ActLogin activity = Robolectric.setupActivity(ActLogin.class);
        // With the stored account and token still in place, ActLogin forwards to ActFrame during
        // setup and finishes.
        assertTrue(activity.isFinishing());
        assertEquals(ActFrame.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No account was stored for token 2 in this test, so the login screen stays open.
        App.getApp().setToken("2");
        assertFalse(Robolectric.setupActivity(ActLogin.class).isFinishing());
    }

    @Test
    public void personCenterShowsTheStoredAccount() throws Exception {
        loginAsHospital();
        ActPersonCenter activity = Robolectric.setupActivity(ActPersonCenter.class);
        // The boss name and the joined city, district, town and address come from the hospital1
        // account seeded in StubBackend.
        assertEquals("张伟", ((TextView) activity.findViewById(R.id.act_person_center_boss_name)).getText().toString());
        assertEquals("杭州市西湖区北山街道湖滨路1号",
                ((TextView) activity.findViewById(R.id.act_person_center_address)).getText().toString());
        // The action bar's home item closes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
