/*
 * Builds the launcher screen under Robolectric and lets two seconds of main-looper time pass. It
 * then reads the activity class the launcher asked to start and hands that class to next to get
 * the first screen. Finally it prints the server URL and the text of every visible text view on
 * that screen, in depth-first layout order.
 */
package com.dallavex.aapay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavex.aapay.controller.activity.GuildActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The README's start example (runs only when asked, -Dtest=Start): the replacement server and the
 * launcher, then the texts the first screen shows.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity guild = Robolectric.buildActivity(GuildActivity.class).setup().get();
        // Advances the paused main looper by two seconds of virtual time so the launcher's pending
        // work can run before its started intent is peeked; if nothing was started, intent is null
        // and the next line throws.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = Shadows.shadowOf(guild).peekNextStartedActivity();
        // The intent names the target only as a string, and asSubclass turns it into a typed
        // Activity class, throwing ClassCastException for any other class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = next(guild, type);
        System.out.println("Server " + server.url() + ", first screen " + type.getSimpleName() + ":");
        print(first.getWindow().getDecorView());
    }

    /**
     * An invisible or gone view is skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so blank input fields print their placeholder; a
            // view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
