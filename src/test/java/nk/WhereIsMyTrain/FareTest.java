/*
 * Checks the fare screen end to end against the local API. Stations are chosen through the
 * trains-between flow shared with TrainsBwStationsTest, a train is tapped, and the FareActivity it
 * started is rebuilt from that same intent. A helper from SeatAvailabilityTest waits for the route
 * to load before Get Fare is pressed. The other tests start FareActivity straight from hand-built
 * intents to reach its error paths.
 */
package nk.WhereIsMyTrain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FareTest {
    @Rule
    public Api api = new Api();

    @Test
    public void showsTheFareForTheChosenStationsClassAndQuota() {
        ListView trains = TrainsBwStationsTest.trainsBetween(FareEnquiry.class, "NDLS", "BRC");
        shadowOf(trains).performItemClick(0);
        // Replays the intent started by the first train's click into a real FareActivity, so it
        // receives whatever extras the list put in that intent.
        Activity fare = Robolectric.buildActivity(FareActivity.class,
                shadowOf((Activity) trains.getContext()).getNextStartedActivity()).setup().get();
        SeatAvailabilityTest.routeLoaded(fare);
        TextView shown = fare.findViewById(R.id.text1);
        fare.findViewById(R.id.getFare).performClick();
        Api.await(() -> shown.isShown());
        assertEquals("4166 /-", shown.getText().toString());

        ((Spinner) fare.findViewById(R.id.spinnerQuota)).setSelection(1);
        // The always-true condition returns after a single idle, which delivers the spinner's
        // selection callback before the next click.
        Api.await(() -> true);
        fare.findViewById(R.id.getFare).performClick();
        // Quota 1 costs 4566, against 4166 for the default quota, so the changed text shows that
        // the new quota reached the request.
        Api.await(() -> shown.getText().toString().equals("4566 /-"));
    }

    @Test
    public void retypedStationMustBePickedAgain() {
        TrainsBwStationsTest.retypedStationIsRefused(FareEnquiry.class);
    }

    @Test
    public void routeServerErrorIsReported() {
        api.answerErrors();
        // Only a train number is passed in; the route request gets an error status, which the
        // screen reports in a toast.
        Robolectric.buildActivity(FareActivity.class, new Intent().putExtra("number", "12952")).setup();
        Api.await(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stationsOutOfRouteOrderAskToCheckTheInfo() {
        // MMCT before NDLS is the reverse of the route's order, so the screen refuses the request
        // and keeps the fare card hidden.
        Intent intent = new Intent().putExtra("number", "12952").putExtra("source", "MMCT").putExtra("dest", "NDLS")
                .putExtra("date", Api.date(0));
        Activity fare = Robolectric.buildActivity(FareActivity.class, intent).setup().get();
        SeatAvailabilityTest.routeLoaded(fare);
        fare.findViewById(R.id.getFare).performClick();
        Api.await(() -> "Please check the info".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fare.findViewById(R.id.card).getVisibility());
    }
}
