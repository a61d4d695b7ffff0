package analytics;

import java.util.Map;

/**
 * One named event with its parameters; params may be null.
 */
public class AnalyticsEvent {
    public final String name;
    public final Map<String, ?> params;

    public AnalyticsEvent(String name, Map<String, ?> params) {
        this.name = name;
        this.params = params;
    }
}
