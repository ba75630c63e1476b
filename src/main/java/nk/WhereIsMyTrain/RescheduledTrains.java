/*
 * Shows the trains rescheduled on one date. The date button starts at today, and each chosen date
 * triggers an asynchronous lookup. The response fills six parallel arrays that a list adapter
 * reads row by row. The arrays are activity fields shared with the inner adapter, so they must be
 * filled before the adapter is attached, and the response handler does it in that order. The
 * spinner and the list's visibility are toggled around each request, and toasts report a missing
 * body, a failed call or a date with no data.
 */
package nk.WhereIsMyTrain;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.Rescheduled.Rescheduled;
import nk.WhereIsMyTrain.dataModels.Rescheduled.Train;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RescheduledTrains extends AppCompatActivity{
    AdView bannerAd2;
    private String dateText;
    /**
     * cal gives the picker's opening date, today; cal1 is shifted to set the picker's lower and
     * upper bounds.
     */
    private Calendar cal;
    private Calendar cal1;
    private Button date;
    /**
     * Parallel arrays with one slot per train at the same index. getView reads index position from
     * each, so all six must have the length of tName, which getCount reports.
     */
    private String[] tName;
    private String[] tNumber;
    private String[] tSrc;
    private String[] tDest;
    private String[] tStart;
    private String[] tDelay;
    ProgressBar simpleroundProgressBar;
    ListView list;
    private final String api_key = "YOUR_API_KEY";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescheduled_trains);
        Toolbar toolbarVF = findViewById(R.id.toolBar);
        setSupportActionBar(toolbarVF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        simpleroundProgressBar = findViewById(R.id.simpleRoundProgressBar);

        bannerAd2 = findViewById(R.id.adView2);
        AdRequest adRequest1=new AdRequest.Builder().build();
        bannerAd2.loadAd(adRequest1);

        date = findViewById(R.id.date);
        // The first request uses a zero-padded day and month, such as "05-03-" plus the year,
        // whereas dates from the picker below are unpadded.
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        dateText = df.format(dt);
        date.setText(dateText);
        // Loads today's list as soon as the screen opens, before any date is picked.
        networking(dateText);
        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cal = Calendar.getInstance();
                cal1 = Calendar.getInstance();
                // The picker opens on today each time, not on the date last chosen.
                DatePickerDialog dialog=new DatePickerDialog(RescheduledTrains.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        int mon = selectedMonth + 1;// DatePicker months are zero-based
                        Log.d("Rail","month" +mon);
                        // Day-month-year with no padding. For example, selectedDay=5 and mon=3 give
                        // "5-3-" followed by the year.
                        dateText = selectedDay + "-" + mon + "-" + selectedYear ;
                        date.setText(dateText);
                        networking(dateText);
                        // list is assigned only once a response with trains has been shown, so it
                        // is null before that.
                        if (list != null) {
                            list.setVisibility(View.GONE);
                        }
                        // The spinner is hidden again when the response or failure arrives.
                        simpleroundProgressBar.setVisibility(View.VISIBLE);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                // Bounds run from yesterday to tomorrow: with today as day 10, cal1 goes to day 9
                // for the minimum, then up two to day 11 for the maximum. Calendar.add rolls over
                // month and year ends.
                cal1.add(Calendar.DATE, -1);
                dialog.getDatePicker().setMinDate(cal1.getTimeInMillis());
                cal1.add(Calendar.DATE, 2);
                dialog.getDatePicker().setMaxDate(cal1.getTimeInMillis());
                dialog.show();
            }

        });
    }
    /**
     * The toolbar's up arrow goes through onBackPressed, so both ways out use the same fade.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Retrofit runs the enqueued call off the main thread and, on Android, delivers the callbacks
     * on the main thread, so views may be touched inside them.
     */
    private void networking(String date) {

        APIService.getApiService().getRescheduledTrains(date, api_key).enqueue(new Callback<Rescheduled>() {
            @Override
            public void onResponse(Call<Rescheduled> call, Response<Rescheduled> response) {
                Rescheduled res=response.body();
                // An error status carries no body: the spinner goes and the error is shown.
                if(res==null){
                    simpleroundProgressBar.setVisibility(View.GONE);
                    Toast.makeText(RescheduledTrains.this, "Server Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The arrays are rebuilt at the size of this response before the code check, so
                // they match the latest response whichever branch runs.
                List<Train> trains=res.getTrains();
                tName=new String[trains.size()];
                tNumber=new String[trains.size()];
                tSrc=new String[trains.size()];
                tDest=new String[trains.size()];
                tStart=new String[trains.size()];
                tDelay=new String[trains.size()];
                int response_code=res.getResponseCode();
                for(int i=0;i<trains.size();i++){
                    tName[i]=trains.get(i).getName();
                    tNumber[i]=trains.get(i).getNumber();
                    tSrc[i]=trains.get(i).getFromStation().getName();
                    tDest[i]=trains.get(i).getToStation().getName();
                    tStart[i]=trains.get(i).getRescheduledDate();
                    tDelay[i]=trains.get(i).getRescheduledTime();
                }
                // Code 230 means no trains for the date. The arrays are still replaced (empty when
                // no trains came back), but the list's adapter is not reset, so the previous rows
                // keep their state; the spinner is hidden.
                if(response_code==230){
                    simpleroundProgressBar.setVisibility(View.GONE);
                    Toast.makeText(RescheduledTrains.this, "No data for this date", Toast.LENGTH_SHORT).show();
                }
                else{
                    // A new adapter is made for each response. It reads the arrays when rows are
                    // drawn, so getCount takes its size from tName as filled just above.
                    list = findViewById(R.id.rescheduled_list);
                    CustomAdapter customAdapter=new CustomAdapter();
                    simpleroundProgressBar.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    list.setAdapter(customAdapter);
                }
            }

            @Override
            public void onFailure(Call<Rescheduled> call, Throwable t) {
                simpleroundProgressBar.setVisibility(View.GONE);
                Toast.makeText(RescheduledTrains.this, "Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adapter over the activity's arrays rather than data of its own; position indexes the six
     * arrays directly.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tName.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, so convertView is not reused; the suppressed
            // lint warnings cover this and the null parent.
            View v =getLayoutInflater().inflate(R.layout.rescheduled_trains_list_activity,null);

            TextView nameView=(TextView)v.findViewById(R.id.tName);
            TextView numberView=(TextView)v.findViewById(R.id.tNum);
            TextView srcView=(TextView)v.findViewById(R.id.tSrc);
            TextView destView=(TextView)v.findViewById(R.id.tDest);
            TextView startView=(TextView)v.findViewById(R.id.tStartDate);
            TextView delayView=(TextView)v.findViewById(R.id.tDelayed);

            nameView.setText(tName[position]);
            numberView.setText(tNumber[position]);
            srcView.setText(tSrc[position]);
            destView.setText(tDest[position]);
            startView.setText(tStart[position]);
            delayView.setText(tDelay[position]);

            return v;
        }
    }


}
