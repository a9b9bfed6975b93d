package com.vallezo.app

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object StepSyncScheduler {
    /** Schedules the hourly background step sync as unique work "tf-step-sync", keeping one already there. */
    @JvmStatic
    fun schedule(context: Context) {
        // KEEP leaves existing work under this name untouched, so repeated calls keep the first
        // schedule and its timing.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "tf-step-sync",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<StepSyncWorker>(1, TimeUnit.HOURS).build()
        )
    }
}
