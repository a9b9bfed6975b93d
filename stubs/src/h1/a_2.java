// Stand-in for WorkManager's constraint listener (internal to WorkManager).
package h1;

public interface a_2 {
  void a(Object state);
}
