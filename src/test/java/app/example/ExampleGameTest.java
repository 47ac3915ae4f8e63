/*
 * Robolectric tests that run ExampleGame against LoginServer over loopback HTTP and check what the
 * game hears, which dialogs are up and whether the activity finishes. Requests run on real
 * background threads, so the tests idle the main looper in a loop until a condition holds. Before
 * each test, the singletons' user, web dialog, initialized flag and click time are reset, since
 * they outlive a test.
 */
package app.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.antiaddiction.*;
import app.config.*;
import app.core.*;
import app.login.*;
import app.login.model.*;
import app.login.ui.*;
import app.ui.maintenance.*;
import app.util.*;

import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.view.*;

import java.time.*;
import java.util.*;
import java.util.function.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class ExampleGameTest {
    static final String WEB = "com.hykb.sdk:login.web", TIP = "com.hykb.sdk:tip.banned";
    static LoginServer server;
    LoginManager manager = LoginManager.InstanceHolder.instance;
    ExampleGame game;

    @Before
    public void startGame() throws Exception {
        // One server serves the whole class on a free port, kept static because JUnit makes a new
        // instance for each test.
        server = server != null ? server : new LoginServer(0, "stubs/server/accounts.txt", "");
        manager.userInfo = null;
        manager.webDialogRef = null;
        SdkCore.Holder.INSTANCE.initialized.set(false);
        SdkUtils.lastClickTime = 0;
        Intent intent = new Intent().putExtra("server", "http://localhost:" + server.server.getAddress().getPort());
        game = Robolectric.buildActivity(ExampleGame.class, intent).setup().get();
        // Start-up is done when the first callback is heard or the maintenance dialog is up.
        idleUntil(() -> !game.heard.isEmpty() || fragment("com.hykb.sdk:maintenance") != null);
        // Reset again so the test's first login is not counted as a double click.
        SdkUtils.lastClickTime = 0;
    }

    void login() {
        manager.login(game, (isSuccess, loginCode, userInfo) -> game.hear(isSuccess + " " + loginCode));
    }

    // what the sign-in page calls
    void webLogin(String account, String password) {
        int heard = game.heard.size();
        ((WebLoginDialog) fragment(WEB)).onLogin("1", "Nick", account, password);
        // Waits until the user is cleared or heard grows past its size before the call.
        idleUntil(() -> manager.userInfo == null || game.heard.size() > heard);
    }

    Object fragment(String tag) {
        // Running the due main-looper tasks first lets posted replies and fragment transactions
        // take effect before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    void idleUntil(BooleanSupplier done) {
        // Each pass idles the main looper through fragment, and the test fails after 9 seconds of
        // wall time.
        for (long end = System.currentTimeMillis() + 9000; fragment("") == null && !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void exampleGameLogsInOnTheWebDialogThenAutoLoginAndLogout() {
        // A wrong password adds nothing to heard, as the expected list shows.
        webLogin("ada", "wrong");
        webLogin("ada", "secret");
        assertEquals("1|ada|secret", SdkUtils.getAccount(game));
        assertNull(fragment(WEB));
        manager.autoLogin(game, game);
        idleUntil(() -> game.heard.size() == 3);
        manager.logout(game);
        // The last expected entry is a null user from auto-login after logout.
        manager.autoLogin(game, game);
        assertEquals("[onLogin null, onResult 100 Login Success, onLogin UserInfo{userId=1, nick=Nick, account=ada}, "
                + "onLogin null]", game.heard.toString());
    }

    @Test
    public void banTipSwitchesAccountOrExits() {
        webLogin("bob", "secret");
        // This login must bring up the ban dialog, whose text and left-button background are
        // checked.
        BannedTipDialog tip = (BannedTipDialog) fragment(TIP);
        assertEquals("Banned.", tip.contentView.getText().toString());
        assertEquals(SdkUtils.getDrawableId(game, "hykb_bg_default_dialog_left_btn"),
                shadowOf(tip.confirmButton.getBackground()).getCreatedFromResId());
        // The extra button starts a new login, and a good login must then close the ban dialog.
        tip.extraButton.performClick();
        webLogin("ada", "secret");
        assertNull(fragment(TIP));
        // A BanTip with every field null still gives a dialog whose confirm button finishes the
        // activity.
        manager.showTip(game, new BanTip());
        tip = (BannedTipDialog) fragment(TIP);
        tip.confirmButton.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void loginAppFrom237LogsInWhereOlderGotTheWebDialog() {
        // Without the login app installed, start-up showed the web dialog.
        assertNotNull(fragment(WEB));
        PackageInfo app = new PackageInfo();
        app.packageName = SdkConfig.loginAppPackage;
        app.versionCode = 237;
        shadowOf(game.getPackageManager()).installPackage(app);
        login();
        // Called only to idle the main looper so the login fragment starts its activity.
        fragment("");
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(app.packageName + ".LOGIN" + app.packageName, started.getAction() + started.getPackage());
        // -1 is Activity.RESULT_OK, so the returned account and password go to loginWithAccount.
        shadowOf(game).receiveResult(started, -1, new Intent().putExtra("account", "ada").putExtra("password", "secret"));
        idleUntil(() -> game.heard.size() == 2);
        SdkUtils.lastClickTime = 0;
        login();
        // 0 is RESULT_CANCELED and there is no data, so LoginFragment reports 2001.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), 0, null);
        assertEquals("[onLogin null, true 100, false 2001]", game.heard.toString());
    }

    @Test
    public void minorIsStoppedWhenPlayTimeRunsOutAndRefusedForTheDay() {
        webLogin("kid", "secret");
        // Advances simulated time by 5 seconds so a play-time timeout posted at login can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AntiTipDialog tip = (AntiTipDialog) fragment("com.hykb.sdk:anti.tip");
        // Today is now blocked, so this login must fail with 1009 and leave no stored account or
        // web dialog.
        login();
        assertEquals("false 1009", game.heard.get(2));
        assertEquals("", SdkUtils.getAccount(game));
        assertNull(fragment(WEB));
        tip.exitButton.performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // to tap the link
    public void initShowsTheMaintenanceNoticeWhoseLinkOpensAndWhoseButtonExits() throws Exception {
        // init reads this text, so startGame runs again here; the text is cleared right after for
        // later tests.
        server.maintenance = "<p>Down. See <a href=\"https://example.com/n\">the notice</a>.</p>";
        startGame();
        server.maintenance = "";
        MaintenanceDialog dialog = (MaintenanceDialog) fragment("com.hykb.sdk:maintenance");
        login();
        assertEquals("Down. See the notice.", dialog.contentView.getText().toString());
        // Character 12 lies inside "the notice", so an ACTION_UP there at y 0 lands on the link.
        float x = dialog.contentView.getLayout().getPrimaryHorizontal(12);
        dialog.contentView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 0, 0));
        assertEquals("https://example.com/n", shadowOf(game).getNextStartedActivity().getDataString());
        dialog.negativeButton.performClick();
        // The test expects the login made during maintenance to fail with -2 and the exit button
        // to report 1102.
        assertEquals("[false -2, onResult 1102 退出游戏]", game.heard.toString());
        assertTrue(game.isFinishing());
    }
}
