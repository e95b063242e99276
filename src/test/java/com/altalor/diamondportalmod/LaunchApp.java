/*
 * Finds the launcher activity that the manifest declares for this package and starts it with the
 * launcher intent. After idling the main looper, it prints the activity's class, any dialog that
 * is showing with its visible positive and negative buttons, and the activity it started. It
 * asserts nothing, so it fails only if resolving or starting the activity throws.
 */
package com.altalor.diamondportalmod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, with Robolectric as its host: resolves the launcher activity from the manifest,
 * starts it and prints what it shows. Run with `mvn -B test -Dtest=LaunchApp`; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity gives null when no activity of this package has MAIN/LAUNCHER, and then
        // this line throws NullPointerException.
        ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> launcherClass = Class.forName(info.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Lets posted work, such as a consent update or form load, run before the output is
        // gathered.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launcher: " + launcherClass.getName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Shows a dialog: " + shadowOf(dialog).getTitle());
            System.out.println("  " + shadowOf(dialog).getMessage());
            // Only the positive and negative buttons are listed; a neutral button is never
            // printed.
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                // AlertDialog keeps a view for a button it was not given but hides it, so
                // visibility, not null alone, tells whether the button was set.
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    System.out.println("  [" + button.getText() + "]");
                }
            }
        }
        // Only the first started activity is printed; any later ones are left unread.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Opened: " + next.getComponent().getClassName());
        }
    }
}
