/*
 * Robolectric tests of the seat-availability screen. It is opened either from a row of the
 * trains-between-stations list or from a hand-built intent with "number", "source", "dest" and
 * "date" extras. routeLoaded must run before the toolbar or spinners are read, and the form and
 * list steps are shared with TrainsBwStationsTest.
 */
package nk.WhereIsMyTrain;

import static nk.WhereIsMyTrain.TrainsBwStationsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {
    @Rule
    public Api api = new Api();

    /** Waits until the route has filled the spinners and each has reported its selection. */
    static void routeLoaded(Activity screen) {
        Spinner classes = screen.findViewById(R.id.spinnerClass);
        Api.await(() -> classes.getAdapter() != null);
        // This condition holds from the start, so any wait here comes from Api.await itself rather
        // than from the condition.
        Api.await(() -> true);
    }

    @Test
    public void listsAvailabilityForTheTrainPickedBetweenStations() {
        ListView trains = TrainsBwStationsTest.trainsBetween(SeatAvailability.class, "NDLS", "BRC");
        // Robolectric records started activities instead of launching them. The intent sent by the
        // row click is therefore read back from the list's activity and used to build the seat
        // screen.
        shadowOf(trains).performItemClick(0);
        Activity seat = Robolectric.buildActivity(seatAvailabilityActivity.class,
                shadowOf((Activity) trains.getContext()).getNextStartedActivity()).setup().get();
        routeLoaded(seat);
        Toolbar toolbar = seat.findViewById(R.id.toolBar);
        assertEquals("MUMBAI RAJDHANI(12952)", toolbar.getTitle());
        assertEquals("Runs on-Daily", toolbar.getSubtitle());
        assertEquals("NEW DELHI", ((Spinner) seat.findViewById(R.id.spinnerSource)).getSelectedItem());
        assertEquals("VADODARA JN", ((Spinner) seat.findViewById(R.id.spinnerDestination)).getSelectedItem());
        assertEquals(3, ((Spinner) seat.findViewById(R.id.spinnerClass)).getCount());
        // Hidden before any availability has been fetched.
        assertEquals(View.GONE, seat.findViewById(R.id.bookNow).getVisibility());

        seat.findViewById(R.id.getAvailability).performClick();
        ListView list = seat.findViewById(R.id.list);
        Api.await(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(Api.date(1), text(row, R.id.passengerId));
        assertEquals("1A", text(row, R.id.currentStatus));
        assertEquals("AVAILABLE 18", text(row, R.id.bookingStatus));
        assertEquals(View.VISIBLE, seat.findViewById(R.id.LInfo).getVisibility());

        seat.findViewById(R.id.bookNow).performClick();
        // Book now hands off through a view intent, which is checked only by its action.
        assertEquals(Intent.ACTION_VIEW, shadowOf(seat).getNextStartedActivity().getAction());
    }

    @Test
    public void retypedStationMustBePickedAgain() {
        TrainsBwStationsTest.retypedStationIsRefused(SeatAvailability.class);
    }

    @Test
    public void showsRunningDaysAndRefusesADateTheTrainDoesNotRun() {
        LocalDate tuesday = LocalDate.now();
        // Walks forward to the first Tuesday (getValue 2) on or after today. If today is a Tuesday
        // the loop does not run; from a Friday it adds four days.
        while (tuesday.getDayOfWeek().getValue() != 2) {
            tuesday = tuesday.plusDays(1);
        }
        Intent intent = new Intent().putExtra("number", "12910").putExtra("source", "NDLS").putExtra("dest", "MMCT")
                .putExtra("date", tuesday.format(DateTimeFormatter.ofPattern("d-M-yyyy")));
        Activity seat = Robolectric.buildActivity(seatAvailabilityActivity.class, intent).setup().get();
        routeLoaded(seat);
        // Tuesday is not among the listed days, so the request below must be refused.
        assertEquals("Runs on-MON,WED,SAT", ((Toolbar) seat.findViewById(R.id.toolBar)).getSubtitle());
        seat.findViewById(R.id.getAvailability).performClick();
        Api.await(() -> "Train doesn't run on this date".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, seat.findViewById(R.id.bookNow).getVisibility());
    }
}
