/*
 * Builds the main menu and wires each entry to the screen it opens. onCreate walks the two arrays
 * by index, so an id and its screen must sit at the same position; the loop runs over the id
 * array, so a shorter screen array throws ArrayIndexOutOfBoundsException.
 */
package nk.WhereIsMyTrain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The main screen: one entry per screen, each opened with the fade the other screens use.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Entry ids and the screens they open, at the same index.
     */
    private final int[] entries = {R.id.trainsBwStations, R.id.liveStatus, R.id.seatAvailability, R.id.fareEnquiry,
            R.id.stationStatus, R.id.trainRoute, R.id.cancelledTrains, R.id.rescheduledTrains, R.id.berthFinder, R.id.pnrStatus};
    private final Class<?>[] screens = {TrainsBwStations.class, LiveStatusActivity.class, SeatAvailability.class, FareEnquiry.class,
            StationStatus.class, TrainRoute.class, CancelledTrains.class, RescheduledTrains.class, BerthFinder.class, PnrStatusActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        for (int i = 0; i < entries.length; i++) {
            // Copied into a final local so each listener keeps its own iteration's screen instead
            // of reading the array when clicked.
            final Class<?> screen = screens[i];
            findViewById(entries[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, screen));
                    // Must follow startActivity so that this launch uses the fade in place of the
                    // default transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }
    }
}
