/*
 * Drives the cancelled and rescheduled trains screens under Robolectric against the local API
 * server run by the Api rule. Each test first either redates the shipped records relative to today
 * through recordsOn or switches the server to errors or stops it. It then opens a screen and polls
 * the main looper with Api.await until a list, a snackbar or a toast appears. The cancelled screen
 * reports problems in a snackbar and the rescheduled screen uses toasts, which is why the two
 * screens are checked in different ways.
 */
package nk.WhereIsMyTrain;

import static nk.WhereIsMyTrain.TrainsBwStationsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelledRescheduledTest {
    @Rule
    public Api api = new Api();

    /** Dates the shipped cancellation and reschedule records, in their order, from today on. */
    private void recordsOn(int[] cancelled, int[] rescheduled) throws Exception {
        // useChanged rewrites a copy of the shipped data and restarts the server on it, so only
        // screens opened after this call see the new dates.
        api.useChanged(data -> {
            JsonArray c = data.getAsJsonArray("cancellations"), r = data.getAsJsonArray("reschedules");
            // Offsets are read by record index, so each array needs an entry for every shipped
            // record, or the loop throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < c.size(); i++) {
                // addProperty replaces the record's existing date, so the shipped dates never
                // matter.
                c.get(i).getAsJsonObject().addProperty("date", Api.date(cancelled[i]));
            }
            for (int i = 0; i < r.size(); i++) {
                r.get(i).getAsJsonObject().addProperty("date", Api.date(rescheduled[i]));
            }
        });
    }

    private static ListView listed(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        // Waits until the screen attaches an adapter, which these tests take as the sign that the
        // reply has been listed.
        Api.await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void cancelledTrainsListsTodaysCancellations() throws Exception {
        // The offsets {0, 0, 1} put the first two cancellations on today and the third on
        // tomorrow; {0, 1} put one reschedule on each day.
        recordsOn(new int[]{0, 0, 1}, new int[]{0, 1});
        ListView list = listed(Robolectric.setupActivity(CancelledTrains.class), R.id.cancelled_list);
        // Two rows: the third cancellation, moved to tomorrow, is left out of today's list.
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second shipped cancellation; passing null makes the adapter build a fresh
        // row view.
        View partly = list.getAdapter().getView(1, null, list);
        assertEquals("GOLDEN TEMPLE MAIL", text(partly, R.id.tName));
        assertEquals("NEW DELHI", text(partly, R.id.tSrc));
        assertEquals("KOTA JN", text(partly, R.id.tDest));
        assertEquals("07:20", text(partly, R.id.tStartDate));
        assertEquals("Partially Cancelled", text(partly, R.id.tType));
    }

    @Test
    public void cancelledTrainsWithoutRecordsShowsSnackbar() throws Exception {
        // No offset is 0, so no record falls on today, the date the screen asks for first.
        recordsOn(new int[]{1, 2, 3}, new int[]{1, 2});
        Activity screen = Robolectric.setupActivity(CancelledTrains.class);
        Api.await(() -> "Data not available for this date".equals(snackbar(screen)));
    }

    private static String snackbar(Activity screen) {
        // Finds the snackbar text by the design library's own view id; null means no snackbar is
        // showing.
        TextView shown = screen.findViewById(android.support.design.R.id.snackbar_text);
        return shown == null ? null : shown.getText().toString();
    }

    @Test
    public void serverErrorsAndLostConnectionAreReported() {
        // Requests now go under /missing/, so each one gets an error status and Retrofit gives the
        // screens a null body.
        api.answerErrors();
        Activity cancelled = Robolectric.setupActivity(CancelledTrains.class);
        Api.await(() -> "Server Error".equals(snackbar(cancelled)));
        Activity rescheduled = Robolectric.setupActivity(RescheduledTrains.class);
        // The rescheduled screen reports by toast, so the test waits for its progress bar to
        // disappear before reading the latest toast.
        Api.await(() -> !rescheduled.findViewById(R.id.simpleRoundProgressBar).isShown());
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
        // With no server answering, requests fail outright and both screens take their failure
        // path, which reports "Request Failed".
        api.stop();
        Activity cancelledOffline = Robolectric.setupActivity(CancelledTrains.class);
        Api.await(() -> "Request Failed".equals(snackbar(cancelledOffline)));
        // The failure path must also hide the progress bar, not only show the message.
        assertEquals(View.GONE, cancelledOffline.findViewById(R.id.simpleRoundProgressBar).getVisibility());
        Activity rescheduledOffline = Robolectric.setupActivity(RescheduledTrains.class);
        Api.await(() -> !rescheduledOffline.findViewById(R.id.simpleRoundProgressBar).isShown());
        assertEquals("Request Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rescheduledTrainsListsTodaysReschedules() throws Exception {
        // Same dating as for cancellations: only the first reschedule falls on today.
        recordsOn(new int[]{0, 0, 1}, new int[]{0, 1});
        ListView list = listed(Robolectric.setupActivity(RescheduledTrains.class), R.id.rescheduled_list);
        // One row: the second reschedule is dated tomorrow and is left out.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("12952", text(row, R.id.tNum));
        assertEquals("MUMBAI CENTRAL", text(row, R.id.tDest));
        assertEquals("19:30", text(row, R.id.tDelayed));
    }

    @Test
    public void rescheduledTrainsWithoutRecordsSaysSo() throws Exception {
        recordsOn(new int[]{1, 2, 3}, new int[]{1, 2});
        Robolectric.setupActivity(RescheduledTrains.class);
        Api.await(() -> "No data for this date".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickedDateListsThatDaysRecords() throws Exception {
        recordsOn(new int[]{0, 0, 1}, new int[]{0, 1});
        Activity screen = Robolectric.setupActivity(RescheduledTrains.class);
        // Today's list must load before a date is picked, so the later wait checks the second
        // reply and not the first.
        listed(screen, R.id.rescheduled_list);
        screen.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // DatePicker months count from 0 while LocalDate's count from 1, so the month is lowered
        // by one; for example, month 3 is passed as 2.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = screen.findViewById(R.id.rescheduled_list);
        // The reschedule dated tomorrow is train 12910, so seeing it in the first row proves the
        // list was reloaded for the picked date.
        Api.await(() -> list.isShown() && text(list.getAdapter().getView(0, null, list), R.id.tNum).equals("12910"));
        // The date field shows the picked day without zero padding as day-month-year, so day 5 of
        // month 3 reads "5-3-" and then the year, unlike the padded form from Api.date.
        assertEquals(tomorrow.getDayOfMonth() + "-" + tomorrow.getMonthValue() + "-" + tomorrow.getYear(),
                ((TextView) screen.findViewById(R.id.date)).getText().toString());
    }
}
