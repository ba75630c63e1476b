/*
 * A station's name and code; the tests pick suggestions by comparing the code.
 */
package nk.WhereIsMyTrain.dataModels;

public class StationModel {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
