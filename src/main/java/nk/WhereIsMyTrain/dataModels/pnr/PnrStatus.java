/*
 * Reply of the pnr endpoint; the PNR screen treats any responseCode other than 200 as not found,
 * including the 0 given when the field is missing.
 */
package nk.WhereIsMyTrain.dataModels.pnr;

import java.util.List;

public class PnrStatus {
    private int responseCode;
    private List<Passenger> passengers;

    public int getResponseCode() {
        return responseCode;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }
}
