/*
 * Lets the user type a PNR number, asks the railway API for its status and fills a passenger list
 * with the reply. onCreate builds the list adapter and the button listener. A click with a
 * non-empty number calls networking, and its callback either shows a toast or hands the passengers
 * to the adapter. Back and the toolbar's up arrow both leave the screen with a fade.
 */
package nk.WhereIsMyTrain;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.pnr.PnrStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the status of one PNR and lists its passengers with their current and booking status.
 */
public class PnrStatusActivity extends AppCompatActivity {
    /**
     * Sent as the apikey query parameter with every PNR request.
     */
    final String api_key = "YOUR_API_KEY";
    private EditText pnr;
    private PassengerListAdaptor passengerListAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pnr = (EditText) findViewById(R.id.pnrNumber);
        passengerListAdaptor = new PassengerListAdaptor(this, R.layout.passenger_list_item);
        ListView list = (ListView) findViewById(R.id.passengerList);
        list.setAdapter(passengerListAdaptor);

        findViewById(R.id.getPnrStatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = pnr.getText().toString();
                // Only a zero-length field is refused here; a field of spaces is still sent.
                if (number.isEmpty()) {
                    Toast.makeText(PnrStatusActivity.this, "Please enter the PNR number", Toast.LENGTH_SHORT).show();
                } else {
                    networking(number);
                }
            }
        });
    }

    private void networking(String number) {
        // enqueue sends the request off the main thread, and APIService posts the callback back to
        // the main thread, so views can be updated inside it.
        APIService.getApiService().getPnrStatus(number, api_key).enqueue(new Callback<PnrStatus>() {
            @Override
            public void onResponse(Call<PnrStatus> call, Response<PnrStatus> response) {
                PnrStatus status = response.body();
                // A missing body, as Retrofit gives for an HTTP error status, and a body whose
                // responseCode is not 200 are both reported as not found.
                if (status == null || status.getResponseCode() != 200) {
                    Toast.makeText(PnrStatusActivity.this, "PNR not found", Toast.LENGTH_SHORT).show();
                } else {
                    passengerListAdaptor.setList(status.getPassengers());
                }
            }

            @Override
            public void onFailure(Call<PnrStatus> call, Throwable t) {
                // Reached when no HTTP response arrives at all, for example when the connection is
                // refused.
                Toast.makeText(PnrStatusActivity.this, "Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed so it gets the same fade, and returning true marks the
        // event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Placed after super.onBackPressed, which starts the finish, so the fade replaces its exit
        // animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
