/*
 * Reply of the station suggestion endpoint: the stations offered for the typed name.
 */
package nk.WhereIsMyTrain.dataModels;

import java.util.List;

public class StationAutoCompleteResponseModel {
    private List<StationModel> stations;

    public List<StationModel> getStations() {
        return stations;
    }
}
