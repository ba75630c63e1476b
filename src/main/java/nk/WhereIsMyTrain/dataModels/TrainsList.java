/*
 * Reply of the between endpoint: a status code, which is 0 when absent, and the trains found.
 */
package nk.WhereIsMyTrain.dataModels;

import java.util.List;

public class TrainsList {
    private int responseCode;
    private List<Train> trains;

    public int getResponseCode() {
        return responseCode;
    }

    public List<Train> getTrains() {
        return trains;
    }
}
