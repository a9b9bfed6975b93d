package b1

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.vallezo.app.StepSyncWorker
import java.util.concurrent.TimeUnit

object F_2 {
    /** Schedules the hourly background step sync as unique work "tf-step-sync", keeping one already there. */
    @JvmStatic
    fun Z(context: Context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "tf-step-sync",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<StepSyncWorker>(1, TimeUnit.HOURS).build()
        )
    }
}
