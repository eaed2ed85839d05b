package com.calridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import org.junit.Before;

import standin.server.Account;

/** Base of the main-screen tests: a verified account, its login from Splash, and the Check button. */
public abstract class MainScreenTest extends AppTest {
    static final String BEES = "The queen lays all of the eggs, sometimes more than a thousand on a warm summer day.";
    static final String BREAD = "Kneading stretches the gluten into long elastic strands.";
    static final String OWN1 = "My grandmother kept a small garden behind the old station.";
    static final String OWN2 = "We painted the fence green last spring.";
    static final String OWN3 = "Nobody in our street owns a red canoe.";
    static final String BEES_URL = "https://example.org/nature/honey-bees";
    static final String BREAD_URL = "https://example.com/kitchen/bread-basics";
    static final int RED = Color.parseColor("#ED3237"), GREEN = Color.parseColor("#1CBC59");

    Account account;

    @Before
    public void resetScreenState() {
        DetailActivity3.showUniq = false;
        account = verifiedAccount("tess@example.org");
    }

    /** Starts at Splash, logs in through the login screen and returns the main screen. */
    NavDrawerNDMain login() {
        return logInFromStart(account.email, "secret1");
    }

    /** Types text into the main screen, presses Check and returns the started results screen. */
    static Intent check(NavDrawerNDMain main, String text) {
        ((EditText) main.findViewById(R.id.mainText)).setText(text);
        main.findViewById(R.id.mainCheck).performClick();
        Intent next = nextStarted();
        assertEquals(DetailActivity3.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("through_api_call", false));
        return next;
    }
}
