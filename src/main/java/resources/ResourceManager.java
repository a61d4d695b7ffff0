package resources;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the player's resources (video views by id), one for the app. initialize makes it
 * at start with the application context.
 */
public class ResourceManager {
    public static volatile ResourceManager instance;

    public final Context appContext;
    public final Map<String, Object> resources = new HashMap<>();

    public ResourceManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static void initialize(Application application) {
        getInstance(application);
    }

    /**
     * The first caller's context makes the instance; later ones get it.
     */
    public static ResourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void registerResource(String id, Object resource) {
        resources.put(id, resource);
    }

    public synchronized void removeResource(String id) {
        resources.remove(id);
    }
}
