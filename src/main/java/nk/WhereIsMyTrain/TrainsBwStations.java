/*
 * Collects a source station, a destination station and a travel date, then opens the list of
 * trains between them. Each of the two auto-complete fields has its own StationListAdaptor. Every
 * text change queries getStationList, and a response updates that field's adaptor only if the
 * field still holds the queried text. Picking a suggestion stores the station code in src or dest
 * and rewrites the field as "name-code". The date starts as today and can be changed through a
 * DatePickerDialog. The get-trains button starts TrainBwStn_list only after the date and both
 * codes are set.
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

public class TrainsBwStations extends AppCompatActivity {

    AdView bannerAd1,bannerAdTop;
    /**
     * Loaded in onCreate and checked in onBackPressed, which shows it instead of going back
     * directly when loading has finished.
     */
    private InterstitialAd interstitialAd;
    private Button selectDate;

    private Calendar cal;
    private AutoCompleteTextView source;
    private AutoCompleteTextView destination;
    /**
     * src and dest hold station codes. They are set only when a suggestion is picked, and typing
     * over the picked text clears them.
     */
    private String src;
    private String dest;
    /**
     * Refilled from the current day each time the picker opens and used as its initial date. The
     * month is zero-based, as Calendar returns it.
     */
    int year, month, dayOfMonth;
    /**
     * Holds today's date from onCreate on, and a picked date replaces it.
     */
    private String date;
    private String mSelectedDate;

    private StationListAdaptor sourceListAdaptor;
    /**
     * The source field uses sourceListAdaptor and the destination field uses destListAdaptor. In
     * getStationList, identifier 0 selects the first and identifier 1 the second.
     */
    private StationListAdaptor destListAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_bw_stations);
        mSelectedDate = null;

        Toolbar mToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bannerAdTop =(AdView) findViewById(R.id.adView2);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        bannerAdTop.loadAd(adRequest1);

        bannerAd1 =(AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd1.loadAd(adRequest);

        interstitialAd = new InterstitialAd(TrainsBwStations.this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        Toast.makeText(TrainsBwStations.this, "Please select source and destination", Toast.LENGTH_SHORT).show();

        selectDate = findViewById(R.id.select_date);

        Date d = new Date();
        // Gives a two-digit day, a two-digit month and a four-digit year, separated by hyphens.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        date = formatter.format(d);
        selectDate.setText(date);

        Button button = findViewById(R.id.get_trains);



        source = findViewById(R.id.source);
        sourceListAdaptor = new StationListAdaptor(TrainsBwStations.this, R.layout.train_list_item);
        source.setAdapter(sourceListAdaptor);

        destination = findViewById(R.id.destinatoin);
        destListAdaptor = new StationListAdaptor(TrainsBwStations.this, R.layout.train_list_item);
        destination.setAdapter(destListAdaptor);

        source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String name = sourceListAdaptor.getItem(position).getName();
                // src is set before setText, so when the watcher runs on the new text it finds the
                // "-" + src ending and keeps the code.
                src = sourceListAdaptor.getItem(position).getCode();
                source.setText(name + "-" + src);
            }
        });

        destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dest = destListAdaptor.getItem(position).getCode();
                String name = destListAdaptor.getItem(position).getName();
                // dest is set before setText for the same reason: afterTextChanged then keeps the
                // code.
                destination.setText(name + "-" + dest);
            }
        });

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
                // Runs on every change, including the programmatic setText after a pick, so
                // picking a station also sends a query for the full "name-code" text. For example,
                // with src "ABC", the text "Foo-ABC" keeps the code, while deleting one character
                // to get "Foo-AB" clears it.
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
                // Same rule as the source field. The code stays only while the text still ends
                // with "-" plus dest.
                if (!s.toString().endsWith("-" + dest)) dest = null;
                getStationList(s.toString(), 1);
            }
        });

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker always opens on the current date, not on a date picked earlier.
                cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(TrainsBwStations.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // selectedMonth is zero-based, hence the +1. The parts are not
                        // zero-padded, so day 5 with month index 2 gives "5-3-" followed by the
                        // year, unlike the padded default format.
                        date = selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear;
                        selectDate.setText(date);
                    }
                }, year, month, dayOfMonth);

                // The minimum date is set only on API levels above KITKAT, and there it keeps days
                // before today from being picked.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                }
                dialog.show();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The date is checked first, then both station codes. The codes come only from
                // picking a suggestion, so typed text alone does not pass this check.
                if (date == null) {
                    Toast.makeText(TrainsBwStations.this, "Please select the date", Toast.LENGTH_SHORT).show();
                } else if (src == null || dest == null) {
                    Toast.makeText(TrainsBwStations.this, "Please insert source and destination", Toast.LENGTH_SHORT).show();
                } else {
                    Intent aIntent = new Intent(TrainsBwStations.this, TrainBwStn_list.class);
                    // The extras carry the dd-MM-yyyy or picker-built date string, the two station
                    // codes and the string "true" under "tws".
                    aIntent.putExtra("date", date);
                    aIntent.putExtra("source", src);
                    aIntent.putExtra("destination", dest);
                    aIntent.putExtra("tws","true");
                    startActivity(aIntent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

            }
        });

    }


    /**
     * Responses can arrive in any order. Only one for the text still in the field replaces the
     * chosen adapter's list.
     */
    private void getStationList(String query, final int identifier) {
        // The key is passed first to getStationList, followed by the query text.
        String api_key = "YOUR_API_KEY";

        Call<StationAutoCompleteResponseModel> stationAutoCompleteResponseModelCall = APIService.getApiService().getStationList(api_key, query);
        stationAutoCompleteResponseModelCall.enqueue(new Callback<StationAutoCompleteResponseModel>() {
            @Override
            public void onResponse(Call<StationAutoCompleteResponseModel> call, Response<StationAutoCompleteResponseModel> response) {
                if (response.isSuccessful()) {
                    // Drops stale answers. If "De" and then "Del" are typed, a late response for
                    // "De" no longer matches the field's text and is ignored.
                    if (!query.equals((identifier == 0 ? source : destination).getText().toString())) return;
                    List<StationModel> stationModels = response.body().getStations();

                    if (identifier == 0)
                        sourceListAdaptor.setList(stationModels);
                    if (identifier == 1)
                        destListAdaptor.setList(stationModels);
                } else {
                    // A non-success status is only logged, and the adaptor keeps its earlier
                    // suggestions.
                    Log.i("call failure", response.raw().toString());
                }
            }

            // Failures are dropped silently, so the field keeps whatever suggestions it already
            // had.
            @Override
            public void onFailure(Call<StationAutoCompleteResponseModel> call, Throwable t) {


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closing the ad finishes the activity directly, so this path skips the fade used in the
        // else branch.
        if (interstitialAd.isLoaded()) {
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

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar Up arrow through onBackPressed so it gets the same interstitial
        // handling.
        onBackPressed();
        return true;
    }

}
