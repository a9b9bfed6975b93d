/*
 * Holds a raw IBinder and returns it unchanged from asBinder; TaskRunnable's token-saved
 * notification transacts directly on it.
 */
package app.background;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteBinderStub implements IInterface {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
