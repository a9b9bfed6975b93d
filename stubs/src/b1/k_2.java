// Stand-in for WorkManager's runtime extras handed to a work start (internal to WorkManager).
package b1;

public final class k_2 {}
