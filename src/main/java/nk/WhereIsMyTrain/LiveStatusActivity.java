/*
 * Shows a train's live running status at one station on its route, for today or yesterday. The
 * train number comes from the "number" intent extra or from a numeric input dialog. trainstation()
 * then loads the route into a spinner, keeping station names and codes in parallel arrays.
 * Selecting a station stores its code in stnCode and calls networkingLive(), which asks for the
 * status of mTrainNo at stnCode on mDate, fills the time and status views and, on a body response
 * code of 200, calls updateUI() to reveal the info panel. Both network calls read the shared
 * fields at the moment they are made, so mTrainNo, mDate and stnCode must be set before the call
 * that needs them.
 */
package nk.WhereIsMyTrain;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.Route.Route;
import nk.WhereIsMyTrain.dataModels.Route.Route_;
import nk.WhereIsMyTrain.dataModels.livestatusnew.Live;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveStatusActivity extends AppCompatActivity {
    /**
     * Parallel arrays rebuilt on each successful route load: index i of sNames and sCode is the
     * same station, and a spinner position indexes straight into sCode.
     */
    public String[] sNames;
    public String[] sCode;
    ProgressBar simpleProgressBar;
    Button yesterday;
    Button today;
    Button btnIRCTC;
    Calendar cal;
    Spinner chooseStn;
    /**
     * stnCode outlives a route reload so the same station can be reselected. mDate is built as
     * day-month-year with no zero padding, so the fifth day of the third month starts "5-3-".
     */
    private String mPosition, mStatus, stnCode, delay, mTrainNo, mTrainName, mDate, mStartDate, mSchDep, mActDep, mActArr, mSchArr, mDistance, TrainNo;
    private LinearLayout info;
    /**
     * Read from the status reply and unboxed by the arrival and departure checks in
     * networkingLive().
     */
    Boolean hasArr, hasDep;
    /**
     * Late minutes as returned by the status reply; networkingLive() casts it to double before
     * formatting.
     */
    Object mDelay;
    AdView bannerAd1;
    private LinearLayout linearIRCTC;
    TextView textIRCTC;
    /**
     * Sent with both the route request and the status request.
     */
    final String api_key = "YOUR_API_KEY";

    /**
     * Wires up the views and the listeners. With a train number in the intent it sets today's date
     * and loads the route at once; without one it opens the input dialog and leaves mDate null for
     * that dialog to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status);
        linearIRCTC = findViewById(R.id.Lirctc);
        textIRCTC = findViewById(R.id.textIrctc);
        btnIRCTC = findViewById(R.id.btnIRCTC);
        // The enquiry-link panel stays visible until a successful status reply hides it in
        // updateUI().
        linearIRCTC.setVisibility(View.VISIBLE);
        simpleProgressBar = findViewById(R.id.simpleProgressBar);
        simpleProgressBar.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bannerAd1 = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd1.loadAd(adRequest);
        chooseStn = (Spinner) findViewById(R.id.spin);
        info = findViewById(R.id.Info);
        // The info panel and the two date buttons stay hidden until a station is selected;
        // onItemSelected shows the buttons.
        info.setVisibility(View.GONE);
        yesterday = (Button) findViewById(R.id.Yesterday);
        yesterday.setVisibility(View.GONE);
        today = (Button) findViewById(R.id.Today);
        today.setVisibility(View.GONE);
        Intent intent = this.getIntent();
        mTrainNo = intent.getStringExtra("number");
        if (mTrainNo == null) {
            Log.d("Rail", "train null" + mDate);
            alertDialogue();

        } else {
            Log.d("Rail", "train not null/intent" + mDate);
            cal = Calendar.getInstance();
            int mDay = cal.get(Calendar.DAY_OF_MONTH);
            int mMonth = cal.get(Calendar.MONTH);
            int mYear = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
            mDate = Integer.toString(mDay) + "-" + Integer.toString((mMonth + 1)) + "-" + Integer.toString(mYear);
            simpleProgressBar.setVisibility(View.VISIBLE);
            // The live query is not started here; it starts from the spinner's selection listener
            // once the route has loaded.
            trainstation();
        }
        Button changeTrain = (Button) findViewById(R.id.changeTrain);
        changeTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // builder.show() in alertDialogue() returns without waiting for the user, so the
                // spinner is shown again straight away and only the info panel stays hidden.
                chooseStn.setVisibility(View.GONE);
                Log.d("Rail", "change train clicked" + mDate);
                alertDialogue();
                chooseStn.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
            }
        });
        yesterday.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                simpleProgressBar.setVisibility(View.VISIBLE);
                cal = Calendar.getInstance();
                // Subtracting one day also rolls back the month and year, so the first day of a
                // month becomes the last day of the previous month.
                cal.add(Calendar.DATE, -1);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                int mMonth = cal.get(Calendar.MONTH);
                int mYear = cal.get(Calendar.YEAR);
                mDate = Integer.toString(mDay) + "-" + Integer.toString((mMonth + 1)) + "-" + Integer.toString(mYear);
                Log.d("Rail", "Yesterday" + mDate);
                // Objects.equals accepts a null mTrainNo; null is not equal to "", so a null
                // number still goes to the else branch.
                if (Objects.equals(mTrainNo, "")) {
                    Toast.makeText(LiveStatusActivity.this, "Please enter the train number", Toast.LENGTH_SHORT).show();
                } else {
                    // Both calls are asynchronous. The route reload rebinds the spinner to the same
                    // station, while networkingLive uses whatever stnCode holds at this moment.
                    trainstation();
                    networkingLive();
                }

            }
        });
        today.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Unlike yesterday's handler, this one only re-queries the status and does not
                // reload the route.
                simpleProgressBar.setVisibility(View.VISIBLE);
                cal = Calendar.getInstance();
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                int mMonth = cal.get(Calendar.MONTH);
                int mYear = cal.get(Calendar.YEAR);
                mDate = Integer.toString(mDay) + "-" + Integer.toString((mMonth + 1)) + "-" + Integer.toString(mYear);
                Log.d("Rail", "Today" + mDate);
                if (Objects.equals(mTrainNo, "")) {
                    Toast.makeText(LiveStatusActivity.this, "Please enter the train number", Toast.LENGTH_SHORT).show();
                } else {

                    networkingLive();

                }

            }
        });
        btnIRCTC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the railway enquiry web page in a browser through an implicit ACTION_VIEW
                // intent.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("https://enquiry.indianrail.gov.in/mntes/"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed()

    {
        super.onBackPressed();
        // Plays a fade transition when this screen closes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }


    /**
     * Asks for a train number in a numeric field. OK stores it and reloads the route; Cancel only
     * restores the panels.
     */
    private void alertDialogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_train_number);
        final EditText inputTrain = new EditText(this);
        inputTrain.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(inputTrain);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTrainNo = inputTrain.getText().toString();
                // A date set earlier, for example by the Yesterday button, is kept when the train
                // is changed; today's date is used only when none was set.
                if (mDate == null) {
                    cal = Calendar.getInstance();
                    int mDay = cal.get(Calendar.DAY_OF_MONTH);
                    int mMonth = cal.get(Calendar.MONTH);
                    int mYear = cal.get(Calendar.YEAR);
                    mDate = Integer.toString(mDay) + "-" + Integer.toString((mMonth + 1)) + "-" + Integer.toString(mYear);
                }

                Log.d("Rail", "Train entered " + mTrainNo);
                Log.d("Rail", "date entered " + mDate);
                // The route request goes out even for an empty number; the toasts below only tell
                // the user what to do next.
                trainstation();
                if (Objects.equals(mTrainNo, "")) {
                    Toast.makeText(LiveStatusActivity.this, "Please enter the train number", Toast.LENGTH_SHORT).show();
                } else {
                    // The date buttons this toast refers to only appear after a station is
                    // selected.
                    Toast.makeText(LiveStatusActivity.this, "Please select date", Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("Rail", "Cancled");
                        // If a train was shown before, cancelling brings back its panels, which
                        // the change-train handler had hidden.
                        if (mTrainNo != null) {
                            info.setVisibility(View.VISIBLE);
                            chooseStn.setVisibility(View.VISIBLE);
                        }
                        dialog.cancel();
                    }
                });
        builder.show();
    }


    /**
     * Requests the route of mTrainNo and binds its stations to the spinner. Retrofit runs
     * enqueue() in the background and, on Android, delivers the callbacks on the main thread, so
     * the views can be touched directly.
     */
    private void trainstation() {
        Log.d("Rail", "API calls for stations " + mDate + " " + mTrainNo);
        Call<Route> call = APIService.getApiService().getTrainRoute(mTrainNo, api_key);
        call.enqueue(new Callback<Route>() {
            @Override
            public void onResponse(Call<Route> call, Response<Route> response) {
                Route pojo = response.body();
                // A null body covers a non-2xx reply or an unparsable one. In that case, or with no
                // stations, the spinner keeps its previous contents.
                if (pojo == null || pojo.getResponseCode() == 404 || pojo.getRoute() == null || pojo.getRoute().isEmpty()) {
                    Toast.makeText(LiveStatusActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                } else {
                    List<Route_> r = pojo.getRoute();
                    // Both arrays are sized to the route length, so every spinner position has a
                    // matching code.
                    int size = r.size();
                    sNames = new String[size];
                    sCode = new String[size];
                    for (int i = 0; i < sNames.length; i++) {
                        sNames[i] = r.get(i).getStation().getName();
                        sCode[i] = r.get(i).getStation().getCode();
                    }

                    Spinner spin = (Spinner) findViewById(R.id.spin);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(LiveStatusActivity.this, R.layout.custom_dropdown, sNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // After the adapter is set, indexOf gives -1 when stnCode is null or is not on
                    // the new route, and Math.max turns that into the first station.
                    spin.setAdapter(adapter);
                    // A reload of the same train keeps the chosen station selected.
                    spin.setSelection(Math.max(0, Arrays.asList(sCode).indexOf(stnCode)));
                    // Only the first load falls back to the first code. After a train change,
                    // stnCode keeps the old code until the listener replaces it.
                    if (stnCode == null) {
                        stnCode = sCode[0];
                    }

                    // A new listener is set on each load. Every selection stores the code, shows
                    // the date buttons, hides the previous result and starts a new status query.
                    spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                            stnCode = sCode[position];
                            today.setVisibility(View.VISIBLE);
                            yesterday.setVisibility(View.VISIBLE);
                            info.setVisibility(View.GONE);
                            simpleProgressBar.setVisibility(View.VISIBLE);
                            networkingLive();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Falls back to the first station when the spinner reports no
                            // selection.
                            stnCode = sCode[0];
                            networkingLive();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<Route> call, Throwable t) {
                // A failed route request hides the spinner's progress bar and reports a connection
                // problem.
                simpleProgressBar.setVisibility(View.GONE);
                Toast.makeText(LiveStatusActivity.this, "check your connection", Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Queries the status of mTrainNo at stnCode on mDate, using the values those fields hold when
     * the call is made. A non-2xx reply only shows a toast.
     */
    private void networkingLive() {
        Log.d("Rail", "API calls for live status " + mDate + " " + mTrainNo);

        Call<Live> call = APIService.getApiService().getstatus(mTrainNo, stnCode, mDate, api_key);
        call.enqueue(new Callback<Live>() {
            @Override
            public void onResponse(Call<Live> call, Response<Live> response) {
                if (response.isSuccessful()) {
                    Live pojo = response.body();
                    // A no-data reply may come without the train or its status.
                    if (pojo.getTrain() == null || pojo.getStatus() == null) {
                        simpleProgressBar.setVisibility(View.GONE);
                        Toast.makeText(LiveStatusActivity.this, "No data available", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // All fields are copied, and the time views below filled, before the body's
                    // response code is checked. A reply later reported as "Invalid info" therefore
                    // still updates those views.
                    mStartDate = pojo.getStartDate();
                    mTrainName = pojo.getTrain().getName();
                    TrainNo = pojo.getTrain().getNumber();
                    mActArr = pojo.getStatus().getActarr();
                    mSchArr = pojo.getStatus().getScharr();
                    mSchDep = pojo.getStatus().getSchdep();
                    mActDep = pojo.getStatus().getActdep();
                    mPosition = pojo.getPosition();
                    hasArr = pojo.getStatus().getHasArrived();
                    hasDep = pojo.getStatus().getHasDeparted();
                    mDelay = pojo.getStatus().getLatemin();
                    // Delay is given in minutes; shown as minutes early or hours:minutes late
                    if (mDelay != null) {
                        // The cast unboxes through Double, so latemin must arrive as a Double; any
                        // other boxed type throws ClassCastException here.
                        double lateMinutes = (double) mDelay;
                        Log.d("Rail", "lateMinutes = " + lateMinutes);
                        double minutes = lateMinutes % 60;
                        String minutesText = String.valueOf(minutes);
                        Log.d("Rail", "minutesText = " + minutesText);
                        if (mDelay.toString().contains("-")) {
                            // All the minutes early, with the minus sign: -75.0 gives "-75".
                            delay = "Before time " + (int) lateMinutes + " Mins";
                        } else {
                            // (int) binds before the division. For lateMinutes = 135.0 this
                            // gives 135 / 60 = 2 and "15.0" gives "15", so the text reads
                            // "2:15 Hrs". Minutes are not padded, so 125.0 gives "2:5".
                            delay = "Delayed by " + String.valueOf((int) lateMinutes / 60) + ":" + minutesText.substring(0, minutesText.length() - 2) + " Hrs";
                        }
                    } else {
                        delay = "--";
                    }
                    // Departure takes precedence: any reply with hasDep true reads as departed.
                    // The four branches cover every true/false pair, so "--" is reached only if
                    // neither pair matches.
                    if (hasArr && hasDep) {
                        mStatus = "Train has departed from the station";
                    } else if (hasDep && !hasArr) {
                        mStatus = "Train has departed from the station";
                    } else if (!hasDep && !hasArr) {
                        mStatus = "Train is yet to reach at the station";
                    } else if (hasArr && !hasDep) {
                        mStatus = "Train is at the station";
                    } else {
                        mStatus = "--";
                    }

                    mStartDate = pojo.getStartDate();

                    TextView schArrValue = (TextView) findViewById(R.id.schArrValue);
                    schArrValue.setText(mSchArr);

                    TextView actArrValue = (TextView) findViewById(R.id.actArrValue);
                    // Actual arrival is shown in pink only when it differs from the scheduled time
                    // and is not "00:00"; otherwise it stays black.
                    if(!mActArr.equals(mSchArr)){
                        if(!mActArr.equals("00:00")) {
                            actArrValue.setTextColor(Color.parseColor("#f62a66"));
                            Log.d("Rail", "arr changed-" + mActArr);
                        }else{
                            actArrValue.setTextColor(Color.parseColor("#000000"));
                        }
                    }else {
                        actArrValue.setTextColor(Color.parseColor("#000000"));
                    }
                    // When actual arrival is "00:00", the scheduled arrival is shown in its place.
                    if(mActArr.equals("00:00")){
                        actArrValue.setText(mSchArr);
                    }else{
                        actArrValue.setText(mActArr);

                    }

                    TextView schDepValue = (TextView) findViewById(R.id.schDepValue);
                    schDepValue.setText(mSchDep);

                    TextView actDepValue = (TextView) findViewById(R.id.actDepValue);
                    // This one comparison of actual and scheduled departure also decides the
                    // colour of the status and last-location views below.
                    if (!mActDep.equals(mSchDep)) {
                        actDepValue.setTextColor(Color.parseColor("#f62a66"));
                    } else {
                        actDepValue.setTextColor(Color.parseColor("#000000"));
                    }
                    actDepValue.setText(mActDep);

                    TextView statusValue = (TextView) findViewById(R.id.statusValue);
                    if (!mActDep.equals(mSchDep)) {
                        statusValue.setTextColor(Color.parseColor("#f62a66"));
                    } else {
                        statusValue.setTextColor(Color.parseColor("#000000"));
                    }
                    statusValue.setText(mStatus);

                    TextView LastLocationValue = (TextView) findViewById(R.id.LastLocationValue);
                    if (!mActDep.equals(mSchDep)) {
                        LastLocationValue.setTextColor(Color.parseColor("#f62a66"));
                    } else {
                        LastLocationValue.setTextColor(Color.parseColor("#000000"));
                    }
                    LastLocationValue.setText(mPosition);


                    // With no train number in the reply, "Invalid info" is shown even though the
                    // time views were already filled.
                    if (TrainNo == null) {
                        simpleProgressBar.setVisibility(View.GONE);
                        Toast.makeText(LiveStatusActivity.this, "Invalid info", Toast.LENGTH_SHORT).show();

                    } else {
                        // The body's own response code picks the outcome: 405 and any unlisted
                        // code give "Invalid info", 404 and 210 give "No data available", and only
                        // 200 goes on to updateUI().
                        if (pojo.getResponseCode() == 405) {
                            simpleProgressBar.setVisibility(View.GONE);
                            Toast.makeText(LiveStatusActivity.this, "Invalid info", Toast.LENGTH_SHORT).show();

                        } else if (pojo.getResponseCode() == 404 || pojo.getResponseCode() == 210) {
                            simpleProgressBar.setVisibility(View.GONE);
                            Toast.makeText(LiveStatusActivity.this, "No data available", Toast.LENGTH_SHORT).show();
                        } else if (pojo.getResponseCode() == 200) {
                            updateUI();

                        } else {
                            simpleProgressBar.setVisibility(View.GONE);
                            Toast.makeText(LiveStatusActivity.this, "Invalid info", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    simpleProgressBar.setVisibility(View.GONE);
                    Toast.makeText(LiveStatusActivity.this, "Server error", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<Live> call, Throwable t) {
                simpleProgressBar.setVisibility(View.GONE);
                Toast.makeText(LiveStatusActivity.this, "check your connection", Toast.LENGTH_SHORT).show();
            }


        });


    }

    /**
     * Runs only after a status reply with code 200. It hides the enquiry panel and the progress
     * bar, shows the info panel and spinner, and fills the train, name, start-date and delay views
     * from fields networkingLive() just set.
     */
    private void updateUI() {
        Log.d("Rail", "UI");
        linearIRCTC.setVisibility(View.GONE);
        simpleProgressBar.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
        chooseStn.setVisibility(View.VISIBLE);
        TextView trainValue = (TextView) findViewById(R.id.trainValue);
        trainValue.setText(TrainNo);

        TextView trainNameValue = (TextView) findViewById(R.id.TrainNameValue);
        trainNameValue.setText(mTrainName);

        TextView startDateValue = (TextView) findViewById(R.id.StartDateValue);
        startDateValue.setText(mStartDate);

        TextView currentStnValue = (TextView) findViewById(R.id.CurrentStnValue);
        // The view named for the current station is given the delay text built in
        // networkingLive().
        currentStnValue.setText(delay);
    }


}
