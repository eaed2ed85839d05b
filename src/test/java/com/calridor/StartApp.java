/*
 * Rather than checking anything, starts Splash, launches the first screen it opens and prints the
 * text of every visible TextView on it, walking the window's view tree depth-first.
 */
package com.calridor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server, launches Splash in Robolectric, then
 * prints the texts of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() {
        Robolectric.buildActivity(Splash.class).setup();
        Activity screen = launch(nextStarted());
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view with empty text prints its hint in brackets instead, so empty input fields
            // still show what they are.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
