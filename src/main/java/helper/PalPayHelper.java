package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the payment page of a third-party (pay types 8 and 9) order in the browser or the app
 * that handles its URL. The three names are one operation.
 */
public abstract class PalPayHelper {

    public static void launch(Context context, String payUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPayUrl(Activity activity, String payUrl) {
        launch(activity, payUrl);
    }

    public static void openUrl(Activity activity, String payUrl) {
        launch(activity, payUrl);
    }
}
