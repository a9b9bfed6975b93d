// Stand-in for the profile installer's delayed task (internal to androidx.profileinstaller): kind 0
// writes the app's profile.
package K0;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

public final class h_2 implements Runnable {
  private final Context context;
  private final int kind;

  public h_2(Context context, int kind) {
    this.context = context;
    this.kind = kind;
  }

  @Override
  public void run() {
    ProfileInstaller.writeProfile(context);
  }
}
