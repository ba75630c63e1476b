/*
 * One passenger of a PNR reply: a number plus the booking and current status as text, shown as a
 * row in the PNR screen's list.
 */
package nk.WhereIsMyTrain.dataModels.pnr;

public class Passenger {
    private Integer no;
    private String bookingStatus;
    private String currentStatus;

    public Integer getNo() {
        return no;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }
}
