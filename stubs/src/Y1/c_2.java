// Stand-in for Kotlin's coroutine continuation base (kotlin.coroutines.jvm.internal.ContinuationImpl,
// internal to the standard library), under the shrunk name the turned-back continuations extend.
package Y1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class c_2 extends ContinuationImpl {
  public c_2(Continuation<Object> completion) {
    super(completion);
  }

  /** The resumed body: invokeSuspend under its shrunk name. */
  public abstract Object j(Object result) throws Exception;

  @Override
  protected final Object invokeSuspend(Object result) {
    try {
      return j(result);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      // Checked exceptions come out wrapped in IllegalStateException here, unlike Kotlin, which
      // passes them on as thrown.
      throw new IllegalStateException(e);
    }
  }
}
