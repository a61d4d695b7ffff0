package base;

import java.io.Serializable;

/**
 * Base of the reader beans in com.garvebex.drama.reading; it adds no fields of its own.
 */
public class BaseBean implements Serializable {
}
