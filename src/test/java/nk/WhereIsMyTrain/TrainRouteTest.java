/*
 * Robolectric tests of the train-route screens. A name search lists "NAME-NUMBER" items, and
 * choosing one starts the stops screen with "name" and "num" extras. The error test runs both
 * screens twice through searchAndStopsReport: first with the rule's error answers, then after
 * api.stop(), expecting a different toast each time.
 */
package nk.WhereIsMyTrain;

import static nk.WhereIsMyTrain.TrainsBwStationsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainRouteTest {
    @Rule
    public Api api = new Api();

    @Test
    public void searchesTrainsByNameAndListsTheChosenTrainsStops() {
        Activity search = Robolectric.setupActivity(TrainRoute.class);
        ((EditText) search.findViewById(R.id.Train)).setText("shat");
        search.findViewById(R.id.search).performClick();
        ListView found = search.findViewById(R.id.searchList);
        Api.await(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("BHOPAL SHATABDI-12002", found.getAdapter().getItem(0));

        shadowOf(found).performItemClick(0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        // Robolectric records rather than launches the started activity, so the stops screen is
        // built from that intent.
        AppCompatActivity stops = Robolectric.buildActivity(TrainRoute_StationList.class, intent).setup().get();
        assertEquals("BHOPAL SHATABDI", stops.getSupportActionBar().getTitle());
        assertEquals("12002", stops.getSupportActionBar().getSubtitle());
        ListView list = stops.findViewById(R.id.stnID);
        Api.await(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("GWALIOR", text(row, R.id.Station));
        assertEquals("09:23", text(row, R.id.SchArr));
        assertEquals("09:28", text(row, R.id.SchDep));
        assertEquals("313", text(row, R.id.Distance));
        assertEquals("1", text(row, R.id.Day));
    }

    /** Searches again and opens a train's stops: both stop their progress bar and report the message. */
    private static void searchAndStopsReport(Activity search, String reported) {
        search.findViewById(R.id.search).performClick();
        Api.await(() -> !search.findViewById(R.id.simpleRoundProgressBar).isShown());
        assertEquals(reported, ShadowToast.getTextOfLatestToast());
        // Built by hand with the extras a search result would carry, since a failed search leaves
        // no row to click.
        Intent intent = new Intent().putExtra("name", "BHOPAL SHATABDI").putExtra("num", "12002");
        Activity stops = Robolectric.buildActivity(TrainRoute_StationList.class, intent).setup().get();
        // The stops screen is a new activity, so its own progress bar is awaited before the latest
        // toast is read again.
        Api.await(() -> !stops.findViewById(R.id.simpleRoundProgressBar).isShown());
        assertEquals(reported, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorsAndLostConnectionAreReported() {
        Activity search = Robolectric.setupActivity(TrainRoute.class);
        ((EditText) search.findViewById(R.id.Train)).setText("shat");
        api.answerErrors();
        searchAndStopsReport(search, "Server Error");
        // Called after answerErrors, so this second pass expects "Request Failed" where the first
        // expected "Server Error".
        api.stop();
        searchAndStopsReport(search, "Request Failed");
    }

    @Test
    public void unknownTrainShowsServerErrorAndNoStops() {
        Intent intent = new Intent().putExtra("name", "NO SUCH TRAIN").putExtra("num", "99999");
        ListView list = Robolectric.buildActivity(TrainRoute_StationList.class, intent).setup().get().findViewById(R.id.stnID);
        // Even for an unknown train the list gets an adapter, an empty one, which is what lets
        // this wait end.
        Api.await(() -> list.getAdapter() != null);
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }
}
