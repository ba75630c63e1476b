/*
 * Has no assertions, so it passes whenever nothing throws, and its result is what it prints. It
 * advances the main looper's clock to let the splash post its handover, then builds the recorded
 * intent into a running activity by class name. Last, it walks that activity's content for
 * buttons.
 */
package nk.WhereIsMyTrain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): opens the launcher activity, lets the splash hand over, and prints
 * the screen reached and its entries. Run only on its own, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws ClassNotFoundException {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs what the paused main looper has queued for the next 900 ms. If the splash waits
        // longer, no intent is recorded, next is null and the next statement throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Splash finished: " + splash.isFinishing());
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print((ViewGroup) screen.findViewById(android.R.id.content));
    }

    private static void print(ViewGroup group) {
        // Depth-first in child order; a Button is printed but not searched inside, and other leaf
        // views are skipped.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                System.out.println("  entry: " + ((Button) child).getText());
            } else if (child instanceof ViewGroup) {
                print((ViewGroup) child);
            }
        }
    }
}
