package nk.WhereIsMyTrain.common;

import android.app.Activity;
import android.content.Intent;

public class ActivityChangeUtil {
    /**
     * Opens the given screen and finishes the caller, so back does not return to it.
     */
    public static void changeWithFinish(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.finish();
    }
}
