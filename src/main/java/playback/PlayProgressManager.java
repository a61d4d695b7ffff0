package playback;

import android.text.TextUtils;
import android.util.LruCache;

/**
 * Where a video view keeps the position a video was left at, so that playing the same URL again
 * resumes there. Positions live in memory only, for the last 100 URLs.
 */
public class PlayProgressManager {
    public final LruCache<Integer, Long> progressCache = new LruCache<>(100);

    public void saveProgress(String url, long progress) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Played to the start (or finished and reset): nothing to resume.
        if (progress == 0) {
            progressCache.remove(url.hashCode());
            return;
        }
        progressCache.put(url.hashCode(), progress);
    }

    /**
     * 0 when the URL has no saved position.
     */
    public long getSavedProgress(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Long progress = progressCache.get(url.hashCode());
        return progress == null ? 0 : progress;
    }
}
