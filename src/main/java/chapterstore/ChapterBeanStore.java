package chapterstore;

import com.garvebex.drama.resources.reader.ChapterBean;

import java.util.List;

/**
 * The chapters of the book being played, by index, and where a chosen chapter goes: the player
 * passes the listener that plays it.
 */
public class ChapterBeanStore {
    public final List<ChapterBean> chapters;
    public final OnChapterSelectedListener listener;

    public ChapterBeanStore(List<ChapterBean> chapters, OnChapterSelectedListener listener) {
        this.chapters = chapters;
        this.listener = listener;
    }

    public ChapterBean get(int index) {
        return chapters.get(index);
    }

    public void selectChapter(int index) {
        listener.onChapterSelected(index);
    }

    public interface OnChapterSelectedListener {
        void onChapterSelected(int index);
    }
}
