package headers;

import java.util.Map;

/**
 * 为 URL 提供 HTTP 头
 */
public interface HeaderProvider {
    /**
     * 返回指定 URL 的所有请求头
     *
     * @param url 完整请求地址
     * @return 请求头 Map
     */
    Map headersFor(String url);
}
