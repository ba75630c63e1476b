/*
 * One cancelled train as Gson reads it, with its source and destination as station name and code
 * pairs. The tests expect the cancelled screen's rows to show its name, both station names, its
 * start time and a type such as "Partially Cancelled".
 */
package nk.WhereIsMyTrain.dataModels.Cancelled;

import nk.WhereIsMyTrain.dataModels.StationModel;

public class Train {
    private String name;
    private String number;
    private StationModel source;
    private StationModel dest;
    private String startTime;
    private String type;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public StationModel getSource() {
        return source;
    }

    public StationModel getDest() {
        return dest;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }
}
