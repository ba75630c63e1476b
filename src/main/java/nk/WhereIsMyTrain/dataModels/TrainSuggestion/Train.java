/*
 * A train's name and number in the suggestion reply; the live-status reply reuses it too.
 */
package nk.WhereIsMyTrain.dataModels.TrainSuggestion;

public class Train {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
