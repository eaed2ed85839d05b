package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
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

    /** From Splash: logs in through the login screen and returns the main screen it opens. */
    protected static NavDrawerNDMain logInFromStart(String email, String password) {
        Robolectric.buildActivity(Splash.class).setup();
        SignUpandLogin login = launch(nextStarted());
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        Intent next = nextStarted();
        assertEquals(NavDrawerNDMain.class.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    /** Starts the activity that intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
