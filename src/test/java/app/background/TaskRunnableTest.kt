/*
 * Checks TaskRunnable's forms, chosen by the trailing number or the argument types: storing and
 * sending a permission token over binders, running a body against a cancel flag and a completer,
 * reporting a worker's outcome, cancelling work by unique name, and an emoji load. Each test calls
 * run() directly and checks what was recorded.
 */
package app.background

import B0.d_2
import android.os.Binder
import android.os.Parcel
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo.State.CANCELLED
import androidx.work.WorkInfo.State.ENQUEUED
import androidx.work.WorkerParameters
import androidx.work.impl.ExecutionListener
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.sync.G_2
import app.sync.WorkDatabase
import com.vallezo.app.StepSyncWorker
import kotlin.jvm.internal.Lambda
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Checks the interface; records code, flags and the string sent. */
    private class Callback(val descriptor: String) : Binder() {
        // Each entry reads "code flags text", with - when the parcel holds no string.
        val calls = mutableListOf<String>()
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface(descriptor)
            calls += "$code $flags " + (if (data.dataAvail() > 0) data.readString() else "-")
            return true
        }
    }

    /**
     * Extends Kotlin's Lambda with arity 0, so the body is passed as a plain zero-argument
     * function object.
     */
    private class Block(val body: () -> Any?) : Lambda<Any?>(0), () -> Any? {
        override fun invoke() = body()
    }

    /**
     * Runs the task inside getFuture's callback with the cancel flag and the future's completer,
     * and returns that future.
     */
    private fun complete(cancel: Boolean, task: (AtomicBoolean, Completer<Any>) -> TaskRunnable) =
        CallbackToFutureAdapter.getFuture { task(AtomicBoolean(cancel), it).run() }

    @Test
    fun permissionTokenIsStoredThenSentOneWay() {
        val sdk = "androidx.health.platform.client.impl.sdkservice."
        val (get, set) = Callback(sdk + "IGetPermissionTokenCallback") to Callback(sdk + "ISetPermissionTokenCallback")
        val service = d_2(app)
        val read = { DispatchRunnable(service, 0, RemoteBinderHandle().apply { binder = get }).run() }
        read()
        TaskRunnable(service, "tok1", RemoteBinderStub().apply { binder = set }, 0).run()
        read()
        // Storing tok1 answers set with one call of code 1, flags 1 (FLAG_ONEWAY) and no string.
        assertEquals(listOf("1 1 -"), set.calls)
        // The read before storing sends no token text; the read after it sends tok1.
        assertEquals(listOf("1 1 ", "1 1 tok1"), get.calls)
    }

    @Test
    fun cancellableTaskSkipsOrReportsToCompleter() {
        var runs = 0
        // Builds, for a body, the factory that complete expects; runs counts how often a body
        // actually executes.
        val task = { body: () -> Unit -> { c: AtomicBoolean, h: Completer<Any> -> TaskRunnable(c, h, l1.m_2 { runs++; body() }, 2) } }
        // A set cancel flag skips the body and leaves the future pending.
        assertFalse(complete(true, task {}).isDone)
        assertEquals(0, runs)
        assertNull(complete(false, task {}).get())
        val error = IllegalStateException()
        // A body's exception completes the future exceptionally, so get wraps that same object in
        // ExecutionException.
        assertSame(error, assertThrows(ExecutionException::class.java) { complete(false, task { throw error }).get() }.cause)
    }

    @Test
    fun blockSkipsOrReportsItsResultToCompleter() {
        var runs = 0
        val task = { body: () -> Any? -> { c: AtomicBoolean, h: Completer<Any> -> TaskRunnable(c, h, Block { runs++; body() }) } }
        assertFalse(complete(true, task { 1 }).isDone)
        assertEquals(0, runs)
        assertEquals(42, complete(false, task { 42 }).get())
        val error = IllegalStateException()
        assertSame(error, assertThrows(ExecutionException::class.java) { complete(false, task { throw error }).get() }.cause)
    }

    @Test
    fun processorReportRemovesOnlyItsOwnWorker() {
        val processor = c1.e()
        val told = mutableListOf<String>()
        processor.j.add(ExecutionListener { id, reschedule -> told += "${id.workSpecId} $reschedule" })
        // Code 5 starts work w; afterwards the lookup by w yields the object kept as worker.
        TaskRunnable(k1.e(processor), StartStopToken(WorkGenerationalId("w", 0)), WorkerParameters.RuntimeExtras(), 5).run()
        val worker = processor.c("w")
        val report = { w: G_2, f: CompletableFuture<Boolean> -> TaskRunnable(processor, r.k_2(f), w, 4).run() }
        // A different G_2 built from worker.a_3 with a failed future: the listener hears w true,
        // yet the lookup keeps the worker.
        report(G_2(worker.a_3), CompletableFuture.failedFuture(Exception()))
        assertSame(worker, processor.c("w"))
        // The original worker with false: the listener hears w false, and the lookup then finds
        // nothing.
        report(worker, CompletableFuture.completedFuture(false))
        assertEquals(listOf("w true", "w false"), told)
        assertNull(processor.c("w"))
    }

    @Test
    fun cancelByUniqueNameCancelsEachWorkUnderThatName() {
        // A synchronous executor makes enqueue and cancel complete before the asserts run.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val workManager = WorkManagerImpl.getInstance(app)
        // The one-hour delay keeps every request ENQUEUED instead of running.
        val request = { OneTimeWorkRequestBuilder<StepSyncWorker>().setInitialDelay(1, TimeUnit.HOURS).build() }
        val named = listOf(request(), request())
        val other = request()
        workManager.beginUniqueWork("it's", ExistingWorkPolicy.KEEP, named).enqueue()
        workManager.enqueueUniqueWork("other", ExistingWorkPolicy.KEEP, other)
        // Code 6 cancels all work under the unique name it's and leaves other untouched.
        TaskRunnable(WorkDatabase(workManager), "it's", workManager, 6).run()
        assertEquals(listOf(CANCELLED, CANCELLED, ENQUEUED), (named + other).map { workManager.getWorkInfoById(it.id).get()!!.state })
    }

    @Test
    fun emojiLoadWithoutAFontProviderReportsTheErrorAndStopsTheExecutor() {
        val executor = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        val errors = mutableListOf<Throwable>()
        // Code 1; each error given to the callback is collected.
        TaskRunnable(C1.d_2(app), a.a_2 { errors += it }, executor, 1).run()
        assertEquals(listOf("EmojiCompat font provider not available on this device."), errors.map { it.message })
        assertTrue(executor.isShutdown)
    }
}
