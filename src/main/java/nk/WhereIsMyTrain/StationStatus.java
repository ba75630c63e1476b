/*
 * Lets the user pick a station from server suggestions and then lists the trains due at it. Each
 * text change calls getStationList, and its callback fills the suggestion adaptor. Picking a
 * suggestion stores the station code in src and writes name-code into the field. The search button
 * needs src and calls stationStatusNetworking, which copies each returned train into parallel
 * arrays that the inner CustomAdapter reads by row index. Tapping a row offers opening
 * LiveStatusActivity with the train number, or copying the number to the clipboard.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.StationAutoCompleteResponseModel;
import nk.WhereIsMyTrain.dataModels.StationModel;
import nk.WhereIsMyTrain.dataModels.StationStatus.Train;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationStatus extends AppCompatActivity {
    private final String api_key="YOUR_API_KEY";
    /**
     * Station code, set only when a suggestion is picked. It stays null until then, which is what
     * the search button checks. Editing the text afterwards clears it.
     */
    private String src;

    /**
     * Parallel arrays with one slot per train from the last status response, so index i in every
     * array is the same train. All seven are replaced together in stationStatusNetworking before
     * the adapter that reads them is built.
     */
    private String[] tNum;
    private String[] tSchDep;
    private String[] tSchArr;
    private String[] tActDep;
    private String[] tDelay;
    private String[] tActArr;
    private String[] tName;

    private AutoCompleteTextView station;
    private Button search;
    private StationListAdaptor sourceListAdaptor;
    AdView bannerAd2;
    /**
     * Positions matter: index 0 and 1 are the cases in the row-click switch, so reordering these
     * labels changes which action each one runs.
     */
    private String[] options={"Live Status","Copy Train Number"};
    /**
     * Shown when a search starts and hidden by every outcome of the status request: an empty body,
     * success or failure.
     */
    ProgressBar simpleroundProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        // The up arrow goes through onSupportNavigateUp to onBackPressed, so it leaves with the
        // same fade as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        simpleroundProgressBar = (ProgressBar) findViewById(R.id.simpleRoundProgressBar);
        // Stays hidden until the search button passes its src check.
        simpleroundProgressBar.setVisibility(View.GONE);
        bannerAd2=(AdView)findViewById(R.id.adView2);
        AdRequest bannerAdRequest=new AdRequest.Builder().build();
        bannerAd2.loadAd(bannerAdRequest);

        station=(AutoCompleteTextView)findViewById(R.id.stationAuto);

        // Starts empty of server data and is filled through setList in the getStationList
        // callback.
        sourceListAdaptor = new StationListAdaptor(this, R.layout.train_list_item);
        station.setAdapter(sourceListAdaptor);

        search = (Button) findViewById(R.id.window2);

        station.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing over a picked station drops its code until a suggestion is picked again.
                if (!editable.toString().endsWith("-" + src)) src = null;
                // One request per change. Only the response for the text still in the field sets
                // the suggestion list.
                getStationList(editable.toString());
            }
        });

        station.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Name and code come from the same suggestion position. For example, name
                // "Central" and code "CTL" give the text "Central-CTL". Setting that text fires
                // afterTextChanged, which sees the "-CTL" ending, so src is kept.
                String stationName = sourceListAdaptor.getItem(i).getName();
                src = sourceListAdaptor.getItem(i).getCode();
                station.setText(stationName + "-" + src);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null src means a suggestion was picked and the field has not been edited
                // away from its name-code text since.
                if(src!=null){
                    simpleroundProgressBar.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard attached to the button's window before the results
                    // load.
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    // Every search sends the same fixed hours value, "4".
                    stationStatusNetworking("4");
                }
                else
                    Toast.makeText(StationStatus.this,"Please select station",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Both the back key and the toolbar up arrow end here, so every exit plays the fade animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * stationName is final so the callback can compare it with the field's current text. A failed
     * call or an unsuccessful status leaves the old suggestions in place.
     */
    private void getStationList(final String stationName) {
        APIService.getApiService().getStationList(api_key, stationName).enqueue(new Callback<StationAutoCompleteResponseModel>() {
            @Override
            public void onResponse(Call<StationAutoCompleteResponseModel> call, Response<StationAutoCompleteResponseModel> response) {
                if (response.isSuccessful()) {
                    // Replies can come back out of order. If "AB" and then "ABC" are typed and the
                    // "AB" reply arrives last, it stops here because the field now reads "ABC".
                    if (!stationName.equals(station.getText().toString())) return;
                    List<StationModel> stationModelArrayList = response.body().getStations();
                    sourceListAdaptor.setList(stationModelArrayList);
                }
            }

            @Override
            public void onFailure(Call<StationAutoCompleteResponseModel> call, Throwable t) {

            }

        });
    }

    /**
     * Asks for trains at the station in src with the given hours value, then rebuilds the result
     * list and its tap handling from the reply.
     */
    private void stationStatusNetworking(String hours){
        APIService.getApiService().getStationStatus(src,hours,api_key).
                enqueue(new Callback<nk.WhereIsMyTrain.dataModels.StationStatus.StationStatus>() {
            @Override
            public void onResponse(Call<nk.WhereIsMyTrain.dataModels.StationStatus.StationStatus> call, Response<nk.WhereIsMyTrain.dataModels.StationStatus.StationStatus> response) {
                // An error status carries no body: the spinner goes and the error is shown.
                if (response.body() == null) {
                    simpleroundProgressBar.setVisibility(View.GONE);
                    Toast.makeText(StationStatus.this, "Server Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Kept final so the row-click dialog can read numbers straight from this list, at
                // the same index as the arrays.
                final List<Train> trains=response.body().getTrains();

                // New arrays on each reply mean a second search replaces the earlier rows instead
                // of adding to them.
                tDelay=new String[trains.size()];
                tSchArr=new String[trains.size()];
                tSchDep=new String[trains.size()];
                tActArr=new String[trains.size()];
                tActDep=new String[trains.size()];
                tName=new String[trains.size()];
                tNum=new String[trains.size()];
                for (int i=0;i<trains.size();i++){
                    tDelay[i]=trains.get(i).getDelayarr();
                    tActArr[i]=trains.get(i).getActarr();
                    tActDep[i]=trains.get(i).getActdep();
                    tSchArr[i]=trains.get(i).getScharr();
                    tSchDep[i]=trains.get(i).getSchdep();
                    tNum[i]=trains.get(i).getNumber();
                    tName[i]=trains.get(i).getName();
                }
                // Each reply sets a fresh adapter and click listener on the list. The adapter
                // holds no data of its own and reads the outer arrays.
                ListView list = (ListView) findViewById(R.id.listSS);
                CustomAdapter customAdapter = new CustomAdapter();

                simpleroundProgressBar.setVisibility(View.GONE);
                list.setAdapter(customAdapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(StationStatus.this);
                        builder.setTitle("Choose Action");
                        builder.setIcon(R.drawable.pink);
                        // -1 leaves no option preselected, so the first tap on either choice calls
                        // onClick at once.
                        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int j) {
                                switch (j) {
                                    case 0:
                                        Intent intent = new Intent(StationStatus.this, LiveStatusActivity.class);
                                        // i is the tapped row. It equals the index into trains
                                        // because the arrays were filled in list order.
                                        String number = trains.get(i).getNumber();
                                        intent.putExtra("number", number);
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        dialog.dismiss();

                                        break;
                                    case 1:
                                        // Copies only the train number as plain text and confirms
                                        // with a toast.
                                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        ClipData clip = ClipData.newPlainText("train number", trains.get(i).getNumber());
                                        clipboard.setPrimaryClip(clip);
                                        Toast.makeText(StationStatus.this, "Train number copied to clipboard", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });


                        builder.create().show();
                    }
                });

            }

            @Override
            public void onFailure(Call<nk.WhereIsMyTrain.dataModels.StationStatus.StationStatus> call, Throwable t) {
                // Network or parsing failure: the spinner goes and the list keeps whatever it
                // showed before.
                simpleroundProgressBar.setVisibility(View.GONE);
                Toast.makeText(StationStatus.this, "Request Failed", Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Row adapter over the parallel arrays, with the row count taken from tName. getItem and
     * getItemId return null and 0, and the click handler works from the position instead.
     */
    class CustomAdapter extends BaseAdapter {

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
        public View getView(int i, View convertView, ViewGroup parent) {
            // Each call inflates a new row rather than reusing convertView. The lint suppressions
            // above cover this and the null parent.
            View view = getLayoutInflater().inflate(R.layout.station_status_list,null);
            TextView nameView= (TextView) view.findViewById(R.id.tName);
            TextView numberView= (TextView) view.findViewById(R.id.tNum);
            TextView delayView= (TextView) view.findViewById(R.id.tDelay);
            TextView actArrView= (TextView) view.findViewById(R.id.tActArr);
            TextView schArrView= (TextView) view.findViewById(R.id.tSchArr);
            TextView actDepView= (TextView) view.findViewById(R.id.tActDep);
            TextView schDepView= (TextView) view.findViewById(R.id.tSchDep);

            // Each array is read at the same row index i, so a row shows one train's name, number,
            // delay and its scheduled and actual times.
            nameView.setText(tName[i]);
            numberView.setText(tNum[i]);
            delayView.setText(tDelay[i]);
            schArrView.setText(tSchArr[i]);
            actArrView.setText(tActArr[i]);
            schDepView.setText(tSchDep[i]);
            actDepView.setText(tActDep[i]);

            return view;
        }
    }
}
