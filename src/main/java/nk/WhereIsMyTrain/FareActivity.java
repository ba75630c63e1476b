/*
 * Shows the fare for one train between two of its stations. The train number, date and source and
 * destination codes arrive in the starting Intent. networkingForRoute fetches the train's route
 * and fills the toolbar title and running days and the station, class and quota spinners. The
 * spinner listeners keep Source, Dest, Class and Quota up to date, and the Get Fare button sends
 * those fields with date to the fare request. A successful reply makes the hidden card visible
 * with the amount, so a fare can only be built from selections after the route response has
 * arrived.
 */
package nk.WhereIsMyTrain;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.FareEnq.Fare;
import nk.WhereIsMyTrain.dataModels.Route.Day;
import nk.WhereIsMyTrain.dataModels.Route.Route;
import nk.WhereIsMyTrain.dataModels.Route.Route_;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FareActivity extends AppCompatActivity {

    /**.ads**/
    AdView bannerAd1;

    InterstitialAd interstitialAd;

    /**
     * this is the train Number inputted from the last activity
     */
    String tNum;

    /**
     * Calender object to calculate date.
     */
    Calendar cal;

    /**
     * this is the api key required for request
     */
    final String api_key="YOUR_API_KEY";

    public String tDate[];
    public String tClass[];
    public String tAvailability[];
    /**
     * this is the train date inputted by the user
     */
    String date;
    /**
     * Count of classes marked available "Y" in the route response; it sizes classCode in
     * networkingForRoute and is only ever increased, never reset.
     */
    int j = 0;
    /**
     * quotaCode and quotaName are parallel arrays: the quota spinner shows quotaName, and the
     * selected index picks the code at the same index, so index 1 shows "Tatkal" and sends "TQ".
     */
    String[] quotaCode = new String[]{"GN", "TQ", "PT", "LD", "HP", "LB"};
    String[] quotaName = new String[]{"General", "Tatkal", "Premium Tatkal", "Ladies", "Handicapped", "Lower Birth"};

    /**
     * String dest String src are from last activity
     */
    String dest, src;
    /**
     * Class, Source, Dest and Quota hold the current selections as codes and are what the fare
     * request sends; all of them are assigned only inside the route callback or its spinner
     * listeners.
     */
    String Class;
    String Source, Dest, Quota;
    String fare;

    CardView card;
    /**
     * Toolbar..
     */
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare);
        // The result card stays hidden until a fare reply with code "200" arrives.
        card = (CardView) findViewById(R.id.card);
        card.setVisibility(View.GONE);

        /**Ads..**/
        bannerAd1=(AdView)findViewById(R.id.adView);
        AdRequest adRequest1=new AdRequest.Builder().build();
        bannerAd1.loadAd(adRequest1);

        /**interstitial ad..**/
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // tNum must be read here before networkingForRoute is called below, because the route
        // request is keyed on it.
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        tNum = intent.getStringExtra("number");
        src = intent.getStringExtra("source");
        dest = intent.getStringExtra("dest");

        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Button getFare = (Button) findViewById(R.id.getFare);
        // The route request runs asynchronously, so the spinners and the fare fields stay unset
        // until its response arrives, even though the buttons are already wired up below.
        networkingForRoute();
        final Button buttonDate = (Button) findViewById(R.id.buttonDate);
        // The button first shows the date passed in from the previous screen; the picker replaces
        // it with the format built in onDateSet.
        buttonDate.setText(date);
        buttonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Calendar is taken on every click, so the picker always opens on today
                // rather than on the date the button shows.
                cal = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        cal.set(Calendar.YEAR, selectedYear);
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);
                        Log.d("Rail", "year-" + selectedYear);
                        Log.d("Rail", "month-" + selectedMonth);
                        Log.d("Rail", "day-" + selectedDay);
                        // DatePicker months are zero based, so one is added; for example day 5
                        // with month index 11 gives "5-12-" followed by the year, with no zero
                        // padding.
                        int month = selectedMonth + 1;
                        Log.d("Rail", "month" + month);
                        date = selectedDay + "-" + month + "-" + selectedYear;
                        buttonDate.setText(date);
                    }
                };
                DatePickerDialog datePickerDialog = new DatePickerDialog(FareActivity.this,
                        datePickerListener,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        getFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fare request is built from the fields at click time: train number, the
                // selected source, destination, class and quota codes, the fixed "22" argument,
                // the current date string and the key.
                APIService.getApiService().getFare(tNum, Source, Dest, "22", Class, Quota, date, api_key).enqueue(new Callback<Fare>() {
                    @Override
                    public void onResponse(Call<Fare> call, Response<Fare> response) {
                        Fare fareReply = response.body();
                        if (fareReply != null) {
                            // The response code is compared as text, so only a code whose string
                            // form is "200" shows the fare; any other code leads to the prompt to
                            // check the inputs.
                            if (fareReply.getResponseCode().toString().equals("200")) {
                                fare = fareReply.getFare().toString();
                                card.setVisibility(View.VISIBLE);
                                TextView textView = (TextView) findViewById(R.id.text1);
                                textView.setText(fare + " /-");
                            } else {
                                Toast.makeText(FareActivity.this, "Please check the info", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Retrofit gives a null body for an unsuccessful HTTP status, which
                            // lands here rather than in onFailure.
                            Toast.makeText(FareActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Fare> call, Throwable t) {
                        // onFailure covers requests that never produced a response, such as a
                        // network error.
                        Toast.makeText(FareActivity.this, "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed so it gets the same fade transition.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade replaces the default exit animation and must follow super.onBackPressed, which
        // finishes the activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Loads the route for tNum and sets up every selector on this screen from the reply. Station
     * and class arrays are built in the same order as the response lists, so a spinner position
     * maps straight back into stationList or classCode.
     */
    public void networkingForRoute() {
        APIService.getApiService().getTrainRoute(tNum, api_key).enqueue(new Callback<Route>() {

            @Override
            public void onResponse(@NonNull Call<Route> call, @NonNull Response<Route> response) {
                Route route = response.body();
                // A reply whose response code is 404 is handled like a missing body and only shows
                // the server error toast.
                if (route != null && route.getResponseCode()!=404) {
                    List<Route_> stationList = route.getRoute();
                    List<nk.WhereIsMyTrain.dataModels.Route.Class> classList = route.getTrain().getClasses();
                    // stationNames holds station names for display and stationCodes the matching
                    // station codes. Both share the index of stationList.
                    String[] stationNames = new String[stationList.size()];
                    final String[] stationCodes = new String[stationList.size()];
                    for (int i = 0; i < stationNames.length; i++) {
                        stationNames[i] = stationList.get(i).getStation().getName();
                        stationCodes[i] = stationList.get(i).getStation().getCode();
                    }
                    // Two passes: the first counts available classes to size the array, the second
                    // copies their codes in order. For classes flagged Y, N, Y, j becomes 2 and
                    // classCode holds the first and third codes.
                    for (int i = 0; i < classList.size(); i++) {
                        if (classList.get(i).getAvailable().equals("Y")) {
                            j = j + 1;
                        }
                    }
                    String[] classCode = new String[j];
                    Log.d("Rail", "j=" + j);
                    int y = 0;
                    for (int i = 0; i < classList.size(); i++) {
                        if (classList.get(i).getAvailable().equals("Y")) {
                            classCode[y] = classList.get(i).getCode();
                            y = y + 1;
                        }
                    }
                    String trainName = route.getTrain().getName() + "(" + route.getTrain().getNumber() + ")";
                    mToolbar.setTitle(trainName);
                    List<Day> activeDays = route.getTrain().getDays();
                    // Same count-then-fill pattern for the days the train runs; m is the count and
                    // z the write index.
                    int m = 0;
                    for (int n = 0; n < activeDays.size(); n++) {
                        if (activeDays.get(n).getRuns().equals("Y")) {
                            m = m + 1;
                        }
                    }

                    String[] days = new String[m];
                    Log.d("Rail", "m=" + m);
                    int z = 0;
                    for (int n = 0; n < activeDays.size(); n++) {
                        if (activeDays.get(n).getRuns().equals("Y")) {
                            days[z] = activeDays.get(n).getCode();
                            z = z + 1;
                        }
                    }
                    StringBuilder builder;
                    // Seven running days, or none at all, both show "Daily"; otherwise the day
                    // codes are joined with commas, so three running days show their three codes
                    // separated by commas.
                    if (days.length != 7 && days.length != 0) {
                        builder = new StringBuilder(days[0]);
                        for (int k = 1; k < m; k++) {
                            builder.append(",");
                            builder.append(days[k]);
                        }
                    } else {
                        builder = new StringBuilder("Daily");
                    }
                    mToolbar.setSubtitle("Runs on-" + builder.toString());

                    // s and d end at stationCodes.length when the station is not on the route
                    Log.d("Rail", "src-" + src);
                    // Linear search for the source code; when no station matches, s finishes equal
                    // to stationCodes.length.
                    int s;
                    for (s = 0; s < stationCodes.length; s++) {
                        if (src.equals(stationCodes[s])) {
                            Log.d("Rail", "S=" + s);
                            break;
                        }
                    }

                    Log.d("Rail", "dest-" + dest);
                    int d;
                    for (d = 0; d < stationCodes.length; d++) {
                        if (dest.equals(stationCodes[d])) {
                            Log.d("Rail", "D=" + d);
                            break;
                        }
                    }
                    Log.d("Rail", "D=" + d);
                    Log.d("Rail", "length" + stationCodes.length);

                    final Spinner spinnerSource = (Spinner) findViewById(R.id.spinnerSource);
                    ArrayAdapter<String> adapterSource =
                            new ArrayAdapter<String>(FareActivity.this, R.layout.custom_dropdown, stationNames);
                    adapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerSource.setAdapter(adapterSource);
                    // A source code not found on the route falls back to the first station.
                    if (s == stationCodes.length) {
                        spinnerSource.setSelection(0);
                    } else {
                        spinnerSource.setSelection(s);
                    }
                    // Source starts as the code from the Intent and is then replaced by whatever
                    // the listener records for the selected position.
                    Source = src;
                    spinnerSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The position indexes stationList directly because stationNames was
                            // filled from it in the same order.
                            Source = stationList.get(i).getStation().getCode();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    final Spinner spinnerDestination = (Spinner) findViewById(R.id.spinnerDestination);
                    ArrayAdapter<String> adapterDest =
                            new ArrayAdapter<String>(FareActivity.this, R.layout.custom_dropdown, stationNames);
                    adapterDest.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerDestination.setAdapter(adapterDest);
                    // A destination not on the route falls back to the last station, index
                    // stationCodes.length - 1.
                    if (d == stationCodes.length) {
                        spinnerDestination.setSelection(d - 1);
                    } else {
                        spinnerDestination.setSelection(d);
                    }
                    // Dest starts as the code from the Intent, even if that code was not found on
                    // the route.
                    Dest = dest;
                    spinnerDestination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            Dest = stationList.get(i).getStation().getCode();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    Spinner spinnerClass = (Spinner) findViewById(R.id.spinnerClass);
                    ArrayAdapter<String> adapterClass =
                            new ArrayAdapter<String>(FareActivity.this, R.layout.custom_dropdown, classCode);
                    adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerClass.setAdapter(adapterClass);
                    spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // classCode is the same array the adapter shows, so position i is the
                            // displayed class.
                            Class = classCode[i];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // This fallback takes the first class from the full list, which is not
                            // filtered by availability the way classCode is.
                            Class = classList.get(0).getCode();
                        }
                    });

                    Spinner spinnerQuota = (Spinner) findViewById(R.id.spinnerQuota);
                    ArrayAdapter<String> adapterQuota =
                            new ArrayAdapter<String>(FareActivity.this, R.layout.custom_dropdown, quotaName);
                    adapterQuota.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerQuota.setAdapter(adapterQuota);
                    spinnerQuota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            Quota = quotaCode[i];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // With nothing selected the quota falls back to "GN", the first entry
                            // of quotaCode.
                            Quota = "GN";
                        }
                    });
                }else {
                    Toast.makeText(FareActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Route> call, Throwable t) {
                Toast.makeText(FareActivity.this, "Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
