package com.vallezo.app

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.health.StepSync

/**
 * Background worker that runs the step sync.
 */
class StepSyncWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    /**
     * Runs StepSync.syncSteps with the application context, so the worker holds no reference to an
     * Activity.
     */
    override suspend fun doWork(): Result {
        return try {
            StepSync.syncSteps(applicationContext)
            Result.success()
        } catch (e: Exception) {
            // Any Exception from the sync gives Result.retry() instead of Result.success(). Errors
            // that are not Exceptions propagate to WorkManager.
            Result.retry()
        }
    }
}
