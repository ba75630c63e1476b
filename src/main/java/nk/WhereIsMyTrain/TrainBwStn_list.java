/*
 * Shows the trains between two stations on a date and sends a tapped train to live status, seat
 * availability, fare lookup or the clipboard. onCreate reads the source, destination, date and tws
 * extras from the starting Intent and calls networking. Its callback copies each train's fields
 * into parallel arrays and appends the train's running-day codes to rowList in the same order. The
 * inner CustomAdapter reads these by row index to build each row. tws decides what a tap does:
 * "true" opens a four-choice dialog, "false" opens seat availability directly, and any other value
 * opens fare lookup.
 */
package nk.WhereIsMyTrain;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.Day;
import nk.WhereIsMyTrain.dataModels.Train;
import nk.WhereIsMyTrain.dataModels.TrainsList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainBwStn_list extends AppCompatActivity {
    /**
     * Set from the Intent extras in onCreate and used only for the request. The click handlers
     * forward networking's own parameters instead.
     */
    String src;
    String dest;
    String date;
    final String api_key="YOUR_API_KEY";
    /**
     * Parallel arrays with one slot per train from the response. Index i in each array, and entry
     * i of rowList, describe the same train.
     */
    String[] tNameArray;
    String[] tNumArray;
    /**
     * Positions 0 to 3 match the switch cases in the row-click dialog, so the order of these
     * labels fixes the action each one runs.
     */
    private String[] options={"Live Status","Seat Availability","Fare Enquiry","Copy Train Number"};
    String[] sTime;
    String[] dTime;
    String[] dNameCode;
    String[] sNameCode;
    ProgressBar simpleRoundProgressBar;
    String[] tRunson;
    String[] tDuration;
    /**
     * Tap mode taken from the "tws" extra. Only "true" shows the dialog; "false" and every other
     * value skip it.
     */
    String tws;

    /**
     * One array of running-day codes per train, appended in response order. It is never cleared,
     * and networking runs once per onCreate, so entry i lines up with train i.
     */
    final List<String[]>rowList= new ArrayList<String[]>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_bw_stn_list);
        simpleRoundProgressBar = (ProgressBar) findViewById(R.id.simpleRoundProgressBar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AdView bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // Shown before the request goes out, since results only appear when the callback runs.
        Toast.makeText(TrainBwStn_list.this, "Please wait!", Toast.LENGTH_SHORT).show();

        Intent intent=getIntent();
        src=intent.getStringExtra("source");
        dest=intent.getStringExtra("destination");
        date=intent.getStringExtra("date");
        tws=intent.getStringExtra("tws");

        // Logs the date extra exactly as received, before it is sent to the API.
        Log.d("Rail","date-"+date);
        // The same three values are passed on unchanged to the seat and fare screens when a train
        // is tapped.
        networking(src,dest,date);
    }

    /**
     * Parameters are final so the nested click handlers can forward them into the Intents they
     * build.
     */
    public void networking(final String source,final String dest, final String date) {
        APIService.getApiService().getStations(source,dest,date,api_key).enqueue(new Callback<TrainsList>() {
            @Override
            public void onResponse(Call<TrainsList> call, Response<TrainsList> response) {
                // body() is null for an error status, which the check below treats the same as a
                // 404 response code.
                final TrainsList tList=response.body();

                // An error status (no body) or a 404 code in the body stops here. No adapter is set,
                // and the progress bar is hidden.
                if(tList == null || tList.getResponseCode() == 404){
                    simpleRoundProgressBar.setVisibility(View.GONE);
                    Toast.makeText(TrainBwStn_list.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
                else {

                    final List<Train> trains = tList.getTrains();

                    // Every array is sized to the train count, so the adapter's row count from
                    // tNameArray matches all of them.
                    tNameArray = new String[trains.size()];
                    tNumArray = new String[trains.size()];
                    tDuration=new String[trains.size()];
                    tRunson = new String[trains.size()];
                    sTime=new String[trains.size()];
                    dTime=new String[trains.size()];
                    sNameCode=new String[trains.size()];
                    dNameCode=new String[trains.size()];


                    // For each train, the first pass counts running days so runDays can be sized
                    // exactly, and the second pass fills it. With days Y,N,Y,N,N,N,N, m is 2 and
                    // runDays holds those two day codes in that order.
                    for (int i = 0; i < trains.size(); i++) {
                        List<Day> days = trains.get(i).getDays();
                        int m = 0;
                        for (int j = 0; j < days.size(); j++) {
                            // Only the exact string "Y" counts as running; any other value is
                            // treated as not running and left out of runDays.
                            if (days.get(j).getRuns().equals("Y"))
                                m++;
                        }
                        Log.d("Rail", "m=" + m);
                        String[] runDays = new String[m];
                        int k = 0;
                        for (int j = 0; j < days.size(); j++) {
                            if (days.get(j).getRuns().equals("Y")) {
                                runDays[k] = days.get(j).getCode();
                                k++;
                            }
                        }

                        // Appended in the same loop as the arrays, which keeps rowList entry i
                        // matched with array index i.
                        rowList.add(runDays);

                        tNameArray[i] = trains.get(i).getName();

                        tNumArray[i] = trains.get(i).getNumber();

                        // A travel time of "05:30", for example, is stored as "DURATION-05:30".
                        tDuration[i]="DURATION-"+trains.get(i).getTravelTime();
                        sTime[i]=trains.get(i).getSrcDepartureTime();
                        dTime[i]=trains.get(i).getDestArrivalTime();

                        String sName=trains.get(i).getFromStation().getName();
                        String sCode=trains.get(i).getFromStation().getCode();
                        // A station named "Central" with code "CTL" is shown as "Central-CTL", and
                        // the same applies to the destination below.
                        sNameCode[i]=sName+"-"+sCode;

                        String dName=trains.get(i).getToStation().getName();
                        String dCode=trains.get(i).getToStation().getCode();
                        dNameCode[i]=dName+"-"+dCode;


                        Log.d("Rail", "train names-" + tNameArray[i]);
                    }
                    ListView list = (ListView) findViewById(R.id.trainList);
                    CustomAdapter customAdapter = new CustomAdapter();

                    // The spinner is hidden before the adapter is set, once every array and
                    // rowList entry is filled.
                    simpleRoundProgressBar.setVisibility(View.GONE);
                    list.setAdapter(customAdapter);

                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                            // tws comes from the Intent and is compared as a string. Only "true"
                            // and "false" get their own branches.
                            if(tws.equals("true")){

                                AlertDialog.Builder builder = new AlertDialog.Builder(TrainBwStn_list.this);
                                builder.setTitle("Choose Action");
                                builder.setIcon(R.drawable.pink);
                                builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int j) {
                                        switch (j) {
                                            case 0:
                                                Intent intent = new Intent(TrainBwStn_list.this, LiveStatusActivity.class);
                                                // The number is read from the response list at the
                                                // tapped index, which matches tNumArray[i].
                                                String number = trains.get(i).getNumber();
                                                intent.putExtra("number", number);
                                                startActivity(intent);
                                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                dialog.dismiss();
                                                
                                                break;
                                            case 1:
                                                // Reuses intent and number from case 0, since all
                                                // cases in a switch share one scope. The seat screen
                                                // gets the date, number, source and dest extras.
                                                intent = new Intent(TrainBwStn_list.this, seatAvailabilityActivity.class);
                                                number = trains.get(i).getNumber();
                                                intent.putExtra("date", date);
                                                intent.putExtra("number", number);
                                                intent.putExtra("source", source);
                                                intent.putExtra("dest", dest);
                                                startActivity(intent);
                                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                Toast.makeText(TrainBwStn_list.this, "Seat availability", Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                                
                                                break;
                                            case 2:
                                                // The fare screen gets the same four extras as the
                                                // seat availability case above.
                                                intent = new Intent(TrainBwStn_list.this, FareActivity.class);
                                                number = trains.get(i).getNumber();
                                                intent.putExtra("date", date);
                                                intent.putExtra("number", number);
                                                intent.putExtra("source", source);
                                                intent.putExtra("dest", dest);
                                                startActivity(intent);
                                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                Toast.makeText(TrainBwStn_list.this, "Fare Enquiry", Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                                
                                                break;
                                            case 3:
                                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                                // Reads the stored tNumArray value, which holds the
                                                // same number as trains.get(i).getNumber().
                                                ClipData clip = ClipData.newPlainText("train number", tNumArray[i]);
                                                clipboard.setPrimaryClip(clip);
                                                Toast.makeText(TrainBwStn_list.this, "Train number copied to clipboard", Toast.LENGTH_SHORT).show();
                                                dialog.dismiss();
                                                
                                                break;
                                        }
                                    }
                                });


                                builder.create().show();
                            }
                            else if(tws.equals("false")){
                                // In "false" mode a tap opens seat availability directly, with the
                                // same extras the dialog's seat option sends.
                                Intent intent = new Intent(TrainBwStn_list.this, seatAvailabilityActivity.class);
                                String number = trains.get(i).getNumber();
                                intent.putExtra("date", date);
                                intent.putExtra("number", number);
                                intent.putExtra("source", source);
                                intent.putExtra("dest", dest);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                
                            }
                            else {
                                // Any tws value other than "true" or "false" falls through to a
                                // direct fare lookup.
                                Intent intent = new Intent(TrainBwStn_list.this, FareActivity.class);
                                String number = trains.get(i).getNumber();
                                intent.putExtra("date", date);
                                intent.putExtra("number", number);
                                intent.putExtra("source", source);
                                intent.putExtra("dest", dest);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<TrainsList> call, Throwable t) {
                // Network or parsing failure: no adapter is set, so the list stays empty under the
                // toast.
                simpleRoundProgressBar.setVisibility(View.GONE);
                Toast.makeText(TrainBwStn_list.this, "Request Failed", Toast.LENGTH_SHORT).show();
            }

        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Row adapter over the parallel arrays and rowList, with the row count taken from tNameArray.
     * getItem and getItemId return null and 0, and the click handler works from the position.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tNameArray.length;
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
        public View getView(int i, View convertView, ViewGroup parent) {
            // Each call inflates a new row rather than reusing convertView. The lint suppressions
            // above cover this and the null parent.
            View view = getLayoutInflater().inflate(R.layout.train_bw_stn_list_entry,null);

            TextView runsOn= (TextView) view.findViewById(R.id.runsOn);

            TextView train= (TextView) view.findViewById(R.id.train);
            TextView number= (TextView) view.findViewById(R.id.number);
            TextView duration= (TextView) view.findViewById(R.id.duration);
            TextView srcView=(TextView) view.findViewById(R.id.src);
            TextView destView=(TextView) view.findViewById(R.id.dest);
            TextView stime=(TextView) view.findViewById(R.id.stime);
            TextView dtime=(TextView) view.findViewById(R.id.dtime);

            // Trains running on all seven days, or with no listed days, are shown as DAILY
            if(rowList.get(i).length!=7&&rowList.get(i).length!=0){
                // Joins the day codes with commas and no spaces. Two codes, A and B, become "A,B".
                StringBuilder specDay= new StringBuilder(rowList.get(i)[0]);

                for (int j=1;j<rowList.get(i).length;j++)
                {
                    specDay.append(",");
                    specDay.append(rowList.get(i)[j]);
                }
                runsOn.setText(specDay);
            }
            else
                runsOn.setText("DAILY");

            // All seven fields come from the same index i, so each row shows one train's name,
            // number, duration, both station name-code labels and both times.
            train.setText(tNameArray[i]);
            number.setText(tNumArray[i]);
            duration.setText(tDuration[i]);
            srcView.setText(sNameCode[i]);
            destView.setText(dNameCode[i]);
            stime.setText(sTime[i]);
            dtime.setText(dTime[i]);


            return view;
        }
    }
}
