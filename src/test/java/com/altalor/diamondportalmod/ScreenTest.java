/*
 * The shared base for the screen tests. It builds an item intent by pairing EXTRA_KEYS with the
 * given values by index, starts an activity with it and idles the main looper, and checks the same
 * extras on a started intent. It also reads and writes the consent flag that the screens use, and
 * polls a status view while a worker posts progress to the looper.
 */
package com.altalor.diamondportalmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the screen tests share: the item extras, the consent flag and running the main looper. */
abstract class ScreenTest {
    /**
     * Order matters: values[i] always goes under EXTRA_KEYS[i], both when building an intent and
     * when checking one.
     */
    static final String[] EXTRA_KEYS = {"Iamoc4fgr", "kkonokqofbbfqre", "Rxncju3hdj9", "rukatd9sxrzil", "k6g4lkuxhmstzn"};
    /** The second of MainActivity's items. */
    static final String[] ITEM = {"2", "Green portal", "A green portal frame with a garden around it.", "Medium build", "green_portal.pack"};

    /**
     * Robolectric gives each test a fresh application, so stored preferences start empty in every
     * test.
     */
    final Application app = RuntimeEnvironment.getApplication();

    Intent itemIntent(Class<? extends Activity> screen, String... values) {
        Intent intent = new Intent(app, screen);
        // values needs at least five entries or this throws ArrayIndexOutOfBoundsException; any
        // extra entries are ignored.
        for (int i = 0; i < EXTRA_KEYS.length; i++) {
            intent.putExtra(EXTRA_KEYS[i], values[i]);
        }
        return intent;
    }

    /** Starts the screen with the item's extras and lets the main looper run. */
    <T extends Activity> T start(Class<T> screen, String... item) {
        return started(screen, item).get();
    }

    /** The same start, keeping the controller that moves the screen on through its lifecycle. */
    <T extends Activity> ActivityController<T> started(Class<T> screen, String... item) {
        // setup() runs create through resume and makes the activity visible; idle() then runs what
        // those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, itemIntent(screen, item)).setup();
        idle();
        return controller;
    }

    static void assertItemExtras(Intent intent, Class<? extends Activity> screen, String... values) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < EXTRA_KEYS.length; i++) {
            // The key is the assertion message, so a failure names the extra that differs.
            assertEquals(EXTRA_KEYS[i], values[i], intent.getStringExtra(EXTRA_KEYS[i]));
        }
    }

    /** The stored consent flag: true = non-personalized; null when nothing is stored. */
    Boolean storedNonPersonalized() {
        SharedPreferences prefs = app.getSharedPreferences("Puqxh26", Context.MODE_PRIVATE);
        // contains() comes first so that an absent key gives null rather than getBoolean's default
        // of false.
        return prefs.contains("Nbctvvsb") ? prefs.getBoolean("Nbctvvsb", false) : null;
    }

    void storeNonPersonalized(boolean nonPersonalized) {
        // commit() writes synchronously, so a screen started next reads the new value.
        app.getSharedPreferences("Puqxh26", Context.MODE_PRIVATE).edit().putBoolean("Nbctvvsb", nonPersonalized).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while the progress worker runs, until the status shows the text (20 s at most). */
    static void idleUntilStatus(TextView status, String text) throws InterruptedException {
        // Each pass sleeps 5 ms and counts 5, so the 20 000 ms limit allows about 4000 passes;
        // real time runs longer, since idle() time is not counted.
        for (int waited = 0; !text.equals(status.getText().toString()); waited += 5) {
            assertTrue("status still " + status.getText(), waited < 20_000);
            Thread.sleep(5);
            // The worker's status changes reach the view only through the main looper, so it must
            // be idled on every pass.
            idle();
        }
    }
}
