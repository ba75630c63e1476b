/*
 * Seat status for one date in a seat availability reply, filled by Gson.
 */
package nk.WhereIsMyTrain.dataModels.Availability;

public class Availability {
    private String date;
    private String status;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
