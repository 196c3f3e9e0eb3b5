package ads;

import android.app.Activity;
import android.content.Context;

/**
 * Knows which activity of the app is on screen, for the ads shown over it.
 */
public class AdManager {
    private static AdManager instance;
    private Activity currentActivity;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void onActivityStart(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStop(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
