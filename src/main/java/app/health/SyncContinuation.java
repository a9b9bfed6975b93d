/*
 * Resume state for HealthConnectHelper.readDailySummary, with slots named for client, sleep
 * session, start, end and steps; j stores the value, sets the sign bit of label and calls
 * readDailySummary again.
 */
package app.health;

import java.time.Instant;

public final class SyncContinuation extends Y1.c_2 {
  public Object client;
  public Object sleepSession;
  public Instant start;
  public Instant end;
  public Long steps;
  public int label;
  public final HealthConnectHelper owner;
  public Object value;

  public SyncContinuation(HealthConnectHelper owner, Y1.c_2 completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object j(Object obj) {
    this.value = obj;
    this.label |= Integer.MIN_VALUE;
    return this.owner.readDailySummary(null, this);
  }
}
