/*
 * Lets the user pick a source and destination station by typing, choose a travel date, and then
 * opens TrainBwStn_list with those values. Each keystroke in either field sends a station search,
 * and the reply fills that field's own adaptor. Picking a suggestion stores its code and writes
 * "name-code" into the field. The text watchers clear the stored code once the text no longer ends
 * with that suffix, so only a code whose suggestion is still shown gets passed on. Back and up
 * navigation show a loaded interstitial ad before closing.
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

public class FareEnquiry extends AppCompatActivity {
    private Button selectDate;

    AdView bannerAdTop, bannerAd1;
    private InterstitialAd interstitialAd;

    /**
     * this is the train date inputted by the user
     */
    private String date;
    private StationListAdaptor sourceListAdaptor, destListAdaptor;
    private AutoCompleteTextView source, destination;

    /**
     * year, month, date variables for date info
     */
    int year, month, dayOfMonth;

    /**
     * Calender object to calculate date
     */
    private Calendar cal;

    /**
     * station codes of the selected source and destination
     */
    private String src, dest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_bw_stations);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle("Fare Enquiry");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        /**banner Ads..**/
        bannerAdTop=(AdView)findViewById(R.id.adView2);
        AdRequest adRequest=new AdRequest.Builder().build();
        bannerAdTop.loadAd(adRequest);

        /**Ads**/
        bannerAd1=(AdView)findViewById(R.id.adView);
        AdRequest adRequest1=new AdRequest.Builder().build();
        bannerAd1.loadAd(adRequest1);

        /**interstitial..**/
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        Toast.makeText(this,"Please select source and destination",Toast.LENGTH_SHORT).show();
        selectDate=(Button)findViewById(R.id.select_date);
        // The date starts as today in dd-MM-yyyy, zero padded, for example "05-03-" plus the year,
        // whereas a date chosen in the picker is built without padding, as "5-3-" plus the year.
        Date date1=new Date();
        SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
        date=dateFormat.format(date1);
        selectDate.setText(date);
        Button get_train=(Button)findViewById(R.id.get_trains);

        source = (AutoCompleteTextView) findViewById(R.id.source);
        // Each field gets its own adaptor so the two suggestion lists never overwrite each other;
        // getStationList's id chooses which one is refreshed.
        sourceListAdaptor = new StationListAdaptor(FareEnquiry.this, R.layout.train_list_item);
        source.setAdapter(sourceListAdaptor);
        destination = (AutoCompleteTextView) findViewById(R.id.destinatoin);
        destListAdaptor = new StationListAdaptor(FareEnquiry.this, R.layout.train_list_item);
        destination.setAdapter(destListAdaptor);
        source.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String name = sourceListAdaptor.getItem(i).getName();
                // src is set before setText because setText fires afterTextChanged; since the new
                // text ends with "-" plus the new code, the watcher keeps src instead of clearing
                // it.
                src = sourceListAdaptor.getItem(i).getCode();
                source.setText(name + "-" + src);
            }
        });

        destination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // dest is set before setText for the same reason, so the destination watcher sees
                // the matching suffix and keeps the code.
                dest = destListAdaptor.getItem(i).getCode();
                String name = destListAdaptor.getItem(i).getName();
                destination.setText(name + "-" + dest);
            }
        });

        this.source.addTextChangedListener(new TextWatcher() {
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
                // Every change to the text, including the "name-code" written when a suggestion is
                // picked, starts a new search for the source list (id 0).
                getStationList(editable.toString(), 0);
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
            public void afterTextChanged(Editable editable) {
                // Same rule for the destination: the code survives only while the text still ends
                // with "-" plus that code, and the search refreshes list id 1.
                if (!editable.toString().endsWith("-" + dest)) dest = null;
                getStationList(editable.toString(), 1);
            }
        });

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today each time, not on the date already shown on the
                // button.
                cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(FareEnquiry.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                        date = mDay + "-" + (mMonth + 1) + "-" + mYear;
                        selectDate.setText(date);
                    }
                }, year, month, dayOfMonth);
                // On versions newer than KitKat the picker blocks days before today; on older
                // versions any date can be chosen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        get_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: date first, then both station codes, which are non-null
                // only while a picked suggestion is still intact in its field.
                if (date == null) {
                    Toast.makeText(FareEnquiry.this, "Please select the date", Toast.LENGTH_SHORT).show();
                } else if (src==null || dest==null){
                    Toast.makeText(FareEnquiry.this, "Please insert source and destination", Toast.LENGTH_SHORT).show();
                }else {
                    // The chosen date, both station codes and the "tws" marker with value "tf" are
                    // handed to TrainBwStn_list as Intent extras.
                    Intent i = new Intent(FareEnquiry.this, TrainBwStn_list.class);
                    i.putExtra("date", date);
                    i.putExtra("source", src);
                    i.putExtra("destination", dest);
                    i.putExtra("tws", "tf");
                    startActivity(i);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
       // When an interstitial is loaded it is shown, and the activity finishes only when the ad is
       // closed, skipping the fade used by the normal path; otherwise back works as usual with a
       // fade.
       if (interstitialAd.isLoaded()){
           interstitialAd.show();
           interstitialAd.setAdListener(new AdListener() {
               @Override
               public void onAdClosed() {
                   super.onAdClosed();
                   finish();
               }
           });
       }
        else {
           super.onBackPressed();
           overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
       }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so it can also show the interstitial.
        onBackPressed();
        return true;
    }

    /**
     * Searches stations matching query and puts the results in the source list when id is 0 or the
     * destination list when id is 1. Any other id changes neither list.
     */
    private void getStationList(String query, final int id) {
        APIService.getApiService().getStationList("YOUR_API_KEY", query).enqueue(new Callback<StationAutoCompleteResponseModel>() {
            @Override
            public void onResponse(Call<StationAutoCompleteResponseModel> call, Response<StationAutoCompleteResponseModel> response) {
                // The list is replaced only on a successful response for the text still in the
                // field. An error response is logged and the previous suggestions stay.
                if (response.isSuccessful()) {
                    // Replies can arrive out of order; for example a reply for "DE" that comes
                    // back after the field already reads "DEL" returns here without touching the
                    // list.
                    if (!query.equals((id == 0 ? source : destination).getText().toString())) return;
                    List<StationModel> stationModelList = response.body().getStations();
                    if (id == 0) sourceListAdaptor.setList(stationModelList);
                    if (id == 1) destListAdaptor.setList(stationModelList);
                } else {
                    Log.i("call failure", response.raw().toString());
                }
            }

            @Override
            public void onFailure(Call<StationAutoCompleteResponseModel> call, Throwable t) {

            }
        });
    }
}
