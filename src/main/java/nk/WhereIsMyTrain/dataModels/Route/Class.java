/*
 * A travel class code and its availability as text; the seat reply reuses it too.
 */
package nk.WhereIsMyTrain.dataModels.Route;

public class Class {
    private String code;
    private String available;

    public String getCode() {
        return code;
    }

    public String getAvailable() {
        return available;
    }
}
