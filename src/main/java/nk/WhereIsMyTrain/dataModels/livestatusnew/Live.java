/*
 * Reply of the live endpoint: a status code, the start date, the train (reusing the suggestion
 * model's name and number), its position as text, and the Status timings at the station asked for.
 */
package nk.WhereIsMyTrain.dataModels.livestatusnew;

import nk.WhereIsMyTrain.dataModels.TrainSuggestion.Train;

public class Live {
    private int responseCode;
    private String startDate;
    private Train train;
    private String position;
    private Status status;

    public int getResponseCode() {
        return responseCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public Train getTrain() {
        return train;
    }

    public String getPosition() {
        return position;
    }

    public Status getStatus() {
        return status;
    }
}
