/*
 * Wraps another decoder: it decodes the stream with the inner decoder, then applies the transform
 * list to the result when that list is non-null and non-empty. The inner result must be a
 * Transformable or the cast throws ClassCastException, and with no transforms the inner result is
 * returned unchanged.
 */
package decode;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.model.KeyValue;
import loader.LoadTask;

public final class TransformDecoder implements LoadTask.Decoder {
    public final List transforms;
    public final LoadTask.Decoder decoder;

    public TransformDecoder(LoadTask.Decoder decoder, List transforms) {
        this.decoder = decoder;
        this.transforms = transforms;
    }

    @Override
    public Transformable decode(Uri uri, KeyValue keyValue, InputStream stream) throws IOException {
        Transformable entity = (Transformable) decoder.decode(uri, keyValue, stream);
        if (transforms != null && !transforms.isEmpty()) {
            entity = (Transformable) entity.transform(transforms);
        }
        return entity;
    }
}
