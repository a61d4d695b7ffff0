/*
 * Turns an IBinder into an object whose type the implementer chooses.
 */
package app.service;

import android.os.IBinder;

public interface BinderConverter {
    Object convert(IBinder iBinder);
}
