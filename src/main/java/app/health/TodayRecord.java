/*
 * Holds today's steps, sleep hours and resting heart rate, any of which may be null, with equality
 * and hashing that accept null fields.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class TodayRecord {
  // Can be null.
  public final Long steps;
  public final Double sleepHours;
  public final Long restingHr;

  public TodayRecord(Long steps, Double sleepHours, Long restingHr) {
    this.steps = steps;
    this.sleepHours = sleepHours;
    this.restingHr = restingHr;
  }

  @Override // java.lang.Object
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof TodayRecord)) {
      return false;
    }
    TodayRecord todayRecord = (TodayRecord) other;
    // Fields are compared with Intrinsics.areEqual, which takes the place of Objects.equals here so that null
    // fields can match.
    if (!Intrinsics.areEqual(this.steps, todayRecord.steps)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.sleepHours, todayRecord.sleepHours)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.restingHr, todayRecord.restingHr)) {
      return false;
    }
    return true;
  }

  @Override // java.lang.Object
  public final int hashCode() {
    Long stepsValue = this.steps;
    int restingHash = 0;
    // Uses the same 31-multiplier scheme as DayRecord, with each null field adding 0: steps 10
    // (hash 10), sleep null and resting 60 give (10*31+0)*31+60 = 9670.
    int hashCode = (stepsValue == null ? 0 : stepsValue.hashCode()) * 31;
    Double sleepValue = this.sleepHours;
    int hashCode2 = (hashCode + (sleepValue == null ? 0 : sleepValue.hashCode())) * 31;
    Long restingValue = this.restingHr;
    if (restingValue != null) {
      restingHash = restingValue.hashCode();
    }
    return hashCode2 + restingHash;
  }

  @Override // java.lang.Object
  public final String toString() {
    // Null fields print as the word null.
    return "Today(steps=" + this.steps + ", sleepHours=" + this.sleepHours + ", restingHr=" + this.restingHr + ")";
  }
}
