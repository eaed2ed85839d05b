/*
 * Drives the account screens end to end under Robolectric against a server that AppTest starts
 * fresh for each test. Each test seeds accounts on the server, opens Splash or the login screen,
 * types into fields and clicks buttons, then checks toasts, the next started activity, the locally
 * stored user and the server's accounts and outbox. Server replies arrive on background threads,
 * so every step after a click waits through waitFor, next or mailedCode instead of asserting at
 * once. Verification codes are read from the mails the server records, and time rules are reached
 * by idling the main looper or by moving the server's clock.
 */
package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calridor.Utills.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.util.Calendar;

import standin.server.Account;

/** Register, verify, log in (email, legacy, Google) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountBase {

    @Test
    public void registerVerifyAndLogIn() {
        SignUpandLogin login = loginScreen();
        View signUp = login.findViewById(R.id.SignUp), loginPanel = login.findViewById(R.id.loginscrol);
        // The register panel and the login panel live in the same activity; back hides the
        // register panel and shows the login panel again instead of finishing.
        click(login, R.id.textViewRegister);
        assertEquals(View.VISIBLE, signUp.getVisibility());
        login.onBackPressed();
        assertEquals(View.GONE, signUp.getVisibility());
        assertEquals(View.VISIBLE, loginPanel.getVisibility());
        click(login, R.id.textViewRegister);
        EditText password = login.findViewById(R.id.editTextPassword);
        click(login, R.id.btnShowPasswordSignup);
        // A null transformation method means the password field shows plain text.
        assertNull(password.getTransformationMethod());
        type(login, R.id.editTextUsername, "Ann Lee");
        // Spaces and capitals are typed on purpose: the account is then found under the trimmed,
        // lowercased key, so the address is normalised before it is stored.
        type(login, R.id.editTextEmail, " Ann@Example.org ");
        type(login, R.id.editTextPassword, "secret1");
        click(login, R.id.buttonRegister);

        VerifyAccountScreen verify = next(VerifyAccountScreen.class);
        assertEquals("Ann Lee", server.accounts().get("ann@example.org").userName);
        // Only one mail exists at this point, so its code is the one just issued by registration.
        type(verify, R.id.verifyAccountActivationCode, mailedCode("ann@example.org", 1));
        click(verify, R.id.verifyAccountVerifyButton);

        // A successful verification opens a new login screen rather than logging the user in.
        login = next(SignUpandLogin.class);
        assertTrue(server.accounts().get("ann@example.org").verified);
        logIn(login, "ann@example.org", "secret1");
        next(NavDrawerNDMain.class);
        assertEquals("Ann Lee", SharedPrefManager.getInstance(login).getUser().getUsername());
        // The login screen finishes once the main screen starts, so back from the main screen
        // cannot return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registeringABadOrTakenEmailIsRefused() {
        verifiedAccount("ann@example.org");
        SignUpandLogin login = loginScreen();
        click(login, R.id.textViewRegister);
        type(login, R.id.editTextUsername, "Ann");
        // An address without "@" is refused with one message; the same form with an address that
        // is already registered is refused with another.
        type(login, R.id.editTextEmail, "ann.example.org");
        type(login, R.id.editTextPassword, "other");
        click(login, R.id.buttonRegister);
        waitToast(str(R.string.res101));
        type(login, R.id.editTextEmail, "ann@example.org");
        click(login, R.id.buttonRegister);
        waitToast(str(R.string.res301) + str(R.string.str_already_registered));
        // Null here means neither refusal started any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginMessages() {
        verifiedAccount("ann@example.org");
        SignUpandLogin login = loginScreen();
        EditText email = login.findViewById(R.id.login_email), password = login.findViewById(R.id.user_password);
        click(login, R.id.btnShowPassword);
        assertNull(password.getTransformationMethod());
        click(login, R.id.btnShowPassword);
        // A second click puts a transformation method back, so the button toggles between shown
        // and hidden.
        assertTrue(password.getTransformationMethod() != null);

        // Empty fields are reported as errors on the EditTexts, not as toasts; the second attempt
        // fills the email so that the password error appears.
        logIn(login, "", "");
        assertEquals("Please enter your email", email.getError().toString());
        logIn(login, "ann@example.org", "");
        assertEquals("Please enter your password", password.getError().toString());

        // An unknown address and a wrong password are both refused by the server, so these
        // messages arrive as toasts and need waitToast.
        logIn(login, "bob@example.org", "secret1");
        waitToast("No record found against this email. Please sign up.");
        logIn(login, "ann@example.org", "wrong");
        waitToast(str(R.string.res312));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unverifiedLoginLeadsToVerifyAndItsCodeRules() {
        // verifiedAccount returns the object the server holds, so clearing verified here changes
        // the server's record.
        verifiedAccount("ann@example.org").verified = false;
        SignUpandLogin login = loginScreen();
        logIn(login, "ann@example.org", "secret1");
        VerifyAccountScreen verify = next(VerifyAccountScreen.class);
        // Waiting for the first mail makes sure it has arrived before the outbox is counted after
        // the early resend.
        mailedCode("ann@example.org", 1);

        type(verify, R.id.verifyAccountActivationCode, "1");
        click(verify, R.id.verifyAccountVerifyButton);
        waitToast(str(R.string.str_invalid_code));

        // After 10 seconds of idling the resend toast says 50 seconds are left, so the resend wait
        // counts down from 60 seconds on the looper's clock; no mail is sent meanwhile, and idling
        // the other 50 seconds allows the second mail.
        idle(10);
        click(verify, R.id.verifyAccountResendCode);
        assertEquals(str(R.string.str_please_wait_for) + " 50 " + str(R.string.str_before_resending),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.outbox("ann@example.org").size());
        idle(50);
        click(verify, R.id.verifyAccountResendCode);
        String sent = mailedCode("ann@example.org", 2);

        // Moving the server's clock 11 minutes ahead makes the second code expired; submitting it
        // leaves the account unverified, shows the expiry toast and a third mail arrives.
        server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(11)));
        type(verify, R.id.verifyAccountActivationCode, sent);
        click(verify, R.id.verifyAccountVerifyButton);
        String fresh = mailedCode("ann@example.org", 3);
        waitToast(str(R.string.str_this_code_is_expired));
        assertFalse(server.accounts().get("ann@example.org").verified);

        // The newest code was sent under the moved clock too, so it is still within its time and
        // is accepted.
        type(verify, R.id.verifyAccountActivationCode, fresh);
        click(verify, R.id.verifyAccountVerifyButton);
        next(SignUpandLogin.class);
        assertTrue(server.accounts().get("ann@example.org").verified);
    }

    @Test
    public void legacyAccountIsShiftedThenConfirmed() {
        Account old = verifiedAccount("old@example.org");
        old.legacy = true;
        old.oldTotalWords = 1000;
        old.oldUsedWords = 400;
        old.oldRemainingWords = 600;
        // The account is given old counters: 1000 total, 400 used, 600 remaining.
        server.accounts().add(old);

        logIn(loginScreen(), "old@example.org", "secret1");
        ConfirmationScreenSyncAccounts confirm = next(ConfirmationScreenSyncAccounts.class);
        // Logging in clears the legacy flag on the server and opens the confirmation screen with
        // those counters; the queries line shows the remaining 600.
        assertFalse(old.legacy);
        assertEquals("1000 words", text(confirm.findViewById(R.id.confirmScreenSyncAccountsTotalWordsCount)));
        assertEquals("Used words\n400 words", text(confirm.findViewById(R.id.confirmScreenSyncAccountsUsedWordsCount)));
        assertEquals("Remaining words\n600 words", text(confirm.findViewById(R.id.confirmScreenSyncAccountsRemainingWordsCount)));
        assertEquals("600 queries", text(confirm.findViewById(R.id.confirmScreenSyncAccountsTotalQueries)));
        // The stored user is marked as an old user.
        assertEquals(1, SharedPrefManager.getInstance(confirm).getUser().getIsOldUser());

        click(confirm, R.id.confirmScreenSyncAccountsContinue);
        next(NavDrawerNDMain.class);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void googleSignInCreatesAndLogsInTheAccount() {
        SignUpandLogin login = loginScreen();
        click(login, R.id.sign_in_button2);
        Intent chooser = nextStarted();
        // The sign-in button starts standin.SignInActivity; its result, with email and name as
        // extras, is handed back to the login screen by receiveResult as the platform would.
        assertEquals(standin.SignInActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("email", "Gina@Example.org").putExtra("name", "Gina Lee"));

        next(NavDrawerNDMain.class);
        // The new account is stored under the lowercased address, and the token the app keeps
        // equals the one the server issued.
        Account gina = server.accounts().get("gina@example.org");
        assertEquals("Gina Lee", gina.userName);
        assertEquals(gina.token, CommonClass.getUser().getToken());
        assertTrue(SharedPrefManager.getInstance(login).isLoggedIn());
    }

    @Test
    public void googleSignInOfAnUnverifiedAccountOffersANewCode() {
        verifiedAccount("ann@example.org").verified = false;
        SignUpandLogin login = loginScreen();
        click(login, R.id.sign_in_button2);
        shadowOf(login).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("email", "ann@example.org"));
        AlertDialog[] ask = new AlertDialog[1];
        // A ProgressDialog is also an AlertDialog, so the wait skips it and takes the first other
        // dialog, the question that offers a new code.
        waitFor(() -> (ask[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(ask[0] instanceof ProgressDialog));
        ask[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(VerifyAccountScreen.class);
        assertEquals("ann@example.org", CommonClass.getUser().getEmail());
        // Accepting opens the verify screen for this user, and by then two mails have gone to the
        // address.
        assertEquals(2, server.outbox("ann@example.org").size());
    }

    @Test
    public void expiryDateKeepsItsHourThroughLoginAndRestart() {
        Account a = verifiedAccount("ann@example.org");
        a.subscribed = true;
        // The expiry carries an hour and minute; the test checks they survive the login reply and,
        // again, reading back from storage.
        a.expireDate = "2030-05-01 12:30:00";
        logInFromStart("ann@example.org", "secret1");
        Calendar at = Calendar.getInstance();
        at.setTime(CommonClass.getUser().getExpireDate());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));

        // Clearing the in-memory user makes Splash rebuild it through initializeUser, so the
        // second check reads the stored form; the stored login sends Splash straight to the main
        // screen.
        CommonClass.setUser(null);
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(NavDrawerNDMain.class.getName(), nextStarted().getComponent().getClassName());
        at.setTime(CommonClass.getUser().getExpireDate());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }
}
