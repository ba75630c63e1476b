/*
 * One stop on a route: the station, the scheduled arrival and departure as text, the distance and
 * the day. The Integer fields are null when the JSON omits them, so unboxing them without a check
 * throws NullPointerException.
 */
package nk.WhereIsMyTrain.dataModels.Route;

import nk.WhereIsMyTrain.dataModels.StationModel;

public class Route_ {
    private StationModel station;
    private String scharr;
    private String schdep;
    private Integer distance;
    private Integer day;

    public StationModel getStation() {
        return station;
    }

    public String getScharr() {
        return scharr;
    }

    public String getSchdep() {
        return schdep;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getDay() {
        return day;
    }
}
