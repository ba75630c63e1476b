/*
 * Reply of the station-status endpoint, holding only the trains and no responseCode field.
 */
package nk.WhereIsMyTrain.dataModels.StationStatus;

import java.util.List;

public class StationStatus {
    private List<Train> trains;

    public List<Train> getTrains() {
        return trains;
    }
}
