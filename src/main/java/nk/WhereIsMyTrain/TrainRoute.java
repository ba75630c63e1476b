/*
 * Lets the user search for trains by typed text and pick one to see its route. A tap on the search
 * button hides the keyboard and sends the text to getTrainList asynchronously. A successful
 * response fills parallel name and number arrays and a list of "name-number" rows, and a row click
 * opens TrainRoute_StationList with that train's name and number. Back and the toolbar Up arrow
 * share onBackPressed, which shows an interstitial ad when one has loaded and otherwise goes back
 * with a fade.
 */
package nk.WhereIsMyTrain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.TrainSuggestion.Train;
import nk.WhereIsMyTrain.dataModels.TrainSuggestion.TrainSuggest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainRoute extends AppCompatActivity {
    ProgressBar simpleroundProgressBar;
    /**
     * Passed as the first argument of getTrainList, ahead of the search text.
     */
    private final String api_key = "YOUR_API_KEY";
    AdView bannerAd2;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_route);
        Toolbar mToolbar = findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        //circular_progress_bar
        simpleroundProgressBar = (ProgressBar) findViewById(R.id.simpleRoundProgressBar);
        // Hidden until a search starts; the success, error-status and failure paths each hide it
        // again.
        simpleroundProgressBar.setVisibility(View.GONE);


        bannerAd2 =(AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd2.loadAd(adRequest);


        // Loaded once here so that onBackPressed can check isLoaded; until loading finishes, back
        // behaves normally.
        interstitialAd = new InterstitialAd(TrainRoute.this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        trainAuto = findViewById(R.id.Train);
        search = findViewById(R.id.search);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The search button's window token identifies the window whose soft keyboard is
                // closed, so the results list is not covered.
                imm.hideSoftInputFromWindow( search.getWindowToken(), 0);

                // Sent exactly as typed; an empty field still triggers a request.
                String trainName = trainAuto.getText().toString();

                simpleroundProgressBar.setVisibility(View.VISIBLE);

                // Retrofit runs the request off the main thread and delivers the callbacks on the
                // main thread, so the views can be touched directly inside them.
                Call<TrainSuggest> call = APIService.getApiService().getTrainList(api_key, trainName);
                call.enqueue(new Callback<TrainSuggest>() {
                    @Override
                    public void onResponse(Call<TrainSuggest> call, Response<TrainSuggest> response) {

                        if (response.isSuccessful()) {

                            List<Train> trainList = response.body().getTrains();

                            // trainNames and trainNumbers are parallel to rows and indexed by list
                            // position. The item click handler uses that same position to read a
                            // train's name and number. All three arrays are rebuilt on every
                            // successful search.
                            trainNames = new String[trainList.size()];
                            trainNumbers = new String[trainList.size()];
                            String[] rows = new String[trainList.size()];

                            for (int i = 0; i < trainList.size(); i++) {
                                trainNames[i] = trainList.get(i).getName();
                                trainNumbers[i] = trainList.get(i).getNumber();
                                // For example, a train named "X EXPRESS" with number "12345" gives
                                // the row "X EXPRESS-12345".
                                rows[i] = trainNames[i] + "-" + trainNumbers[i];
                            }

                            // Each row string is placed in the textView of the train_list_item
                            // layout.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(TrainRoute.this, R.layout.train_list_item, R.id.textView, rows);

                            searchList = (ListView) findViewById(R.id.searchList);
                            // Setting a new adapter replaces the rows from any earlier search.
                            searchList.setAdapter(adapter);


                            simpleroundProgressBar.setVisibility(View.GONE);


                            // The listener reads the trainNames and trainNumbers fields at click
                            // time, so it always sees the arrays from the latest successful
                            // search.
                            searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                                    Intent aIntent = new Intent(TrainRoute.this, TrainRoute_StationList.class);
                                    // The keys "name" and "num" must match what
                                    // TrainRoute_StationList reads with getStringExtra.
                                    aIntent.putExtra("name", trainNames[position]);
                                    aIntent.putExtra("num", trainNumbers[position]);
                                    startActivity(aIntent);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            });
                        } else {
                            simpleroundProgressBar.setVisibility(View.GONE);
                            Toast.makeText(TrainRoute.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<TrainSuggest> call, Throwable t) {
                        simpleroundProgressBar.setVisibility(View.GONE);
                        Toast.makeText(TrainRoute.this, "Request Failed", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing Up through onBackPressed lets the toolbar arrow follow the same ad-then-finish
        // path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // On this path the activity ends through finish() once the ad is closed, so the fade
            // transition from the else branch is not applied.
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
     * Both arrays stay null until the first successful response, and no row can be clicked before
     * then.
     */
    String[] trainNames,trainNumbers;
    ListView searchList;
    Button search;
    EditText trainAuto;
}
