/*
 * One train at the station as Gson reads it: scheduled and actual arrival and departure, plus the
 * arrival delay. All of them are kept as the reply's strings, so no time is parsed here.
 */
package nk.WhereIsMyTrain.dataModels.StationStatus;

public class Train {
    private String name;
    private String number;
    private String scharr;
    private String schdep;
    private String actarr;
    private String actdep;
    private String delayarr;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getScharr() {
        return scharr;
    }

    public String getSchdep() {
        return schdep;
    }

    public String getActarr() {
        return actarr;
    }

    public String getActdep() {
        return actdep;
    }

    public String getDelayarr() {
        return delayarr;
    }
}
