/*
 * Robolectric tests of the trains-between-stations form and the list it opens, plus helpers the
 * other tests share. text reads a row's TextView, trainsBetween goes from picked stations to a
 * loaded list, and retypedStationIsRefused checks that typing over a pick blocks the search.
 * SeatAvailabilityTest passes its own form class to both form helpers. They therefore rely only on
 * the source, destinatoin and get_trains ids and on the form leading to TrainBwStn_list.
 */
package nk.WhereIsMyTrain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nk.WhereIsMyTrain.dataModels.StationModel;

@RunWith(RobolectricTestRunner.class)
public class TrainsBwStationsTest {
    @Rule
    public Api api = new Api();

    static String text(View row, int id) {
        // Looks up inside the given view, so it works on adapter rows as well as on whole screens.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks the stations on the form, presses the button and opens the list it leads to. */
    static ListView trainsBetween(Class<? extends Activity> form, String from, String to) {
        Activity activity = Robolectric.setupActivity(form);
        // The typed text is the code in lowercase; the last argument is the code as given.
        Api.pick((AutoCompleteTextView) activity.findViewById(R.id.source), from.toLowerCase(), from);
        Api.pick((AutoCompleteTextView) activity.findViewById(R.id.destinatoin), to.toLowerCase(), to);
        activity.findViewById(R.id.get_trains).performClick();
        // Under Robolectric the button only records an intent. The list screen is built from it,
        // and its adapter is awaited before the list is returned.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(TrainBwStn_list.class, intent).setup().get().findViewById(R.id.trainList);
        Api.await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void listsTrainsBetweenPickedStationsAndRowDialogActs() {
        ListView list = trainsBetween(TrainsBwStations.class, "KOTA", "MMCT");
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("GOLDEN TEMPLE MAIL", text(row, R.id.train));
        assertEquals("12904", text(row, R.id.number));
        // Departure 14:15 and arrival 04:45 the next day are 14 hours 30 minutes apart.
        assertEquals("DURATION-14:30", text(row, R.id.duration));
        assertEquals("KOTA JN-KOTA", text(row, R.id.src));
        assertEquals("14:15", text(row, R.id.stime));
        assertEquals("MUMBAI CENTRAL-MMCT", text(row, R.id.dest));
        assertEquals("04:45", text(row, R.id.dtime));

        Activity screen = (Activity) list.getContext();
        Class<?>[] opened = {LiveStatusActivity.class, seatAvailabilityActivity.class, FareActivity.class};
        // Four dialog items are tried on row 1. The first three must start the activities in
        // opened with the train number; the fourth starts nothing but fills the clipboard, which
        // is checked after the loop. The row is clicked again for each item, and
        // getNextStartedActivity takes each intent off the queue, so one pass cannot see another's
        // intent.
        for (int action = 0; action < 4; action++) {
            shadowOf(list).performItemClick(1);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(dialog.getListView()).performItemClick(action);
            if (action < 3) {
                Intent intent = shadowOf(screen).getNextStartedActivity();
                assertEquals(opened[action].getName(), intent.getComponent().getClassName());
                assertEquals("12904", intent.getStringExtra("number"));
            }
        }
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12904", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void suggestsStationsByNameOrCodeAndFillsThePick() {
        Activity form = Robolectric.setupActivity(TrainsBwStations.class);
        AutoCompleteTextView source = form.findViewById(R.id.source);
        source.setText("Jn");
        // "Jn" matches five stations by name; "mmc" below matches one by its code, regardless of
        // letter case.
        Api.await(() -> source.getAdapter().getCount() == 5);
        source.setText("mmc");
        Api.await(() -> source.getAdapter().getCount() == 1);
        assertEquals("MUMBAI CENTRAL", ((StationModel) source.getAdapter().getItem(0)).getName());
        Api.pick(source, "agra", "AGC");
        // A pick leaves the name and code joined by a hyphen in the field.
        assertEquals("AGRA CANTT-AGC", source.getText().toString());
    }

    @Test
    public void refusesToSearchBeforeBothStationsArePicked() {
        Activity form = Robolectric.setupActivity(TrainsBwStations.class);
        Api.pick((AutoCompleteTextView) form.findViewById(R.id.source), "delhi", "NDLS");
        form.findViewById(R.id.get_trains).performClick();
        assertEquals("Please insert source and destination", ShadowToast.getTextOfLatestToast());
        // No intent is recorded, so the list screen was never asked for.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }

    /** Picks both stations on the form, then types over the source: the search waits for a new pick. */
    static void retypedStationIsRefused(Class<? extends Activity> form) {
        Activity activity = Robolectric.setupActivity(form);
        AutoCompleteTextView source = activity.findViewById(R.id.source);
        Api.pick(source, "delhi", "NDLS");
        Api.pick((AutoCompleteTextView) activity.findViewById(R.id.destinatoin), "brc", "BRC");
        // Typing over a picked source without choosing a suggestion must undo that pick, even
        // though the destination is still picked.
        source.setText("kota");
        activity.findViewById(R.id.get_trains).performClick();
        assertEquals("Please insert source and destination", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listReportsServerError() {
        api.answerErrors();
        // The list screen is built directly: its extras give the stations as codes, and tws is
        // passed as the string "true".
        Intent intent = new Intent().putExtra("source", "NDLS").putExtra("destination", "BRC").putExtra("tws", "true");
        Activity list = Robolectric.buildActivity(TrainBwStn_list.class, intent).setup().get();
        Api.await(() -> !list.findViewById(R.id.simpleRoundProgressBar).isShown());
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowsRunningDaysOrDaily() {
        Intent intent = new Intent().putExtra("source", "NDLS").putExtra("destination", "BRC")
                .putExtra("date", "1-1-2027").putExtra("tws", "true");
        ListView list = Robolectric.buildActivity(TrainBwStn_list.class, intent).setup().get().findViewById(R.id.trainList);
        Api.await(() -> list.getAdapter() != null);
        assertEquals("DAILY", text(list.getAdapter().getView(0, null, list), R.id.runsOn));
        assertEquals("MON,WED,SAT", text(list.getAdapter().getView(2, null, list), R.id.runsOn));
    }
}
