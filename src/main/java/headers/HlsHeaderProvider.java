/*
 * Builds request headers for a URL. It copies the delegate provider's headers, then, if the
 * lowercased URL looks like HLS, adds fixed browser-like headers. It also adds a Range header for
 * .ts URLs and a Referer taken from the URL's directory.
 */
package headers;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动为 HLS/TS 请求追加常用头
 */
public class HlsHeaderProvider implements HeaderProvider {

    public HeaderProvider delegate;

    public HlsHeaderProvider(HeaderProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public Map headersFor(String url) {
        Map headers = new HashMap();
        // A null delegate, or a null map from it, leaves the map empty before the HLS headers are
        // added.
        Map base = delegate != null ? delegate.headersFor(url) : null;
        if (base != null) headers.putAll(base);
        String lower = url.toLowerCase();

        if (isHlsUrl(lower)) {
            addHeaders(headers, url);
        }
        return headers;
    }

    /* ---------------------------- 内部 ---------------------------- */

    public final void addHeaders(Map headers, String url) {
        // These puts replace any delegate headers with the same names; only a Referer that is
        // already present is kept.
        headers.put("Connection", "keep-alive");
        headers.put("Accept-Encoding", "identity");
        headers.put("Accept", "*/*");
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9");
        headers.put("Cache-Control", "no-cache");

        // TS 分片请求附加 Range 头
        if (url.toLowerCase().contains(".ts")) {
            headers.put("Range", "bytes=0-");
        }

        // 未指定 Referer 时才自动补上
        if (!headers.containsKey("Referer")) {
            String referer = refererOf(url);
            if (referer != null) headers.put("Referer", referer);
        }
    }

    public final String refererOf(String url) {
        try {
            // The query is dropped first, so a slash inside it cannot be taken as the end of the
            // path.
            String cleanUrl = url.contains("?")
                    ? url.substring(0, url.indexOf("?"))
                    : url;
            int lastSlash = cleanUrl.lastIndexOf('/');
            // A last slash at index 8 or lower lies in or right after the scheme's "//", so no
            // Referer is made.
            return (lastSlash > 8) ? cleanUrl.substring(0, lastSlash + 1) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final boolean isHlsUrl(String u) {
        return u.endsWith(".m3u8")
                || u.endsWith(".m3u")
                || u.contains(".ts")
                || u.contains("m3u8")
                || u.contains("hls");
    }
}
