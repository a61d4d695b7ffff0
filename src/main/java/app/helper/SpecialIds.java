package app.helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The special categories (time-limited discount, VIP limited-time free, VIP free) whose titles
 * come from the special-category list instead of the regular category list.
 */
public final class SpecialIds {
    public static final Set<Integer> allowedIds =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(1000001, 1000002, 1000003)));

    private SpecialIds() {
    }
}
