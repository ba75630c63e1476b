/*
 * Covers the app's entry screens: the splash screen handing over to the main menu, each menu entry
 * opening its screen, and the berth finder's result text. Robolectric runs each activity on the
 * main looper, and the tests advance that looper by hand wherever the code posts delayed or queued
 * work.
 */
package nk.WhereIsMyTrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashHandsOverToMainScreenAndFinishes() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper by 900 ms, the time within which the test expects the splash
        // screen to start the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachMainScreenEntryOpensItsScreen() throws Exception {
        // Keeps its own copy of the menu's id and screen pairing, so a change to MainActivity's
        // arrays that breaks the pairing makes this test fail.
        int[] entries = {R.id.trainsBwStations, R.id.liveStatus, R.id.seatAvailability, R.id.fareEnquiry,
                R.id.stationStatus, R.id.trainRoute, R.id.cancelledTrains, R.id.rescheduledTrains, R.id.berthFinder, R.id.pnrStatus};
        Class<?>[] screens = {TrainsBwStations.class, LiveStatusActivity.class, SeatAvailability.class, FareEnquiry.class,
                StationStatus.class, TrainRoute.class, CancelledTrains.class, RescheduledTrains.class, BerthFinder.class, PnrStatusActivity.class};
        Activity main = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes the intent, so each loop step sees only the launch
            // caused by its own click.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Setting up each screen from the intent that actually fired checks that it can be
            // created without crashing.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup();
        }
    }

    @Test
    public void berthFinderNamesTheBerthOrRefusesTheNumber() {
        Activity finder = Robolectric.setupActivity(BerthFinder.class);
        Spinner classes = finder.findViewById(R.id.spin);
        EditText number = finder.findViewById(R.id.berthnumber);
        TextView result = finder.findViewById(R.id.text);
        // With the default class, berth 13 is a middle berth, and the text updates as soon as the
        // number changes, with no button press.
        number.setText("13");
        assertEquals("You have got Middle berth", result.getText().toString());
        classes.setSelection(7);
        // Idling lets the spinner's selection callback run before the next number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        number.setText("9");
        assertEquals("You have got Aisle seat", result.getText().toString());
        // 109 is refused for the class at position 7.
        number.setText("109");
        assertEquals("Please enter valid berth number.", result.getText().toString());
    }
}
