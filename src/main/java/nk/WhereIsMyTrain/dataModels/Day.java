/*
 * A running-day entry: a code and a runs value, both kept as the reply's strings.
 */
package nk.WhereIsMyTrain.dataModels;

public class Day {
    private String code;
    private String runs;

    public String getCode() {
        return code;
    }

    public String getRuns() {
        return runs;
    }
}
