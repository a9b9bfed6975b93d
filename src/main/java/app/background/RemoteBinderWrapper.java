/*
 * Holds a raw IBinder and returns it unchanged from asBinder; the field stays null until assigned.
 */
package app.background;

import android.os.IBinder;
import android.os.IInterface;

public final class RemoteBinderWrapper implements IInterface {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
