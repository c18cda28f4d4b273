/*
 * Finds the app's launcher activity through the package manager, starts it under Robolectric with
 * that same intent, and prints its class and title. It then walks the visible views under the
 * content frame depth first, printing one line per view with its class, id name, text, and the
 * resource names of its image and background drawables. Last it prints the latest toast text and
 * the title of any dialog still showing.
 */
package com.alrarex.hindispeakingclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: launches the app under Robolectric from the manifest's launcher
 * entry and prints what its launch screen shows. Not one of the tests (surefire's names skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first match; with no launcher entry, get(0) throws and the run fails.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Makes the implicit intent explicit, so the activity receives the intent it would get at
        // launch.
        launch.setClassName(app, launcher.activityInfo.name);
        // setup() drives the activity through its lifecycle up to visible, so the layout and any
        // dialog shown on start exist before printing.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + launcher.activityInfo.name + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Looking up NO_ID would throw, so the entry name is added only when the view has an id.
        if (view.getId() != View.NO_ID) {
            line.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        if (view instanceof ImageView) {
            line.append(drawable(((ImageView) view).getDrawable(), " image "));
        }
        System.out.println(line.append(drawable(view.getBackground(), " background ")));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces, so a grandchild of the content frame prints with
                // four.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String drawable(Drawable drawable, String label) {
        // Null drawables and drawables not created from a resource give no id above zero, so they
        // add nothing.
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id <= 0 ? "" : label + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }
}
