/*
 * Covers the profile reached from the main screen's drawer: showing the user, renaming through
 * UsernameEditActivity, logging out, and a rename refused because a later sign-in replaced the
 * token. openProfile and assertLoggedOut hold the steps the tests share. The server's account
 * records are read back to confirm what was stored or left unchanged.
 */
package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calridor.Utills.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Profile and name change, log out, and the 'login expired' (105) path of the name change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountBase {

    /** The profile screen opened from the main screen's drawer. */
    private static ActivityController<ProfileActivity> openProfile(NavDrawerNDMain main) {
        click(main, R.id.menuProfile);
        Intent intent = nextStarted();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        // A controller rather than a launched activity, so the test can pause, stop and later
        // restart the profile screen.
        return controller(intent);
    }

    private static void assertLoggedOut(String toast) {
        Intent intent = nextStarted();
        assertEquals(SignUpandLogin.class.getName(), intent.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so the login screen replaces the
        // whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertFalse(SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
        // null skips the toast check, as for a plain log out, which shows none.
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsUserAndChangesTheName() {
        verifiedAccount("ann@example.org");
        ActivityController<ProfileActivity> control = openProfile(logInFromStart("ann@example.org", "secret1"));
        ProfileActivity profile = control.get();
        assertEquals("Ann", text(profile.findViewById(R.id.profileName)));
        assertEquals("ann@example.org", text(profile.findViewById(R.id.profileEmail)));
        // The verified account's word balance is 2500.
        assertEquals("Remaining words 2500 words", text(profile.findViewById(R.id.profileWords)));

        click(profile, R.id.profileEditName);
        // Stopping the profile before the edit screen opens matches the real lifecycle, so the
        // later restart and resume reload the name.
        control.pause().stop();
        UsernameEditActivity edit = next(UsernameEditActivity.class);
        assertEquals("Ann", text(edit.findViewById(R.id.tvName)));
        // Spaces only count as an empty name and set the field's error instead of saving.
        type(edit, R.id.tvName, "  ");
        click(edit, R.id.cardSave);
        assertEquals("Required Field...", ((android.widget.EditText) edit.findViewById(R.id.tvName)).getError().toString());
        // Surrounding spaces are trimmed: " Ann Marie " is stored as "Ann Marie".
        type(edit, R.id.tvName, " Ann Marie ");
        click(edit, R.id.cardSave);
        waitFor(edit::isFinishing);
        assertEquals("Ann Marie", server.accounts().get("ann@example.org").userName);

        // Restarting and resuming the profile makes it show the name the server now holds.
        control.restart().resume();
        assertEquals("Ann Marie", text(profile.findViewById(R.id.profileName)));
    }

    @Test
    public void logOutFromTheDrawer() {
        verifiedAccount("ann@example.org");
        NavDrawerNDMain main = logInFromStart("ann@example.org", "secret1");
        click(main, R.id.menuLogout);
        assertLoggedOut(null);
        assertTrue(main.isFinishing());
        loginScreen();
    }

    @Test
    public void loginElsewhereExpiresThisLogin() throws Exception {
        verifiedAccount("ann@example.org");
        NavDrawerNDMain main = logInFromStart("ann@example.org", "secret1");
        // Signing in again through the API gives the account a new token, so the token the app
        // holds no longer matches.
        String token = CommonClass.getUser().getToken();
        apiSignIn("ann@example.org", "secret1");
        assertFalse(token.equals(server.accounts().get("ann@example.org").token));

        ProfileActivity profile = openProfile(main).get();
        click(profile, R.id.profileEditName);
        UsernameEditActivity edit = next(UsernameEditActivity.class);
        type(edit, R.id.tvName, "Mallory");
        click(edit, R.id.cardSave);
        waitFor(edit::isFinishing);
        // The rename is refused with the login-expired toast and a logout, and the server's name
        // stays "Ann".
        assertLoggedOut(str(R.string.str_login_expired));
        assertEquals("Ann", server.accounts().get("ann@example.org").userName);
    }
}
