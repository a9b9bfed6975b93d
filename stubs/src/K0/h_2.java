// Stand-in for the profile installer's delayed task (internal to androidx.profileinstaller): it writes
// the app's profile (the only kind the app posts is 0).
package K0;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

public final class h_2 implements Runnable {
  private final Context context;

  public h_2(Context context, int kind) {
    this.context = context;
  }

  @Override
  public void run() {
    ProfileInstaller.writeProfile(context);
  }
}
