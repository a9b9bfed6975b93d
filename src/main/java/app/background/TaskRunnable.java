/*
 * Runs one background action chosen by type, casting owner, payload and extra per branch. The
 * branches store a health-data permission token and signal a oneway callback, start emoji font
 * loading on a given thread pool, run a task or a Function0 and complete a CallbackToFutureAdapter
 * completer unless cancelled, finish a worker inside the processor and report to its listeners,
 * start work through the processor, and cancel all unfinished work with a given unique name. The
 * second constructor always fixes type 3.
 */
package app.background;

import B0.d_2;

import M0.y_2;

import S.k_2;
import S.p_2;

import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.work.Logger;
import androidx.work.WorkerParameters;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpecKt;

import app.sync.G_2;
import app.sync.WorkDatabase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import k1.q_2;

import l1.m_2;

/**
 * Runs one of several small background actions, chosen by {@code type}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 5 pick the named branches; any other value runs the unique-name lookup in the
     * default branch.
     */
    public final int type;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public TaskRunnable(Object owner, Object payload, Object extra, int type) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * The block runs only if cancelled is still false when run() is called, and its result or
     * thrown error completes the completer.
     */
    public TaskRunnable(AtomicBoolean cancelled, CallbackToFutureAdapter.Completer<Object> completer, Function0 block) {
        this.type = 3;
        this.owner = cancelled;
        this.payload = completer;
        this.extra = (Lambda) block;
    }

    @Override
    public final void run() {
        boolean success;
        switch (this.type) {
            case 0:
                RemoteBinderStub callback = (RemoteBinderStub) this.extra;
                d_2 service = (d_2) this.owner;
                String token = (String) this.payload;
                Context context = service.c;
                // commit writes the preference synchronously before the callback is signalled, and
                // its boolean result is ignored.
                context.getSharedPreferences("PermissionTokenManager.healthdata", Context.MODE_PRIVATE).edit().putString("token", token).commit();
                try {
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.ISetPermissionTokenCallback");
                        // The parcel carries only the interface token, no data. It is recycled on
                        // success and on any throwable, which is rethrown, and a RemoteException
                        // is then logged.
                        callback.binder.transact(IBinder.FIRST_CALL_TRANSACTION, obtain, null, IBinder.FLAG_ONEWAY);
                        obtain.recycle();
                        return;
                    } catch (Throwable error) {
                        obtain.recycle();
                        throw error;
                    }
                } catch (RemoteException e) {
                    Log.e("d", "HealthDataSdkService#setPermissionToken failed: " + e.getMessage());
                    return;
                }
            case 1:
                C1.d_2 emojiLoader = (C1.d_2) this.owner;
                a.a_2 loadCallback = (a.a_2) this.payload;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                emojiLoader.getClass();
                try {
                    y_2 config = k1.f_2.l((Context) emojiLoader.h);
                    // A null config throws here, and the catch below reports the error to
                    // loadCallback and shuts the pool down.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    p_2 loader = (p_2) config.b;
                    Object obj = loader.j;
                    // The executor is assigned while holding loader.j, the loader's own lock
                    // object.
                    synchronized (obj) {
                        loader.l = threadPoolExecutor;
                    }
                    ((S.h_2) config.b).a(new k_2(loadCallback, threadPoolExecutor));
                    return;
                } catch (Throwable error) {
                    loadCallback.Q(error);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 2:
                CallbackToFutureAdapter.Completer<Object> completer = (CallbackToFutureAdapter.Completer<Object>) this.payload;
                m_2 task = (m_2) this.extra;
                // The cancel flag is checked only once, before starting; if it is set, the
                // completer is never completed here.
                if (((AtomicBoolean) this.owner).get()) {
                    return;
                }
                try {
                    // On success the future completes with null; any Throwable from the task
                    // becomes an exceptional completion.
                    task.a();
                    completer.set(null);
                    return;
                } catch (Throwable error) {
                    completer.setException(error);
                    return;
                }
            case 3:
                CallbackToFutureAdapter.Completer<Object> resultCompleter = (CallbackToFutureAdapter.Completer<Object>) this.payload;
                Lambda block = (Lambda) this.extra;
                if (((AtomicBoolean) this.owner).get()) {
                    return;
                }
                try {
                    resultCompleter.set(((Function0) block).invoke());
                    return;
                } catch (Throwable error) {
                    resultCompleter.setException(error);
                    return;
                }
            case 4:
                c1.e processor = (c1.e) this.owner;
                r.k_2 result = (r.k_2) this.payload;
                G_2 worker = (G_2) this.extra;
                try {
                    // get() blocks until the result future finishes; if it is interrupted or
                    // fails, success defaults to true, so listeners are told to reschedule.
                    success = result.h.get();
                } catch (InterruptedException | ExecutionException e) {
                    success = true;
                }
                synchronized (processor.k) {
                    WorkGenerationalId workId = WorkSpecKt.generationalId(worker.a_3);
                    String id = workId.getWorkSpecId();
                    // The processor's entry for this id is removed only while it still maps to
                    // this worker, so a newer worker for the same id is left alone.
                    G_2 current = processor.c(id);
                    if (current == worker) {
                        processor.b(id);
                    }
                    Logger.get().debug(c1.e.l, c1.e.class.getSimpleName() + " " + id + " executed; reschedule = " + success);
                    Iterator<ExecutionListener> iterator = processor.j.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        // Each listener receives the generational id and the flag while
                        // processor.k is still held.
                        iterator.next().onExecuted(workId, success);
                    }
                }
                return;
            case 5:
                ((c1.e) ((k1.e) this.owner).g).g((StartStopToken) this.payload, (WorkerParameters.RuntimeExtras) this.extra);
                return;
            default:
                WorkManagerImpl workManager = (WorkManagerImpl) this.extra;
                q_2 dao = ((WorkDatabase) this.owner).u();
                String name = (String) this.payload;
                // Selects the ids of work linked to the given name whose state is not 2, 3 or 5;
                // the single placeholder is bound below.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)", 1);
                query.bindString(1, name);
                WorkDatabase workDatabase = dao.a_3;
                workDatabase.b();
                Cursor cursor = workDatabase.m(query);
                ArrayList ids;
                try {
                    ids = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                // g0.a_2.a is called for each collected id only after the cursor is closed; an
                // empty result does nothing.
                Iterator idIterator = ids.iterator();
                while (idIterator.hasNext()) {
                    g0.a_2.a(workManager, (String) idIterator.next());
                }
                return;
        }
    }
}
