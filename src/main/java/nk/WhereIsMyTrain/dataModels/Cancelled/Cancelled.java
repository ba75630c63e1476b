/*
 * Reply of the cancelled endpoint: a status code, which is 0 when the field is missing, and the
 * cancelled trains.
 */
package nk.WhereIsMyTrain.dataModels.Cancelled;

import java.util.List;

public class Cancelled {
    private int responseCode;
    private List<Train> trains;

    public int getResponseCode() {
        return responseCode;
    }

    public List<Train> getTrains() {
        return trains;
    }
}
