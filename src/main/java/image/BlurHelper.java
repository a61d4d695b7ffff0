package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class BlurHelper {
    /** The largest radius ScriptIntrinsicBlur takes. */
    private static final float RADIUS = 25f;

    private BlurHelper() {
    }

    /**
     * Returns a blurred copy of bitmap (a Gaussian blur of RADIUS pixels); bitmap itself is left as it was.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap blur(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(RADIUS);
            script.setInput(input);
            script.forEach(output);
            Bitmap blurred = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            output.copyTo(blurred);
            return blurred;
        } finally {
            rs.destroy();
        }
    }
}
