/*
 * Shows the trains cancelled on a chosen date, fetched through a Retrofit call. On start it
 * requests today's date. The date button opens a picker limited to a range around today, and each
 * pick updates the button, fires a new request and hides the list behind a progress bar. The
 * response callback copies each train's fields into six parallel arrays, which the inner adapter
 * reads by position; it then attaches a new adapter, or shows a message on a missing body, a 230
 * response code or a request failure.
 */
package nk.WhereIsMyTrain;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.Cancelled.Cancelled;
import nk.WhereIsMyTrain.dataModels.Cancelled.Train;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelledTrains extends AppCompatActivity
{

    /**
     * Parallel arrays indexed by list position. All six are reallocated together on each response,
     * so they share one length, and the adapter takes its count from tName.
     */
    private String tName[];
    private String tNumber[];
    private String tSrc[];
    private String tDest[];
    private String tStart[];
    private String tType[];
    private String dateText;
    private Calendar cal;
    private Calendar cal1;
    ProgressBar simpleroundProgressBar;
    ListView list;
    int year;
    int month;
    int dayOfMonth;
    private Button date;
    AdView bannerAd2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelled_trains);
        simpleroundProgressBar = (ProgressBar) findViewById(R.id.simpleRoundProgressBar);
        list = (ListView)findViewById(R.id.cancelled_list);
        setSupportActionBar((Toolbar)findViewById(R.id.toolBar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bannerAd2 = (AdView)this.findViewById(R.id.adView2);
        AdRequest request = new AdRequest.Builder().build();
        bannerAd2.loadAd(request);
        date = (Button) findViewById(R.id.date);
        Date d = new Date();
        // Today's date is formatted with zero-padded day and month, e.g. the 5th of March becomes
        // 05-03 followed by the year, and is requested right away.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        dateText = formatter.format(d);
        date.setText(dateText);
        networking(dateText);
        date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cal = Calendar.getInstance();
                cal1 = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(CancelledTrains.this, new DatePickerDialog.OnDateSetListener()
                {

                    public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay)
                    {
                        // The picker's month is zero-based, so 2 becomes 3 for March.
                        int mon = selectedMonth + 1;
                        Log.d("Rail","month"+mon);

                        // Day and month are not zero-padded here, so selectedDay 5 and
                        // selectedMonth 2 produce 5-3- followed by the year, unlike the formatter
                        // used at start.
                        dateText = selectedDay+"-"+mon+"-"+selectedYear;
                        date.setText(dateText);
                        networking(dateText);
                        list.setVisibility(View.GONE);
                        simpleroundProgressBar.setVisibility(View.VISIBLE);

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                // selectable range: three days back up to 24 days ahead
                cal1.add(Calendar.DATE,-3);
                final long threeDaysAgo = cal1.getTimeInMillis();
                mDatePicker.getDatePicker().setMinDate(threeDaysAgo);
                // cal1 already sits three days back, so adding 27 lands 24 days after today.
                cal1.add(Calendar.DATE,27);
                long twentyFourDaysLater = cal1.getTimeInMillis();
                mDatePicker.getDatePicker().setMaxDate(twentyFourDaysLater);
                mDatePicker.show();

            }
        });

    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    private void networking(String date)
    {
        // Requests run asynchronously. Picking another date before a reply arrives starts a second
        // call, and each reply overwrites the shared arrays when it comes back.
        Call<Cancelled> call = APIService.getApiService().getCancelledTrains(date, "YOUR_API_KEY");
        call.enqueue(new Callback<Cancelled>()
        {
            @Override
            public void onResponse(Call<Cancelled> call, Response<Cancelled> response)
            {
                Cancelled can = response.body();
                // An error status carries no body: the progress bar goes and the error is shown.
                if (can == null) {
                    Snackbar.make(findViewById(R.id.rel),"Server Error",Snackbar.LENGTH_LONG).show();
                    simpleroundProgressBar.setVisibility(View.GONE);
                    return;
                }
                // The arrays are sized from the train count, so an empty train list gives zero
                // rows.
                List<Train> temp = can.getTrains();
                tName = new String[temp.size()];
                tNumber = new String[temp.size()];
                tSrc = new String[temp.size()];
                tDest = new String[temp.size()];
                tStart = new String[temp.size()];
                tType = new String[temp.size()];
                int resCode = can.getResponseCode();

                for(int i=0;i<temp.size();i++)
                {
                    tName[i] = temp.get(i).getName();
                    tNumber[i] = temp.get(i).getNumber();
                    tSrc[i] = temp.get(i).getSource().getName();
                    tDest[i] = temp.get(i).getDest().getName();
                    tStart[i] = temp.get(i).getStartTime();
                    tType[i] = temp.get(i).getType();
                }
                // A response code of 230 shows the no-data message without attaching an adapter or
                // making the list visible.
                if(resCode == 230)
                {
                    Snackbar.make(findViewById(R.id.rel),"Data not available for this date",Snackbar.LENGTH_LONG).show();
                    simpleroundProgressBar.setVisibility(View.GONE);
                }
                else {
                    // A new adapter is attached for each response. It reads the activity's arrays
                    // directly, so they must be filled before this point.
                    CustomAdapter customAdapter = new CustomAdapter();
                    simpleroundProgressBar.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    list.setAdapter(customAdapter);
                }
            }

            @Override
            public void onFailure(Call<Cancelled> call, Throwable t) {
                // Called when no usable HTTP response is obtained; only the progress bar is
                // cleared and a message is shown.
                Snackbar.make(findViewById(R.id.rel),"Request Failed",Snackbar.LENGTH_LONG).show();
                simpleroundProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds position i to the six arrays. getItem returns null and getItemId returns 0, so the
     * adapter supports display but not item lookup.
     */
    class CustomAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return tName.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // A new row is inflated on every call, and the recycled view passed in is ignored.
            view = getLayoutInflater().inflate(R.layout.cancelled_train_list_activity,null);
            TextView Name = (TextView) view.findViewById(R.id.tName);
            TextView Num = (TextView) view.findViewById(R.id.tNum);
            TextView Src = (TextView) view.findViewById(R.id.tSrc);
            TextView Dest = (TextView) view.findViewById(R.id.tDest);
            TextView Start = (TextView) view.findViewById(R.id.tStartDate);
            TextView Type = (TextView) view.findViewById(R.id.tType);

            Name.setText(tName[i]);
            Num.setText(tNumber[i]);
            Src.setText(tSrc[i]);
            Dest.setText(tDest[i]);
            Start.setText(tStart[i]);
            Type.setText(tType[i]);

            return view;
        }
    }
}
