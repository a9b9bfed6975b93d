// Stand-in for the fragment manager (androidx.fragment is not part of this app) whose back callback
// ListenerRegistry type 1 wraps.
package W;

public final class H {}
