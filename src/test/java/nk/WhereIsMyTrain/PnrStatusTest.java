/*
 * Robolectric tests of the PNR-status screen: ask opens it, types the given number and presses the
 * button, and each test checks the passenger list or the toast that follows.
 */
package nk.WhereIsMyTrain;

import static nk.WhereIsMyTrain.TrainsBwStationsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
public class PnrStatusTest {
    @Rule
    public Api api = new Api();

    private static Activity ask(String pnr) {
        Activity screen = Robolectric.setupActivity(PnrStatusActivity.class);
        ((EditText) screen.findViewById(R.id.pnrNumber)).setText(pnr);
        screen.findViewById(R.id.getPnrStatus).performClick();
        return screen;
    }

    @Test
    public void listsPassengersWithBookingAndCurrentStatus() {
        ListView list = ask("2458001237").findViewById(R.id.passengerList);
        Api.await(() -> list.getAdapter().getCount() == 3);
        // getView with a null convertView builds row index 2, the third passenger, afresh.
        View last = list.getAdapter().getView(2, null, list);
        assertEquals("3", text(last, R.id.passengerId));
        assertEquals("WL 1", text(last, R.id.currentStatus));
        assertEquals("WL 5", text(last, R.id.bookingStatus));
    }

    @Test
    public void emptyFieldIsRefusedWithoutAsking() {
        ask("");
        // Read straight after the click with no wait, since an empty field is refused before any
        // request is made.
        assertEquals("Please enter the PNR number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownPnrIsReported() {
        ask("1111111111");
        Api.await(() -> "PNR not found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
