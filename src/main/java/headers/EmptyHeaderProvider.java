package headers;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认实现：不提供任何 HTTP 头
 */
public class EmptyHeaderProvider implements HeaderProvider {

    @Override
    public Map headersFor(String url) {
        return new HashMap();   // 空 Map
    }
}
