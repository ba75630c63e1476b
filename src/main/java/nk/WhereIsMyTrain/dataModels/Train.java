/*
 * One train in the between-stations reply: its running days, travel time, departure from the
 * source, arrival at the destination, and both end stations. All times stay as the text that was
 * sent. The days list and the nested stations are null when the JSON lacks them, so callers must
 * check before reading them.
 */
package nk.WhereIsMyTrain.dataModels;

import java.util.List;

public class Train {
    private String name;
    private String number;
    private List<Day> days;
    private String travelTime;
    private String srcDepartureTime;
    private String destArrivalTime;
    private StationModel fromStation;
    private StationModel toStation;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public List<Day> getDays() {
        return days;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public String getSrcDepartureTime() {
        return srcDepartureTime;
    }

    public String getDestArrivalTime() {
        return destArrivalTime;
    }

    public StationModel getFromStation() {
        return fromStation;
    }

    public StationModel getToStation() {
        return toStation;
    }
}
