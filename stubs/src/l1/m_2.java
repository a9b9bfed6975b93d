// Stand-in for a WorkManager task run on a background thread (internal to WorkManager).
package l1;

public interface m_2 {
  void a();
}
