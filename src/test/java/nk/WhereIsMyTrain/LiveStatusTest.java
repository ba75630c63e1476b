/*
 * Robolectric tests of the live-status screen. It is opened either bare, so that it asks for a
 * train number in a dialog, or through open with a "number" extra. A station is then selected
 * through choose, and the shown fields or the latest toast are read. Pressing Yesterday or Today
 * reloads the screen, so a test waits on a changed adapter, date or toast again before it asserts.
 */
package nk.WhereIsMyTrain;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {
    @Rule
    public Api api = new Api();

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Chooses the station in the spinner once the route has filled it, and waits for its status. */
    static void choose(Activity live, int station, String scheduledArrival) {
        Spinner spinner = live.findViewById(R.id.spin);
        Api.await(() -> spinner.getAdapter() != null);
        spinner.setSelection(station);
        Api.await(() -> text(live, R.id.schArrValue).equals(scheduledArrival) && live.findViewById(R.id.Info).isShown());
    }

    static Activity open(String number) {
        return Robolectric.buildActivity(LiveStatusActivity.class, new Intent().putExtra("number", number)).setup().get();
    }

    /**
     * Depth-first search of the view tree for the first EditText, in child order. The loop only
     * runs for a ViewGroup, so any other view that is not an EditText gives null. Callers
     * dereference the result at once, so a dialog without a text field fails them with a
     * NullPointerException.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void asksForTheTrainAndShowsItsStatusAtTheChosenStation() {
        Activity live = Robolectric.setupActivity(LiveStatusActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText("12904");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(live, 2, "14:05");
        assertEquals("12904", text(live, R.id.trainValue));
        assertEquals("GOLDEN TEMPLE MAIL", text(live, R.id.TrainNameValue));
        assertEquals(Api.date(0), text(live, R.id.StartDateValue));
        assertEquals("14:50", text(live, R.id.actArrValue));
        assertEquals("15:00", text(live, R.id.actDepValue));
        // 14:50 actual against 14:05 scheduled is 45 minutes late, shown as hours and minutes:
        // 0:45.
        assertEquals("Delayed by 0:45 Hrs", text(live, R.id.CurrentStnValue));

        Spinner spinner = live.findViewById(R.id.spin);
        // Kept to compare by identity. Pressing Yesterday installs a new adapter, and the wait
        // below ends only once the spinner holds a different one.
        SpinnerAdapter stops = spinner.getAdapter();
        live.findViewById(R.id.Yesterday).performClick();
        Api.await(() -> spinner.getAdapter() != stops);
        assertEquals(2, spinner.getSelectedItemPosition());
        // Waits for both the previous day's start date and the Info view, so the scheduled arrival
        // and status read below belong to the reloaded status.
        Api.await(() -> text(live, R.id.StartDateValue).equals(Api.date(-1)) && live.findViewById(R.id.Info).isShown());
        assertEquals("14:05", text(live, R.id.schArrValue));
        assertEquals("Train has departed from the station", text(live, R.id.statusValue));
    }

    @Test
    public void unknownTrainHasNoData() {
        Activity live = open("12002");
        // A known train is shown first, so the change of train below starts from a screen that
        // already holds a status.
        choose(live, 1, "07:19");
        live.findViewById(R.id.changeTrain).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText("99999");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Api.await(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        // Pressing Today gives a toast with different text from the Server Error above, so the
        // earlier toast cannot end the wait below.
        live.findViewById(R.id.Today).performClick();
        Api.await(() -> "No data available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, live.findViewById(R.id.simpleProgressBar).getVisibility());
    }

    @Test
    public void delayReadsAsHoursLateOrMinutesEarly() {
        Activity late = open("12002");
        choose(late, 2, "07:50");
        // 2:15 is hours and minutes, 135 minutes late at 12002's third stop, while an early train
        // below is given in minutes with a minus sign.
        assertEquals("Delayed by 2:15 Hrs", text(late, R.id.CurrentStnValue));
        Activity early = open("12280");
        choose(early, 2, "10:00");
        assertEquals("Before time -15 Mins", text(early, R.id.CurrentStnValue));
    }

    @Test
    public void dateTheTrainDoesNotRunOnHasNoData() throws Exception {
        // getValue() runs from 1 for Monday to 7 for Sunday, so minus one indexes this array: a
        // Wednesday gives 3, index 2, "WED".
        String today = new String[]{"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"}[LocalDate.now().getDayOfWeek().getValue() - 1];
        // Removes today's code from every train's days array in the data, so 12952 no longer lists
        // today as a running day.
        api.useChanged(data -> {
            for (JsonElement train : data.getAsJsonArray("trains")) {
                train.getAsJsonObject().getAsJsonArray("days").remove(new JsonPrimitive(today));
            }
        });
        Activity live = open("12952");
        Spinner spinner = live.findViewById(R.id.spin);
        // choose cannot be used here, since it waits for a status and an Info view that this test
        // expects to stay hidden.
        Api.await(() -> spinner.getAdapter() != null);
        spinner.setSelection(1);
        Api.await(() -> "No data available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, live.findViewById(R.id.Info).getVisibility());
    }
}
