/*
 * Opens the private "prefs" SharedPreferences when the process starts and publishes itself in the
 * static prefs field, so any code can read and write ints through it. The prefs field is null
 * until onCreate has run.
 */
package movie.maker.shivavideomaker;

import android.app.Application;
import android.content.SharedPreferences;

/** The application; its static prefs keeps ints, such as the back-press count, across launches. */
public class MyGlobalApplication extends Application {

    public static MyGlobalApplication prefs;

    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        prefs = this;
    }

    /** The stored value, or 0 when none is stored. */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but getInt sees the new value at once.
        preferences.edit().putInt(key, value).apply();
    }
}
