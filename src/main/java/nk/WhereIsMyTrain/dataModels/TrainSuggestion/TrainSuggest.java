/*
 * Reply of the train suggestion endpoint; the trains list is null when the field is absent.
 */
package nk.WhereIsMyTrain.dataModels.TrainSuggestion;

import java.util.List;

public class TrainSuggest {
    private List<Train> trains;

    public List<Train> getTrains() {
        return trains;
    }
}
