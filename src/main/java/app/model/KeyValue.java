/*
 * A serializable pair of strings with public, mutable fields and no equals or hashCode of its own.
 */
package app.model;

import java.io.Serializable;

public class KeyValue implements Serializable {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
