// Stand-in for the constants of WorkManager's unfinished-work check (internal to WorkManager): its
// log tag and the longest back-off, one hour.
package c1;

public final class o_2 {
  public static final String a = "WM-UnfinishedWorkListener";
  public static final long b = 60 * 60 * 1000L;
}
