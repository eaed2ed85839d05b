/*
 * Tests Splash at start-up: where it sends the user, the update dialog that the remote config
 * turns on, and what happens when the config cannot be fetched. start() builds Splash and returns
 * the intent it started. Each scenario is shaped through the server field before start() runs.
 */
package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.calridor.Utills.CommonClass;
import com.calridor.Utils.FirebaseRemoteConfigUtils;
import com.calridor.customViews.CheckUrlsErrorDialog;
import com.calridor.customViews.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTest {

    private Intent start() {
        Robolectric.buildActivity(Splash.class).setup();
        return nextStarted();
    }

    @Test
    public void startOpensLoginOrTheStoredUsersMainScreen() {
        Intent next = start();
        assertEquals(SignUpandLogin.class.getName(), next.getComponent().getClassName());
        // The sign-in url from the fetched app keys points at the test server.
        assertTrue(CommonClass.getAppKeysClass().getSignIn().startsWith(server.baseUrl()));
        launch(next);
        // With no update config, the login screen shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With a user stored in SharedPrefManager, Splash opens the main screen and loads that
        // user into CommonClass.
        User user = new User("Ann", "ann@example.org", "2026-01-01", "0", 0);
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(user);
        assertEquals(NavDrawerNDMain.class.getName(), start().getComponent().getClassName());
        assertEquals("ann@example.org", CommonClass.getUser().getEmail());
    }

    @Test
    public void updateConfigShowsUpdateDialog() {
        // With updateType "force" the update dialog cannot be dismissed; the later config with
        // "normal" gives one that can.
        server.setUpdateConfig("{\"showUpdate\":true,\"less\":50,\"equal\":[],\"updateType\":\"force\"}");
        launch(start());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable());

        server.setUpdateConfig("{\"showUpdate\":true,\"less\":0,\"equal\":[49],\"updateType\":\"normal\"}");
        launch(start());
        assertTrue(org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void withoutConfigAServerActionShowsErrorDialogThatRestarts() {
        // With the server stopped, no app keys are loaded, and any later server action has no url
        // to use.
        server.stop();
        SignUpandLogin login = launch(start());
        assertNull(CommonClass.getAppKeysClass());
        // The login tap shows CheckUrlsErrorDialog, and its OK button starts Splash again and
        // finishes the login screen.
        login.findViewById(R.id.buttonLogin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckUrlsErrorDialog);
        dialog.findViewById(R.id.checkUrlsDialogOk).performClick();
        assertEquals(Splash.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void failedConfigFetchCallsBackOnce() {
        server.stop();
        int[] calls = new int[1];
        // The callback only counts its calls; after 500 ms a failed fetch must have called it
        // exactly once.
        new FirebaseRemoteConfigUtils(RuntimeEnvironment.getApplication(), () -> calls[0]++);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, calls[0]);
    }
}
