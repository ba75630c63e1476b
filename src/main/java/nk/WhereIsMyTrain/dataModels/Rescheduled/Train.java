/*
 * One rescheduled train as Gson reads it, with its end stations as name and code pairs and its new
 * date and time kept as text. The tests expect the rescheduled screen's rows to show its number,
 * the destination name and the new time, such as 19:30.
 */
package nk.WhereIsMyTrain.dataModels.Rescheduled;

import nk.WhereIsMyTrain.dataModels.StationModel;

public class Train {
    private String name;
    private String number;
    private StationModel fromStation;
    private StationModel toStation;
    private String rescheduledDate;
    private String rescheduledTime;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public StationModel getFromStation() {
        return fromStation;
    }

    public StationModel getToStation() {
        return toStation;
    }

    public String getRescheduledDate() {
        return rescheduledDate;
    }

    public String getRescheduledTime() {
        return rescheduledTime;
    }
}
