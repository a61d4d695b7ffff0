package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Purchase tests (started by FreshInstall): waits, started screens and list taps. */
public final class PayTestSupport {
    private PayTestSupport() {
    }

    /** FreshInstall's await, the looper's clock moved on 10 ms each round. */
    public static void await(BooleanSupplier condition) {
        FreshInstall.await(Duration.ofMillis(10), condition);
    }

    /** The activity started next from activity (after what the looper runs now). */
    public static Intent nextStarted(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out and taps the view childId of its item at position. */
    public static void tapItem(RecyclerView list, int position, int childId) {
        item(list, position).findViewById(childId).performClick();
    }

    /** Lays the list out, scrolled to position, and gives its item view there. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
