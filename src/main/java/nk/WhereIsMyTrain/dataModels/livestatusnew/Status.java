/*
 * Live timings at one station: scheduled and actual arrival and departure as text, and arrival and
 * departure flags that are null when absent. latemin is typed Object, so Gson fills it with
 * whatever JSON type arrives, for example a Double for a number or a String for text.
 */
package nk.WhereIsMyTrain.dataModels.livestatusnew;

public class Status {
    private String scharr;
    private String schdep;
    private String actarr;
    private String actdep;
    private Boolean hasArrived;
    private Boolean hasDeparted;
    private Object latemin;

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

    public Boolean getHasArrived() {
        return hasArrived;
    }

    public Boolean getHasDeparted() {
        return hasDeparted;
    }

    public Object getLatemin() {
        return latemin;
    }
}
