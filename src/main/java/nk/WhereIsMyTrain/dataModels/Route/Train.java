/*
 * The train in a route reply, with its running days and its classes; days use this package's Day,
 * which adds nothing to the shared one.
 */
package nk.WhereIsMyTrain.dataModels.Route;

import java.util.List;

public class Train {
    private String name;
    private String number;
    private List<Day> days;
    private List<Class> classes;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public List<Day> getDays() {
        return days;
    }

    public List<Class> getClasses() {
        return classes;
    }
}
