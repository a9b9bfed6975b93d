/*
 * Wraps one fixed string used two ways: as SQL text with nothing to bind, and as a matcher whose b
 * compares a span of characters against it and rewrites the metadata flags on a match.
 */
package app.db;

import S.n_2;
import S.u_2;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

public final class TextQuery implements Bindable, n_2 {
  public final int kind;
  public final String query;

  public TextQuery(String query, int kind) {
    this.kind = kind;
    this.query = query;
  }

  public TextQuery(String query) {
    this.kind = 0;
    Intrinsics.checkNotNullParameter(query, "query");
    this.query = query;
  }

  @Override
  public final Object a() {
    return this;
  }

  @Override // java.lang.Object
  public final String toString() {
    // Only kind 2 prints the query in angle brackets; every other kind falls back to Object's
    // identity string.
    switch (this.kind) {
      case 2:
        return "<" + query + ">";
      default:
        return super.toString();
    }
  }

  @Override // S.n_2
  public boolean b(CharSequence charSequence, int start, int end, u_2 metadata) {
    if (TextUtils.equals(charSequence.subSequence(start, end), query)) {
      int flags = metadata.c;
      // Keeps the low two bits and sets the 4 bit, e.g. flags 11 (1011) become 7 (0111); a match
      // returns false, a mismatch true.
      metadata.c = 4 | (flags & 3);
      return false;
    }
    return true;
  }

  @Override
  public void bind(ParamBinder binder) {}

  @Override
  public String getSql() {
    return query;
  }
}
