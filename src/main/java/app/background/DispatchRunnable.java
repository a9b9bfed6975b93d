/*
 * Runs one deferred action chosen by the integer kind, casting target and arg to the types that
 * branch expects, so kind and the two objects must agree or run() throws ClassCastException. The
 * actions are: replying to a health-data permission-token callback over Binder, applying a
 * typeface, scheduling profile installation on the main looper, running a command and then
 * signalling its executor, deciding a WebView media permission request, telling execution
 * listeners that work finished without rescheduling, stopping work on timeout, forwarding
 * constraint state to listeners, handing a work id to g0.a_2.a, and removing an item from a
 * registry set under its lock.
 */
package app.background;

import B0.d_2;

import K0.h_2;
import K0.k_2;

import N0.v_2;

import P1.u_2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.PermissionRequest;

import androidx.core.content.ContextCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.WorkInfo;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.model.WorkGenerationalId;

import com.vallezo.app.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several small actions, chosen by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Values 0 to 9 pick the named branches; any other value falls to the default branch, which
     * expects a y.a_2 target and a u_2 arg.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * Target comes before kind in the argument order, unlike the field order.
     */
    public DispatchRunnable(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RemoteBinderHandle callback = (RemoteBinderHandle) this.arg;
                d_2 service = (d_2) this.target;
                try {
                    Context context = service.c;
                    // A missing key yields null, which is replaced by the empty string so
                    // writeString never sends null to the callback.
                    String string = context.getSharedPreferences("PermissionTokenManager.healthdata", Context.MODE_PRIVATE).getString("token", null);
                    if (string == null) {
                        string = "";
                    }
                    // The parcel is recycled in the finally block whether transact returns or
                    // throws; FLAG_ONEWAY with a null reply parcel makes the call return without
                    // waiting for the other side.
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback");
                        obtain.writeString(string);
                        callback.binder.transact(IBinder.FIRST_CALL_TRANSACTION, obtain, null, IBinder.FLAG_ONEWAY);
                        return;
                    } finally {
                        obtain.recycle();
                    }
                } catch (RemoteException e) {
                    Log.e("d", "HealthDataSdkService#getPermissionToken failed: " + e.getMessage());
                    return;
                }
            case 1:
                ((D.b_2) this.target).h((Typeface) this.arg);
                return;
            case 2:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                Context context2 = (Context) this.arg;
                profileInstallerInitializer.getClass();
                // From API 28 the handler comes from k_2.a; below that a plain Handler is used,
                // and both post to the main looper.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? k_2.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so nextInt returns 0 to 999 and the delay below is
                // 5000 to 5999 ms.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new h_2(context2, 0), nextInt + 5000);
                return;
            case 3:
                Runnable runnable = (Runnable) this.target;
                // Both checks throw before the command runs if either object is null.
                Intrinsics.checkNotNullParameter(runnable, "$command");
                v_2 executor = (v_2) this.arg;
                Intrinsics.checkNotNullParameter(executor, "this$0");
                // The finally block makes executor.a() run even when the command throws, and the
                // exception still propagates.
                try {
                    runnable.run();
                } finally {
                    executor.a();
                }
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                PermissionRequest permissionRequest = (PermissionRequest) this.arg;
                String host = permissionRequest.getOrigin().getHost();
                // A request from a host that isTrustedHost rejects is denied outright and no
                // resource is granted.
                if (!mainActivity.isTrustedHost(host)) {
                    permissionRequest.deny();
                    return;
                }
                ArrayList arrayList = new ArrayList();
                String[] resources = permissionRequest.getResources();
                // CAMERA is added only when the page asks for video capture and the app does not
                // already hold that permission; the audio check below follows the same rule.
                if (ArraysKt.contains(resources, "android.webkit.resource.VIDEO_CAPTURE") && ContextCompat.checkSelfPermission(mainActivity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    arrayList.add("android.permission.CAMERA");
                }
                String[] resources2 = permissionRequest.getResources();
                if (ArraysKt.contains(resources2, "android.webkit.resource.AUDIO_CAPTURE") && ContextCompat.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    arrayList.add("android.permission.RECORD_AUDIO");
                }
                // When nothing is missing, including a request for neither resource, every
                // requested resource is granted as given.
                if (arrayList.isEmpty()) {
                    permissionRequest.grant(permissionRequest.getResources());
                    return;
                } else {
                    // The request is stored before launching so the launcher's result can later
                    // grant or deny it; only the missing permissions are asked for.
                    mainActivity.pendingPermissionRequest = permissionRequest;
                    mainActivity.mediaPermissionLauncher.launch((String[]) arrayList.toArray(new String[0]));
                    return;
                }
            case 5:
                c1.e processor = (c1.e) this.target;
                WorkGenerationalId workId = (WorkGenerationalId) this.arg;
                // Listeners are iterated while holding processor.k and are each told the work
                // should not be rescheduled.
                synchronized (processor.k) {
                    Iterator<ExecutionListener> iterator = processor.j.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onExecuted(workId, false);
                    }
                }
                return;
            case 6:
                ((d1.d_2) this.target).b.f((StartStopToken) this.arg, WorkInfo.STOP_REASON_TIMEOUT);
                return;
            // Does the same as case 3 with target and arg swapped and no null checks.
            case 7:
                Runnable task = (Runnable) this.arg;
                v_2 taskExecutor = (v_2) this.target;
                try {
                    task.run();
                } finally {
                    taskExecutor.a();
                }
                return;
            case 8:
                List list = (List) this.target;
                i1.e state = (i1.e) this.arg;
                Iterator listenerIterator = list.iterator();
                while (listenerIterator.hasNext()) {
                    ((ConstraintListener) listenerIterator.next()).onConstraintChanged(state.e);
                }
                return;
            case 9:
                WorkManagerImpl workManager = (WorkManagerImpl) this.target;
                UUID uuid = (UUID) this.arg;
                String idString = uuid.toString();
                g0.a_2.a(workManager, idString);
                return;
            default:
                y.a_2 registry = (y.a_2) this.target;
                u_2 item = (u_2) this.arg;
                // The removal holds the monitor of registry.g itself.
                synchronized (registry.g) {
                    registry.g.remove(item);
                }
                return;
        }
    }
}
