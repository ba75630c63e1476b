/*
 * Lets a user check seat availability for one train. On creation it reads the train number, date
 * and source and destination station codes from the launching intent, then fetches the train's
 * route. The route response fills the toolbar and builds the source, destination, class and quota
 * spinners, whose listeners keep the Source, Dest, Class and Quota fields current. Pressing the
 * availability button sends those fields and the chosen date to the seat endpoint. On a 200
 * response the rows are copied into parallel arrays that CustomAdapter reads, and the booking
 * button appears.
 */
package nk.WhereIsMyTrain;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.Availability.Availability;
import nk.WhereIsMyTrain.dataModels.Availability.SeatAvailability;
import nk.WhereIsMyTrain.dataModels.Route.Day;
import nk.WhereIsMyTrain.dataModels.Route.Route;
import nk.WhereIsMyTrain.dataModels.Route.Route_;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class seatAvailabilityActivity extends AppCompatActivity {
    /**
     * Values taken from the launching intent; date is also overwritten by the date picker and is
     * what the seat query sends.
     */
    String tNum, date, src, dest;
    /**
     * Current selections sent with the seat query. Source and Dest start as the intent codes and
     * change when a station is picked.
     */
    String Source, Dest, Class, Quota;
    /**
     * Parallel arrays with one entry per availability row, rebuilt on each successful query and
     * read by CustomAdapter at the same position.
     */
    public String[] tDate, tClass, tAvailability, seatStatus;
    Toolbar mToolbar;
    Button book;
    Calendar cal;
    AdView bannerAd1;
    LinearLayout listText;
    String tName;
    final String api_key = "YOUR_API_KEY";
    /**
     * Count of classes whose availability flag is "Y", accumulated in networkingForRoute and used
     * to size the class array.
     */
    int j = 0;
    /**
     * quotaCode and quotaName are parallel: the spinner shows the name and the listener sends the
     * code at the same index, so picking "Tatkal" at position 1 sends "TQ".
     */
    String[] quotaCode = {"GN", "TQ", "PT", "LD", "HP", "LB"};
    String[] quotaName = {"General", "Tatkal", "Premium Tatkal", "Ladies", "Handicapped", "Lower Birth"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat);
        // The banner ad starts loading as soon as the layout is set.
        bannerAd1 = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd1.loadAd(adRequest);
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        tNum = intent.getStringExtra("number");
        src = intent.getStringExtra("source");
        dest = intent.getStringExtra("dest");
        mToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        book = findViewById(R.id.bookNow);
        // The booking button and the list header stay hidden until an availability response with
        // code 200 arrives.
        book.setVisibility(View.GONE);
        Button sCheck = findViewById(R.id.getAvailability);
        listText = findViewById(R.id.LInfo);
        listText.setVisibility(View.GONE);
        // The route request is asynchronous, so the spinners and toolbar text are filled later in
        // its callback, not during onCreate.
        networkingForRoute();
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A browsable VIEW intent hands the booking site's address to whatever app handles
                // web links.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("https://www.irctc.co.in"));
                startActivity(i);
            }
        });
        final Button dateButton = findViewById(R.id.buttonDate);
        // Shows the date from the intent until the user picks another one.
        dateButton.setText(date);

        dateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh Calendar on each click makes the picker open at the current date, not at
                // the date shown on the button.
                cal = Calendar.getInstance();

                DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // The picker's month is zero-based, so it is stored in cal unchanged.
                        cal.set(Calendar.YEAR, selectedYear);
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);
                        Log.d("Rail", "year-" + selectedYear);
                        Log.d("Rail", "month-" + selectedMonth);
                        Log.d("Rail", "day-" + selectedDay);
                        // The month is made one-based for display and for the query: choosing
                        // March arrives as 2 and is written as 3.
                        selectedMonth = selectedMonth + 1;
                        Log.d("Rail", "month" + selectedMonth);
                        // The day, month and year are joined with dashes and no zero padding, so
                        // the 5th of March becomes "5-3-" followed by the year.
                        date = selectedDay + "-" + selectedMonth + "-" + selectedYear;
                        dateButton.setText(date);
                    }
                };

                DatePickerDialog mDialog = new DatePickerDialog(seatAvailabilityActivity.this, pickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));


                mDialog.show();
            }
        });
        sCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query uses the fields set by the route callback and the spinner listeners,
                // so it depends on the route response having arrived first.
                APIService.getApiService().getSeat(tNum, Source, Dest, date, Class, Quota, api_key).enqueue(new Callback<SeatAvailability>() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public void onResponse(@NonNull Call<SeatAvailability> call, @NonNull Response<SeatAvailability> response) {
                        SeatAvailability seatAvailability = response.body();
                        List<Availability> values;
                        if (seatAvailability != null) {
                            // Known response codes each get their own message. Only 200 fills the
                            // list; any other code, or an empty body, shows a retry toast.
                            if (seatAvailability.getResponseCode() == 210) {
                                Toast.makeText(seatAvailabilityActivity.this, "Train doesn't run on this date", Toast.LENGTH_SHORT).show();
                            } else if (seatAvailability.getResponseCode() == 230) {
                                Toast.makeText(seatAvailabilityActivity.this, "Date chosen for the query is not valid", Toast.LENGTH_SHORT).show();
                            } else if (seatAvailability.getResponseCode() == 404) {
                                Toast.makeText(seatAvailabilityActivity.this, "try again", Toast.LENGTH_SHORT).show();
                            } else if (seatAvailability.getResponseCode() == 405) {
                                Toast.makeText(seatAvailabilityActivity.this, "server not responding", Toast.LENGTH_SHORT).show();
                            } else if (seatAvailability.getResponseCode() == 200) {
                                values = seatAvailability.getAvailability();
                                // All four arrays are sized to the availability list. Each row's
                                // class is the response's single journey class, so every row shows
                                // the same class code.
                                seatStatus = new String[values.size()];
                                tDate = new String[values.size()];
                                tClass = new String[values.size()];
                                tAvailability = new String[values.size()];
                                for (int i = 0; i < values.size(); i++) {
                                    tDate[i] = values.get(i).getDate();
                                    tClass[i] = seatAvailability.getJourneyClass().getCode();
                                    tAvailability[i] = values.get(i).getStatus();
                                }
                                ListView list = findViewById(R.id.list);
                                // A new adapter is set on each success so the list reads the
                                // arrays just rebuilt.
                                list.setAdapter(new CustomAdapter());
                                listText.setVisibility(View.VISIBLE);
                                book.setVisibility(View.VISIBLE);

                            } else {
                                Toast.makeText(seatAvailabilityActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(seatAvailabilityActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SeatAvailability> call, Throwable t) {
                        // Network or parsing failures end here, and the list and booking button
                        // keep their previous state.
                        Toast.makeText(seatAvailabilityActivity.this, "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so both paths get the same fade transition.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Fetches the train's route and builds the whole selection UI from it: station spinners, class
     * spinner, quota spinner and toolbar title and subtitle.
     */
    public void networkingForRoute() {
        APIService.getApiService().getTrainRoute(tNum, api_key).enqueue(new Callback<Route>() {
            @Override
            public void onResponse(Call<Route> call, Response<Route> response) {
                Route route = response.body();
                // A missing body or response code 404 shows "Server busy", and the spinners are
                // left empty.
                if (route != null && route.getResponseCode() != 404) {
                    List<Route_> stationList = route.getRoute();
                    List<nk.WhereIsMyTrain.dataModels.Route.Class> classes = route.getTrain().getClasses();
                    // stationNames and stationCodes are filled in route order, so both line up
                    // with stationList and with the spinner positions built from them.
                    String[] stationNames = new String[stationList.size()];
                    String[] stationCodes = new String[stationList.size()];
                    for (int i = 0; i < stationNames.length; i++) {
                        stationNames[i] = stationList.get(i).getStation().getName();
                        stationCodes[i] = stationList.get(i).getStation().getCode();
                    }
                    // Two passes over the classes: the first counts those marked "Y" to size
                    // sClass, the second copies their codes in order. With flags Y, N, Y, sClass
                    // gets the first and third codes.
                    for (int k = 0; k < classes.size(); k++) {
                        if (classes.get(k).getAvailable().equals("Y")) {
                            j++;
                        }
                    }
                    String[] sClass = new String[j];
                    Log.d("Rail", "j=" + j);
                    int x = 0;
                    for (int k = 0; k < classes.size(); k++) {
                        if (classes.get(k).getAvailable().equals("Y")) {
                            sClass[x] = classes.get(k).getCode();
                            x++;
                        }
                    }
                    // The toolbar title is the train name followed by its number in parentheses.
                    String title = route.getTrain().getName() + "(" + route.getTrain().getNumber() + ")";
                    mToolbar.setTitle(title);
                    List<Day> sDays = route.getTrain().getDays();
                    // The same count-then-fill pattern collects the codes of the days the train
                    // runs on.
                    int m = 0;
                    for (int i = 0; i < sDays.size(); i++) {
                        if (sDays.get(i).getRuns().equals("Y")) {
                            m++;
                        }
                    }
                    x = 0;
                    String[] days = new String[m];
                    Log.d("Rail", "m=" + m);
                    for (int i = 0; i < sDays.size(); i++) {
                        if (sDays.get(i).getRuns().equals("Y")) {
                            days[x] = sDays.get(i).getCode();
                            x++;
                        }
                    }
                    StringBuilder sb;
                    // If all seven days or none are marked, the subtitle says "Daily". Otherwise
                    // the codes are joined with commas, so two running days give "Runs on-A,B".
                    if (days.length == 7 || days.length == 0) {
                        sb = new StringBuilder("Daily");
                    } else {
                        sb = new StringBuilder(days[0]);
                        for (int i = 1; i < m; i++) {
                            sb.append(",");
                            sb.append(days[i]);
                        }
                    }
                    mToolbar.setSubtitle("Runs on-" + sb.toString());

                    Log.d("Rail", "src-" + src);
                    int s;
                    // Linear search for the source code. If it is not found, the loop leaves s
                    // equal to the array length.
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
                    Spinner spinnerSource = findViewById(R.id.spinnerSource);
                    ArrayAdapter<String> adapterSource = new ArrayAdapter<>(seatAvailabilityActivity.this, R.layout.custom_dropdown, stationNames);
                    adapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerSource.setAdapter(adapterSource);
                    // An unknown source code falls back to the first station on the route.
                    if (s == stationCodes.length) {
                        spinnerSource.setSelection(0);
                    } else {
                        spinnerSource.setSelection(s);
                    }
                    // Source starts as the intent code, so the query has a value before the user
                    // touches the spinner.
                    Source = src;
                    spinnerSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, android.view.View view,
                                                   int position, long id) {
                            // Positions line up with stationList because the adapter was built from
                            // stationNames, which is filled in route order.
                            Source = stationList.get(position).getStation().getCode();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    Spinner spinnerDestination = findViewById(R.id.spinnerDestination);
                    ArrayAdapter<String> adapterDest = new ArrayAdapter<>(seatAvailabilityActivity.this, R.layout.custom_dropdown, stationNames);
                    adapterDest.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerDestination.setAdapter(adapterDest);
                    // An unknown destination code falls back to the last station on the route.
                    if (d == stationCodes.length) {
                        spinnerDestination.setSelection(d - 1);
                    } else {
                        spinnerDestination.setSelection(d);
                    }
                    Dest = dest;
                    spinnerDestination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, android.view.View view,
                                                   int position, long id) {
                            // Positions match stationList for the same reason as in the source
                            // spinner.
                            Dest = stationList.get(position).getStation().getCode();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    Spinner spinnerClass = findViewById(R.id.spinnerClass);
                    ArrayAdapter<String> adapterClass = new ArrayAdapter<>(seatAvailabilityActivity.this, R.layout.custom_dropdown, sClass);
                    adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerClass.setAdapter(adapterClass);
                    spinnerClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, android.view.View view,
                                                   int position, long id) {
                            // sClass holds only the available classes, in the same order as the
                            // adapter, so the position indexes it directly.
                            Class = sClass[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // With nothing selected, Class falls back to the first class in the
                            // full list, whether or not that class is available.
                            Class = classes.get(0).getCode();
                        }
                    });
                    Spinner spinnerQuota = findViewById(R.id.spinnerQuota);
                    ArrayAdapter<String> adapterQuota = new ArrayAdapter<>(seatAvailabilityActivity.this, R.layout.custom_dropdown, quotaName);
                    adapterQuota.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerQuota.setAdapter(adapterQuota);
                    spinnerQuota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, android.view.View view,
                                                   int position, long id) {
                            // Sends the code at the same index as the displayed quota name.
                            Quota = quotaCode[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // With nothing selected, the general quota code is used.
                            Quota = "GN";
                        }
                    });
                } else {
                    // This toast covers only a missing body or a 404; request failures are handled
                    // in onFailure.
                    Toast.makeText(seatAvailabilityActivity.this, "Server busy", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Route> call, Throwable t) {


                // A failed route request leaves every spinner empty, and the selection fields keep
                // their earlier values.
                Toast.makeText(seatAvailabilityActivity.this, "Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows one row per availability entry by reading the parallel arrays at each position.
     * getItem and getItemId return null and 0, so only getCount and getView carry data.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from tDate, which only exists after a successful query has set
            // this adapter.
            return tDate.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.passenger_list_item, null);
            TextView dateView = view.findViewById(R.id.passengerId);
            TextView classView = view.findViewById(R.id.currentStatus);
            TextView availabilityView = view.findViewById(R.id.bookingStatus);
            // The row's three text views take the date, the class code and the availability status
            // for this position.
            dateView.setText(tDate[position]);
            classView.setText(tClass[position]);
            availabilityView.setText(tAvailability[position]);
            return view;
        }
    }

}
