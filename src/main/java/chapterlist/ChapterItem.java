package chapterlist;

/**
 * One button of the chapter grid: index is the chapter's place in the ChapterBeanStore, selected
 * marks the chapter that is playing.
 */
public class ChapterItem {
    public int index;
    public boolean selected;
}
