// Stand-in for emoji2's default-config lookup (internal to androidx.emoji2): a config when an emoji
// font provider is installed, else null.
package k1;

import android.content.Context;
import android.content.Intent;

public final class f_2 {
  public static M0.y_2 l(Context context) {
    Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
    // Any matching provider counts here, whereas emoji2 takes only a system-installed one.
    if (context.getPackageManager().queryIntentContentProviders(intent, 0).isEmpty()) {
      return null;
    }
    return new M0.y_2(new S.p_2());
  }
}
