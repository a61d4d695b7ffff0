/*
 * Drives a Banner inside a Robolectric activity with a three-item text adapter and records the
 * item indexes its page listener reports. The test advances the main looper by the banner's
 * loopTime so that auto-play steps through the pages. The first assertion checks that the reported
 * index wraps from the last item back to the first. The second checks that the inner ViewPager2
 * keeps its own position, which differs from the item index.
 */
package com.garvebex.drama.widget.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.widget.banner.adapter.BannerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import listener.BannerPageListener;

/** Page callbacks give item indexes, which the exposure reports look up. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void autoLoopPastTheLastItemComesBackToTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        // A fixed 400x200 size gives the pages real dimensions, so the pager can lay out and
        // scroll between them.
        activity.setContentView(banner, new ViewGroup.LayoutParams(400, 200));
        List<Integer> selected = new ArrayList<>();
        banner.setAdapter(new TextAdapter(Arrays.asList("a", "b", "c")));
        // The listener is added after setAdapter, so the list holds only selections made from here
        // on.
        banner.addOnPageChangeListener(new BannerPageListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // No loop tick has run yet, so the leading 0 in the expected list is reported before the
        // loop below starts.
        banner.setCurrentItem(0);

        // Each round moves the looper clock by exactly one loopTime, so one auto step fires per
        // round, and four rounds give 1, 2, 0, 1.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(banner.loopTime, TimeUnit.MILLISECONDS);
        }

        assertEquals(Arrays.asList(0, 1, 2, 0, 1), selected);
        // The pager reports position 2 while the last item index was 1, so pager positions run one
        // ahead of item indexes after the wrap.
        assertEquals(2, banner.getViewPager2().getCurrentItem());
    }

    static class TextAdapter extends BannerAdapter<String, RecyclerView.ViewHolder> {
        TextAdapter(List<String> items) {
            super(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, String data, int position, int size) {
            ((TextView) holder.itemView).setText(data);
        }
    }
}
