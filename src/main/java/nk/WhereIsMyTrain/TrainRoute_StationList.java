/*
 * Shows every stop on one train's route. onCreate reads the "name" and "num" extras, puts them in
 * the toolbar title and subtitle, and calls networking with the number. The response fills five
 * parallel string arrays, one entry per stop. The inner CustomAdapter reads those arrays by
 * position, and the list gets its adapter after any server response, showing no rows when the
 * arrays were never filled.
 */
package nk.WhereIsMyTrain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import nk.WhereIsMyTrain.apiCalls.APIService;
import nk.WhereIsMyTrain.dataModels.Route.Route;
import nk.WhereIsMyTrain.dataModels.Route.Route_;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainRoute_StationList extends AppCompatActivity {
    Toolbar mToolbar;
    String name, num;
    ProgressBar simpleRoundProgressbar;
    /**
     * Index i of every array describes the same stop. They are written only in onResponse, and
     * sNames stays null when the server reports an error.
     */
    public String[] sNames, sArr, sDep, sDist, sDay;
    /**
     * Passed as the second argument of getTrainRoute, after the train number, which is the reverse
     * of the order used for getTrainList.
     */
    final String api_key = "YOUR_API_KEY";

    AdView bannerAd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_route__station_list);
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Left visible from the start and hidden only once the route request returns or fails.
        simpleRoundProgressbar = (ProgressBar) findViewById(R.id.simpleRoundProgressBar);

        bannerAd2=(AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd2.loadAd(adRequest);

        Intent iIntent = getIntent();
        name = iIntent.getStringExtra("name");
        num = iIntent.getStringExtra("num");
        Log.d("train", "train name-" + name + "-" + num);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(name);
        // The subtitle shows the train number that is also sent to the route request below.
        getSupportActionBar().setSubtitle(num);

        // Starts the route request as soon as the screen is built, using the number from the
        // extras.
        networking(num);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void networking(String trainNumber) {

        Call<Route> call = APIService.getApiService().getTrainRoute(trainNumber, api_key);
        call.enqueue(new Callback<Route>() {
            @Override
            public void onResponse(Call<Route> call, Response<Route> response) {
                Route route = response.body();

                // An error status leaves no body. On that or a 404 code in the body a toast is
                // shown and the arrays are left unset.
                if(route == null || route.getResponseCode()==404){

                    Toast.makeText(TrainRoute_StationList.this, "Server Error", Toast.LENGTH_SHORT).show();
                }else{

                    // Every array is sized from this list, so indexes 0 to size-1 are valid in all
                    // five.
                    List<Route_> route_list = route.getRoute();

                    sNames = new String[route_list.size()];
                    sArr = new String[route_list.size()];
                    sDep = new String[route_list.size()];
                    sDist = new String[route_list.size()];
                    sDay = new String[route_list.size()];

                    for (int i = 0; i < sNames.length; i++) {
                        sNames[i] = route_list.get(i).getStation().getName();
                        sArr[i] = route_list.get(i).getScharr();
                        sDep[i] = route_list.get(i).getSchdep();
                        // getDistance and getDay return objects that toString turns into text, so
                        // every cell holds a String. For example, a day value of 2 is shown as
                        // "2".
                        sDist[i] = route_list.get(i).getDistance().toString();
                        sDay[i] = route_list.get(i).getDay().toString();
                    }

                }
                // Runs on both branches. On the error branch getCount returns 0, so the list shows
                // no rows and no array is indexed.
                ListView lView = (ListView) findViewById(R.id.stnID);
                CustomAdapter aAdapter = new CustomAdapter();
                simpleRoundProgressbar.setVisibility(View.GONE); //progressbar GONE
                lView.setAdapter(aAdapter);

            }

            @Override
            public void onFailure(Call<Route> call, Throwable t) {
                // No adapter is set on failure, so the list stays empty.
                simpleRoundProgressbar.setVisibility(View.GONE);
                Toast.makeText(TrainRoute_StationList.this, "Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the outer activity's arrays directly. Rows are identified only by position, so getItem
     * returns null and getItemId returns 0.
     */
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // no station data when the server reported an error
            return sNames == null ? 0 : sNames.length;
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
        public View getView(int i, View view, ViewGroup viewGroup) {


            // Each call inflates a new row and does not reuse the recycled view passed in. The
            // lint warnings for that are suppressed above.
            View sView = getLayoutInflater().inflate(R.layout.activity_route_station_single_entry, null);
            final TextView nView = (TextView) sView.findViewById(R.id.Station);
            final TextView aView = (TextView) sView.findViewById(R.id.SchArr);
            final TextView dView = (TextView) sView.findViewById(R.id.SchDep);
            final TextView distView = (TextView) sView.findViewById(R.id.Distance);
            final TextView dayView = (TextView) sView.findViewById(R.id.Day);

            nView.setText(sNames[i]);
            aView.setText(sArr[i]);
            dView.setText(sDep[i]);
            distView.setText(sDist[i]);
            dayView.setText(sDay[i]);
            return sView;
        }
    }
}
