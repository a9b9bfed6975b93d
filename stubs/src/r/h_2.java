// Stand-in for the future completer of androidx.concurrent (internal there): completes its future.
package r;

import java.util.concurrent.CompletableFuture;

public final class h_2 {
  public final CompletableFuture<Object> future = new CompletableFuture<>();

  public boolean a(Object value) {
    return future.complete(value);
  }

  public boolean b(Throwable error) {
    return future.completeExceptionally(error);
  }
}
