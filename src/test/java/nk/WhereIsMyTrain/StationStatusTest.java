/*
 * Robolectric tests of the station-status screen. A station is picked from the autocomplete
 * through Api.pick, and the window2 button asks for trains. The tests check the list rows, their
 * dialog, the error toast and the refusal without a pick. The first test rewrites the KOTA stop of
 * the data's trains relative to the current time, so which trains fall in the window does not
 * depend on when it runs.
 */
package nk.WhereIsMyTrain;

import static nk.WhereIsMyTrain.TrainsBwStationsTest.text;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationStatusTest {
    @Rule
    public Api api = new Api();

    /**
     * Taken once per test instance, so every inMinutes call in a test, in the data and in the
     * assertions alike, counts from the same moment.
     */
    private final LocalTime now = LocalTime.now();

    private String inMinutes(int minutes) {
        // LocalTime.toString gives HH:mm or longer, so the first five characters are hours and
        // minutes. Times wrap past midnight: 23:50 plus 20 gives 00:10.
        return now.plusMinutes(minutes).toString().substring(0, 5);
    }

    @Test
    public void listsTrainsDueInTheNextHoursAndRowDialogActs() throws Exception {
        // Kota's trains: 12952 on time in an hour, 12904 (45 minutes late) in a quarter, 12910 past the window.
        int[][] minutes = {{60, 70}, {-30, -20}, {300, 310}};
        api.useChanged(data -> {
            // train counts KOTA stops in the order the trains come, so the n-th train with a KOTA
            // stop gets minutes[n]; a fourth such train would run past the array.
            int train = 0;
            for (JsonElement t : data.getAsJsonArray("trains")) {
                for (JsonElement s : t.getAsJsonObject().getAsJsonArray("stops")) {
                    JsonObject stop = s.getAsJsonObject();
                    if (stop.get("code").getAsString().equals("KOTA")) {
                        stop.addProperty("arr", inMinutes(minutes[train][0]));
                        stop.addProperty("dep", inMinutes(minutes[train][1]));
                        stop.addProperty("day", 1);
                        train++;
                    }
                }
            }
        });
        Activity status = Robolectric.setupActivity(StationStatus.class);
        Api.pick((AutoCompleteTextView) status.findViewById(R.id.stationAuto), "kota", "KOTA");
        status.findViewById(R.id.window2).performClick();
        ListView list = status.findViewById(R.id.listSS);
        Api.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View onTime = list.getAdapter().getView(0, null, list);
        assertEquals("12952", text(onTime, R.id.tNum));
        assertEquals(inMinutes(60), text(onTime, R.id.tActArr));
        assertEquals("RIGHT TIME", text(onTime, R.id.tDelay));
        View late = list.getAdapter().getView(1, null, list);
        assertEquals("GOLDEN TEMPLE MAIL", text(late, R.id.tName));
        assertEquals(inMinutes(-30), text(late, R.id.tSchArr));
        // 45 minutes late: the scheduled arrival 30 minutes ago becomes 15 minutes ahead, and the
        // departure 20 minutes ago becomes 25 ahead.
        assertEquals(inMinutes(15), text(late, R.id.tActArr));
        assertEquals(inMinutes(25), text(late, R.id.tActDep));
        assertEquals("LATE 00:45", text(late, R.id.tDelay));

        shadowOf(list).performItemClick(1);
        // Item 0 of the row's dialog opens live status for that row's train; item 1 on the first
        // row copies its number to the clipboard.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent live = shadowOf(status).getNextStartedActivity();
        assertEquals(LiveStatusActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("12904", live.getStringExtra("number"));
        shadowOf(list).performItemClick(0);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ClipboardManager clipboard = (ClipboardManager) status.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12952", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void serverErrorIsReported() {
        Activity status = Robolectric.setupActivity(StationStatus.class);
        Api.pick((AutoCompleteTextView) status.findViewById(R.id.stationAuto), "kota", "KOTA");
        api.answerErrors();
        status.findViewById(R.id.window2).performClick();
        // The hidden progress bar marks the failed request as handled before the toast is read.
        Api.await(() -> !status.findViewById(R.id.simpleRoundProgressBar).isShown());
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesToAskBeforeAStationIsPicked() {
        Activity status = Robolectric.setupActivity(StationStatus.class);
        ((AutoCompleteTextView) status.findViewById(R.id.stationAuto)).setText("kota");
        status.findViewById(R.id.window2).performClick();
        assertEquals("Please select station", ShadowToast.getTextOfLatestToast());
    }
}
