/*
 * Stores the value passed in on resume, sets the sign bit of label, e.g. 1 becomes 0x80000001, and
 * calls doWork again with this object.
 */
package app.health;

import com.vallezo.app.StepSyncWorker;

/**
 * Resume state for StepSyncWorker.doWork, which re-enters it with this continuation.
 */
public final class WorkerContinuation extends Y1.c_2 {
  public int label;
  public final StepSyncWorker worker;
  public Object result;

  public WorkerContinuation(StepSyncWorker worker, Y1.c_2 completion) {
    super(completion);
    this.worker = worker;
  }

  @Override
  public final Object j(Object obj) {
    this.result = obj;
    this.label |= Integer.MIN_VALUE;
    return this.worker.doWork(this);
  }
}
