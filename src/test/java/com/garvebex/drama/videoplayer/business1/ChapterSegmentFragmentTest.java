/*
 * Builds a chapter grid page from two items whose chapter indices are 30 and 31, with a
 * ChapterBeanStore whose callback appends to a list. It then taps grid slot 1. The value recorded
 * must be 31, the tapped item's chapter index, not the slot number 1.
 */
package com.garvebex.drama.videoplayer.business1;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chapterlist.ChapterItem;
import chapterstore.ChapterBeanStore;

/** A tap on a grid page plays the chapter of that button, not the grid slot. */
public class ChapterSegmentFragmentTest {

    @Test
    public void tapSelectsTheChapterIndexOfTheButton() {
        List<Integer> played = new ArrayList<>();
        ChapterItem first = new ChapterItem();
        first.index = 30;
        ChapterItem second = new ChapterItem();
        second.index = 31;
        ChapterSegmentFragment page = ChapterSegmentFragment.newInstance(Arrays.asList(first, second),
                new ChapterBeanStore(new ArrayList<>(), played::add));

        page.onItemClick(null, 1);

        assertEquals(Arrays.asList(31), played);
    }
}
