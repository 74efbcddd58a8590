/*
 * Runs the app's first screens inside Robolectric. It builds LoadingScreenActivity, joins its
 * splash thread with no time limit, and builds whichever activity the splash started, from that
 * same intent. It then prints the visible text views of that screen's window.
 */
package icb.com.icbjetking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric, the app's host here, starts the launcher activity, lets
 * the splash run out, opens the screen it chose and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LoadingScreenActivity splash = Robolectric.buildActivity(LoadingScreenActivity.class).setup().get();
        splash.splashThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the started intent's component name. Passing the intent on gives
        // the new screen the extras that the splash put in it.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Every level gets the same indent, so the output is a flat list, not a nested one.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
