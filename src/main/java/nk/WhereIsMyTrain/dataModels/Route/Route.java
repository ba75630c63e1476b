/*
 * Reply of the route endpoint: a status code, the train with its days and classes, and one Route_
 * entry per stop.
 */
package nk.WhereIsMyTrain.dataModels.Route;

import java.util.List;

public class Route {
    private int responseCode;
    private Train train;
    private List<Route_> route;

    public int getResponseCode() {
        return responseCode;
    }

    public Train getTrain() {
        return train;
    }

    public List<Route_> getRoute() {
        return route;
    }
}
