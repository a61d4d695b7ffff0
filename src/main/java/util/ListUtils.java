package util;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    /**
     * A new empty list the caller may fill, so a bean field starts empty rather than null.
     */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }
}
