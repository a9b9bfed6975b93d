// Stand-in for WorkManager's execution listener (internal to WorkManager).
package c1;

public interface b_2 {
  void c(k1.j id, boolean needsReschedule);
}
