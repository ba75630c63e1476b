package nk.WhereIsMyTrain.dataModels.Route;

/**
 * The route reply's running day: the same code and runs flag as every other reply's day.
 */
public class Day extends nk.WhereIsMyTrain.dataModels.Day {
}
