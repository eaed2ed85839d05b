/*
 * Walks the forgot-password flow against the test server. requestCode goes from the login screen
 * through the e-mail form to the code screen. change fills in the code, enters the new password
 * twice and submits. The tests read from the server the code mailed n-th to the account. They
 * cover a reset followed by login, the resend cooldown, wrong and expired codes, and the error
 * dialog shown when the server is down.
 */
package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.calridor.Utills.CommonClass;
import com.calridor.customViews.CheckUrlsErrorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;

/** Forgot password: request a code, set a new password with it, log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends AccountBase {

    /** From the login screen to the code screen for ann@example.org. */
    private ConfirmForgotPassActivity requestCode() {
        // A reset is requested only for an account that exists on the server.
        verifiedAccount("ann@example.org");
        SignUpandLogin login = loginScreen();
        click(login, R.id.btnForgetPass);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, "ann@example.org");
        click(forgot, R.id.saveBtn);
        // This toast confirms the server accepted the request before the code screen is expected.
        waitToast("Password Reset Please Check your email.");
        // Gives the forgot screen time to start the code screen before next() looks for it.
        idle(2);
        return next(ConfirmForgotPassActivity.class);
    }

    private static void change(ConfirmForgotPassActivity confirm, String code, String password) {
        type(confirm, R.id.confirmForgotPassCodeText, code);
        type(confirm, R.id.confirmForgotPassNewPassText, password);
        // The same value goes in both password fields, so the match check passes and only the code
        // decides the outcome.
        type(confirm, R.id.confirmForgotPassConfirmPassText, password);
        click(confirm, R.id.confirmForgotPassChangePassword);
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        ConfirmForgotPassActivity confirm = requestCode();
        // This is the first code mailed after requestCode.
        change(confirm, mailedCode("ann@example.org", 1), "new-pass");
        SignUpandLogin login = next(SignUpandLogin.class);
        // The server stores the MD5 of the new password, so the reset has reached the server.
        assertEquals(CommonClass.md5("new-pass"), server.accounts().get("ann@example.org").md5Password);

        // The old password must now be refused with res312.
        logIn(login, "ann@example.org", "secret1");
        waitToast(str(R.string.res312));
        logIn(login, "ann@example.org", "new-pass");
        next(NavDrawerNDMain.class);
    }

    @Test
    public void resendWaitWrongAndExpiredCodes() {
        ConfirmForgotPassActivity confirm = requestCode();
        // Kept so the test can check that a successful resend replaces the request hash.
        String hash = confirm.getReqHash();
        idle(30);
        click(confirm, R.id.confirmForgotPassResendCode);
        // After 30 the toast still says 30 remain, so the resend wait is 60 in all, counted from
        // the request.
        assertEquals(str(R.string.str_please_wait_for) + " 30 " + str(R.string.str_before_resending),
                ShadowToast.getTextOfLatestToast());
        idle(30);
        // Another 30 completes the wait, so this resend goes through.
        click(confirm, R.id.confirmForgotPassResendCode);
        waitToast(str(R.string.checkEmail));
        assertNotEquals(hash, confirm.getReqHash());
        // The second mail holds the code for the new request.
        String code = mailedCode("ann@example.org", 2);

        // An unknown code is rejected without consuming the valid one.
        change(confirm, "1", "new-pass");
        waitToast(str(R.string.str_invalid_code));
        // Moving the server clock 11 minutes ahead puts the code past its lifetime.
        server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(11)));
        change(confirm, code, "new-pass");
        waitToast(str(R.string.str_this_code_is_expired));
        // Expired and invalid codes must leave the stored password unchanged.
        assertEquals(CommonClass.md5("secret1"), server.accounts().get("ann@example.org").md5Password);
        String fresh = mailedCode("ann@example.org", 3); // the new code the message speaks of
        assertNotEquals(code, fresh);
        change(confirm, fresh, "new-pass");
        next(SignUpandLogin.class);
        assertEquals(CommonClass.md5("new-pass"), server.accounts().get("ann@example.org").md5Password);
    }

    @Test
    public void withoutConfigTheRequestShowsTheErrorDialog() {
        // With the server stopped, the request cannot reach its configuration, and the screen must
        // show CheckUrlsErrorDialog instead.
        server.stop();
        SignUpandLogin login = loginScreen();
        click(login, R.id.btnForgetPass);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, "ann@example.org");
        click(forgot, R.id.saveBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckUrlsErrorDialog && dialog.isShowing());
    }
}
