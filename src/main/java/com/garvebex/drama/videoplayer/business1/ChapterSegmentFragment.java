/*
 * Shows one page of chapters as a five-column grid and keeps each chapter's selected flag in step
 * with the player. newInstance stores the chapter list and the selector, and onCreateView builds
 * the adapter over that same list. A tap hands the chapter's index to the selector.
 * updateSelection changes flags even before a view exists, but it and refresh only redraw once the
 * adapter has been created.
 */
package com.garvebex.drama.videoplayer.business1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.R;
import com.garvebex.drama.adapter.videoplayer.ChapterListAdapter;

import java.util.ArrayList;
import java.util.List;

import chapterlist.ChapterItem;
import chapterstore.ChapterBeanStore;

/**
 * Grid page of chapter buttons. The chapter list and selector are set by newInstance, and the
 * adapter is created only in onCreateView. A page the system restores holds no chapters until the
 * player replaces it.
 */
public class ChapterSegmentFragment extends Fragment {

  /**
   * Passed as is to the adapter in onCreateView, and updateSelection edits its items in place.
   */
  public List<ChapterItem> mChapters = new ArrayList<>();
  public ChapterListAdapter mChapterAdapter;
  public ChapterBeanStore mSelector;

  public static ChapterSegmentFragment newInstance(List<ChapterItem> chapters, ChapterBeanStore selector) {
    // A null list becomes an empty one, so updateSelection and the adapter never see null.
    List<ChapterItem> chapterList = chapters == null ? new ArrayList<>() : chapters;
    ChapterSegmentFragment chapterSegmentFragment = new ChapterSegmentFragment();
    chapterSegmentFragment.mChapters = chapterList;
    chapterSegmentFragment.mSelector = selector;

    return chapterSegmentFragment;
  }

  /**
   * Arguments are chapter index values, not grid positions, and a null argument skips that step.
   * For example, old=3 and new=4 clear the item whose index is 3, set the one whose index is 4,
   * and redraw both cells.
   */
  public void updateSelection(Integer oldPosition, Integer newPosition, Integer preloadPosition) {
    for (int i = 0, size = mChapters.size(); i < size; i++) {
      ChapterItem song = mChapters.get(i);
      boolean shouldUpdate = false;
      // Comparing with the int index unboxes oldPosition, so the null check must come first.
      if (oldPosition != null && song.selected && song.index == oldPosition) {
        song.selected = false;
        shouldUpdate = true;
      }
      if (newPosition != null && !song.selected && newPosition == song.index) {
        song.selected = true;
        shouldUpdate = true;
      }
      // A preload match only redraws the cell and leaves its selected flag unchanged.
      if (preloadPosition != null && preloadPosition == song.index) {
        shouldUpdate = true;
      }
      // notifyItemChanged takes the grid position i, not the chapter index that was matched.
      if (mChapterAdapter != null && shouldUpdate) {
        mChapterAdapter.notifyItemChanged(i);
      }
    }
  }

  public void refresh() {
    if (mChapterAdapter != null) {
      mChapterAdapter.notifyDataSetChanged();
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated with a null parent, so no container supplies layout params for the layout root.
    View rootView = inflater.inflate(R.layout.videoplayer_chapterlist_segment, null);
    RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView_chapterSegmentList);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
    mChapterAdapter = new ChapterListAdapter(getContext(), mChapters, mSelector);
    recyclerView.setAdapter(mChapterAdapter);
    recyclerView.setSelected(recyclerView.isSelected() ^ true);
    mChapterAdapter.setItemClickListener((view, position) -> {
      onItemClick(view, position);
    });
    return rootView;
  }

  public final void onItemClick(View view, int position) {
    ChapterItem chapterItem = mChapters.get(position);
    // The selector receives the chapter's own index, the same value updateSelection later matches
    // on.
    mSelector.selectChapter(chapterItem.index);
  }
}
