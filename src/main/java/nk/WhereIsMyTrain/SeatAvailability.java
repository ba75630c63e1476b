/*
 * Collects a source station, a destination station and a travel date, then opens TrainBwStn_list
 * with them. Each edit of either station field sends a suggestion lookup, and the result goes into
 * that field's own adaptor. Picking a suggestion stores the station code in src or dest. The text
 * watchers clear that code once the text no longer ends with it. Submit passes the codes rather
 * than the typed text, along with the date and a "tws" flag; two banners load on create, and an
 * interstitial, if loaded, is shown when leaving.
 */
package nk.WhereIsMyTrain;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.StationAutoCompleteResponseModel;
import nk.WhereIsMyTrain.dataModels.StationModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeatAvailability extends AppCompatActivity {
    AdView bannerAd1, bannerAdTop;
    /**
     * Today's date, read each time the picker opens and used as its starting values.
     */
    int month, year, dayOfMonth;
    private String dest;
    private String src;
    private String date;
    private Button selectDate;
    private AutoCompleteTextView source;
    private AutoCompleteTextView destination;
    private Calendar cal;
    private String input;
    private Boolean sourceCall = true, destCall = true;
    private final String api_key = "YOUR_API_KEY";
    /**
     * Separate adaptors, so each field keeps its own suggestion list.
     */
    private StationListAdaptor sourceListAdaptor;
    private StationListAdaptor destListAdaptor;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_bw_stations);
        Toolbar toolbarVF = findViewById(R.id.toolBar);
        toolbarVF.setTitle("Seat Availability");
        setSupportActionBar(toolbarVF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bannerAdTop = findViewById(R.id.adView2);
        AdRequest adRequest1 =new AdRequest.Builder().build();
        bannerAdTop.loadAd(adRequest1);

        bannerAd1 = findViewById(R.id.adView);
        AdRequest adRequest =new AdRequest.Builder().build();
        bannerAd1.loadAd(adRequest);

        // Loaded at once so it may be ready by the time the user goes back.
        interstitialAd =new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        Toast.makeText(this, "Please select source and destination", Toast.LENGTH_SHORT).show();
        selectDate = findViewById(R.id.select_date);
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // date starts as today, zero-padded, such as "05-03-" plus the year; the picker below
        // writes it unpadded.
        date = df.format(dt);
        selectDate.setText(date);
        Button submit = findViewById(R.id.get_trains);
        source = findViewById(R.id.source);
        sourceListAdaptor = new StationListAdaptor(this,R.layout.train_list_item);
        source.setAdapter(sourceListAdaptor);
        destination = findViewById(R.id.destinatoin);
        destListAdaptor = new StationListAdaptor(this,R.layout.train_list_item);
        destination.setAdapter(destListAdaptor);
        // src holds the station code, not the visible text. It is set only by picking a
        // suggestion, so typing a name alone leaves it null.
        source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str_name = sourceListAdaptor.getItem(position).getName();
                // The code is stored before setText because setText fires the text watcher, which
                // keeps src only if the text ends with "-" plus it. Picking name Alpha with code
                // ALP gives "Alpha-ALP", which ends with "-ALP", so src survives.
                src = sourceListAdaptor.getItem(position).getCode();
                source.setText(str_name + "-" + src);
            }
        });
        destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same order as for source: dest is set before the text so the watcher keeps it.
                dest = destListAdaptor.getItem(position).getCode();
                String str_name = destListAdaptor.getItem(position).getName();
                destination.setText(str_name + "-" + dest);
            }
        });
        // Every edit sends a lookup. Only the response for the text still in the field decides the
        // suggestions shown.
        source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing over a picked station drops its code until a suggestion is picked again.
                if (!s.toString().endsWith("-" + src)) src = null;
                // Identifier 0 routes the reply to the source adaptor. Setting the text after a
                // pick also sends a lookup, for the combined name and code.
                getStationList(s.toString(), 0);
            }
        });

        destination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().endsWith("-" + dest)) dest = null;
                // Identifier 1 routes the reply to the destination adaptor.
                getStationList(s.toString(), 1);
            }
        });
        selectDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens on today each time, not on the date already chosen.
                cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(SeatAvailability.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        date = dayOfMonth + "-" + (month + 1) + "-" + year;
                        selectDate.setText(date);
                    }
                }, year, month, dayOfMonth);
                // Above KitKat the picker blocks days before today; on KitKat and older any date
                // can be picked.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                    dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                dialog.show();
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (date == null) {
                    Toast.makeText(SeatAvailability.this, "Please select the date", Toast.LENGTH_SHORT).show();
                } else {
                    // Checks the codes, not the field text, so a field edited after its pick
                    // counts as empty even though it still shows a name.
                    if (src != null && dest != null) {
                        Intent i = new Intent(SeatAvailability.this, TrainBwStn_list.class);

                        // Extras read by TrainBwStn_list: the date string as displayed, the two
                        // station codes, and "tws" as the string "false", not a boolean.
                        i.putExtra("date", date);
                        i.putExtra("source", src);
                        i.putExtra("destination", dest);
                        i.putExtra("tws", "false");
                        startActivity(i);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Toast.makeText(SeatAvailability.this, "Please insert source and destination", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is ready it is shown, and the activity finishes when it closes,
        // without the fade; otherwise the normal back step runs with the fade.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        } else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * The toolbar's up arrow shares the back path, including the interstitial.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The parameter input shadows the field of the same name. identifier picks the field, 0 for
     * source and 1 for destination; other values send a request whose result is not used.
     */
    private void getStationList(String input, final int identifier) {
        APIService.getApiService().getStationList(api_key, input).enqueue(new Callback<StationAutoCompleteResponseModel>() {
            @Override
            public void onResponse(Call<StationAutoCompleteResponseModel> call, Response<StationAutoCompleteResponseModel> response) {
                if (response.isSuccessful()) {
                    if (!input.equals((identifier == 0 ? source : destination).getText().toString())) return;
                    // The reply's list replaces the adaptor's list as is, and setList makes the
                    // dropdown refresh.
                    List<StationModel> stationModels = response.body().getStations();

                    if (identifier == 0) {
                        sourceListAdaptor.setList(stationModels);
                    }
                    if (identifier == 1) {
                        destListAdaptor.setList(stationModels);
                    }


                } else {
                    // Unsuccessful replies are only logged, so the suggestions keep their last
                    // list.
                    Log.i("call failure", response.raw().toString());
                }
            }

            // Network failures are ignored, leaving the previous suggestions in place.
            @Override
            public void onFailure(Call<StationAutoCompleteResponseModel> call, Throwable t) {

            }
        });
    }
}
