package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calridor.Utills.CommonClass;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import standin.server.Account;
import standin.server.StandInServer;

/** Base of the app's tests: a fresh stand-in server per test, and helpers to wait for its replies. */
public abstract class AppTest {
    protected StandInServer server;
    protected Path cloud;

    @Before
    public void startServer() throws Exception {
        cloud = Files.createTempDirectory("cloud");
        server = StandInServer.start(0, cloud);
        System.setProperty("standin.server", server.baseUrl());
        CommonClass.setUser(null);
        CommonClass.setAppKeysClass(null);
        CommonClass.setShowUpdate(1);
        // SharedPrefManager keeps the first caller's context in a static: drop the last test's.
        for (String name : new String[]{"mInstance", "mCtx"}) {
            java.lang.reflect.Field field = SharedPrefManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds (replies arrive from background threads). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity that app code starts and returns its intent. */
    protected static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A verified account, added to the stand-in server as test data: name Ann, password secret1. */
    protected Account verifiedAccount(String email) {
        Account a = new Account(email, "Ann", CommonClass.md5("secret1"));
        a.verified = true;
        return server.accounts().add(a);
    }

    /** Splash, then the login screen it opens. */
    protected static SignUpandLogin loginScreen() {
        Robolectric.buildActivity(Splash.class).setup();
        return next(SignUpandLogin.class);
    }

    protected static void logIn(SignUpandLogin login, String email, String password) {
        ((TextView) login.findViewById(R.id.login_email)).setText(email);
        ((TextView) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** From Splash: logs in through the login screen and returns the main screen it opens. */
    protected static NavDrawerNDMain logInFromStart(String email, String password) {
        SignUpandLogin login = loginScreen();
        logIn(login, email, password);
        return next(NavDrawerNDMain.class);
    }

    /** The next started activity, which must be of the given type, started as the system would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /** Starts the activity that intent names, as the system would. */
    protected static <T extends Activity> T launch(Intent intent) {
        return AppTest.<T>controller(intent).get();
    }

    /** As launch, returning the controller that drives the activity's life cycle. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> controller(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of a TextView, as found by findViewById in an activity, a dialog or a view. */
    protected static String text(TextView view) {
        return view.getText().toString();
    }
}
