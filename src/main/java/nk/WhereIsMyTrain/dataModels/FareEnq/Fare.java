/*
 * Reply of the fare endpoint; its Integer fields stay null, not 0, when the JSON leaves them out.
 */
package nk.WhereIsMyTrain.dataModels.FareEnq;

public class Fare {
    private Integer responseCode;
    private Integer fare;

    public Integer getResponseCode() {
        return responseCode;
    }

    public Integer getFare() {
        return fare;
    }
}
