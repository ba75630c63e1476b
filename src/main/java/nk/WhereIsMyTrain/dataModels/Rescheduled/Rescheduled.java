/*
 * Reply of the rescheduled endpoint: a status code, which is 0 when the field is missing, and the
 * rescheduled trains.
 */
package nk.WhereIsMyTrain.dataModels.Rescheduled;

import java.util.List;

public class Rescheduled {
    private int responseCode;
    private List<Train> trains;

    public int getResponseCode() {
        return responseCode;
    }

    public List<Train> getTrains() {
        return trains;
    }
}
