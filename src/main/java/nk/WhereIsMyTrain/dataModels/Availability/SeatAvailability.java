/*
 * Reply of the seat endpoint, filled by Gson: a status code, the class asked for (reusing the
 * route model's Class), and one Availability per date.
 */
package nk.WhereIsMyTrain.dataModels.Availability;

import java.util.List;
import nk.WhereIsMyTrain.dataModels.Route.Class;

public class SeatAvailability {
    private int responseCode;
    private Class journeyClass;
    private List<Availability> availability;

    public int getResponseCode() {
        return responseCode;
    }

    public Class getJourneyClass() {
        return journeyClass;
    }

    public List<Availability> getAvailability() {
        return availability;
    }
}
