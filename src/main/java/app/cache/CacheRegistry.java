/*
 * Holds two shared static maps and clears both of them, but only when the primary map is non-null
 * and non-empty; otherwise the secondary map is left as it is.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;

public abstract class CacheRegistry {
    public static Map primaryCache = new HashMap();
    public static Map secondaryCache = new HashMap();

    public static void clearCaches() {
        if (primaryCache != null && !primaryCache.isEmpty()) {
            primaryCache.clear();
            if (secondaryCache != null) {
                secondaryCache.clear();
            }
        }
    }
}
