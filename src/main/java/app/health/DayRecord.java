/*
 * A day label paired with its step count, with equality and hashing based on both fields.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class DayRecord {
  public final String day;
  public final int steps;

  public DayRecord(String day, int steps) {
    this.day = day;
    this.steps = steps;
  }

  @Override // java.lang.Object
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof DayRecord)) {
      return false;
    }
    DayRecord dayRecord = (DayRecord) other;
    if (!Intrinsics.areEqual(this.day, dayRecord.day)) {
      return false;
    }
    if (this.steps != dayRecord.steps) {
      return false;
    }
    return true;
  }

  @Override // java.lang.Object
  public final int hashCode() {
    // Hash is 31 times the day's hash plus steps, e.g. a day hash of 2 and 100 steps give 162; day
    // must be non-null because it is dereferenced here.
    return Integer.hashCode(this.steps) + (this.day.hashCode() * 31);
  }

  @Override // java.lang.Object
  public final String toString() {
    return "Day(day=" + this.day + ", steps=" + this.steps + ")";
  }
}
