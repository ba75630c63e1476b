/*
 * Declares the railway API's GET endpoints as a Retrofit interface and builds a client for them.
 * Each method sends its parameters as query parameters on the named path, relative to the base
 * address, and returns a Call that the screens enqueue. Gson turns each JSON reply into the
 * matching data model by field name. getApiService builds a new Retrofit instance on every call,
 * and only CLIENT is shared between them.
 */
package nk.WhereIsMyTrain.apiCalls;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import nk.WhereIsMyTrain.dataModels.StationAutoCompleteResponseModel;
import nk.WhereIsMyTrain.dataModels.TrainsList;
import nk.WhereIsMyTrain.dataModels.Availability.SeatAvailability;
import nk.WhereIsMyTrain.dataModels.Cancelled.Cancelled;
import nk.WhereIsMyTrain.dataModels.FareEnq.Fare;
import nk.WhereIsMyTrain.dataModels.Rescheduled.Rescheduled;
import nk.WhereIsMyTrain.dataModels.Route.Route;
import nk.WhereIsMyTrain.dataModels.StationStatus.StationStatus;
import nk.WhereIsMyTrain.dataModels.TrainSuggestion.TrainSuggest;
import nk.WhereIsMyTrain.dataModels.livestatusnew.Live;
import nk.WhereIsMyTrain.dataModels.pnr.PnrStatus;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The railway enquiry web API. Its address is the system property "api.url", read each time the
 * service is built.
 */
public interface APIService {

    /**
     * One HTTP client for every service built, so that its connections and threads are shared.
     */
    OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The apikey parameter appears in every endpoint, but its position in the signature varies, so
     * callers must follow each method's own order.
     */
    @GET("suggest-station")
    Call<StationAutoCompleteResponseModel> getStationList(@Query("apikey") String apiKey, @Query("name") String name);

    @GET("between")
    Call<TrainsList> getStations(@Query("source") String source, @Query("dest") String dest, @Query("date") String date, @Query("apikey") String apiKey);

    @GET("suggest-train")
    Call<TrainSuggest> getTrainList(@Query("apikey") String apiKey, @Query("name") String name);

    @GET("route")
    Call<Route> getTrainRoute(@Query("train") String train, @Query("apikey") String apiKey);

    /**
     * Seven String parameters in a row; swapping two of them, such as class and quota, still
     * compiles but sends the wrong query.
     */
    @GET("seat")
    Call<SeatAvailability> getSeat(@Query("train") String train, @Query("source") String source, @Query("dest") String dest, @Query("date") String date,
                                   @Query("class") String travelClass, @Query("quota") String quota, @Query("apikey") String apiKey);

    @GET("fare")
    Call<Fare> getFare(@Query("train") String train, @Query("source") String source, @Query("dest") String dest, @Query("age") String age,
                       @Query("class") String travelClass, @Query("quota") String quota, @Query("date") String date, @Query("apikey") String apiKey);

    @GET("live")
    Call<Live> getstatus(@Query("train") String train, @Query("station") String station, @Query("date") String date, @Query("apikey") String apiKey);

    @GET("station-status")
    Call<StationStatus> getStationStatus(@Query("station") String station, @Query("hours") String hours, @Query("apikey") String apiKey);

    @GET("cancelled")
    Call<Cancelled> getCancelledTrains(@Query("date") String date, @Query("apikey") String apiKey);

    @GET("rescheduled")
    Call<Rescheduled> getRescheduledTrains(@Query("date") String date, @Query("apikey") String apiKey);

    @GET("pnr")
    Call<PnrStatus> getPnrStatus(@Query("pnr") String pnr, @Query("apikey") String apiKey);

    /**
     * Callbacks are delivered on the main thread, as the screens update their views in them.
     */
    static APIService getApiService() {
        // The handler is bound to the main looper and captured by the executor below.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL that does not end with a slash, and relative paths such as
        // "pnr" resolve against it; the default value ends with one.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "http://localhost:8080/"))
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Callbacks wait in the main looper's queue behind work already posted, so
                        // tests have to idle that looper before they see any reply.
                        mainThread.post(command);
                    }
                })
                .build()
                .create(APIService.class);
    }
}
