/*
 * Holds a raw IBinder and returns it unchanged from asBinder; DispatchRunnable's token reply
 * transacts directly on it.
 */
package app.background;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteBinderHandle implements IInterface {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
