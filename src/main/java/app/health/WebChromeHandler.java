/*
 * WebView chrome client that answers page requests for location, camera/microphone and file
 * picking on behalf of MainActivity. A geolocation prompt is answered at once when isTrustedHost
 * rejects the origin's host or when a location permission is already held. Otherwise its callback
 * is stored on the activity and the permission launcher is started. Media requests are posted to
 * the UI thread. A file chooser callback is kept on the activity until the launcher's result
 * returns the picks.
 */
package app.health;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.vallezo.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import app.background.DispatchRunnable;

public final class WebChromeHandler extends WebChromeClient {
  public final MainActivity activity;

  public WebChromeHandler(MainActivity mainActivity) {
    super();
    activity = mainActivity;
  }

  @Override // android.webkit.WebChromeClient
  public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    Intrinsics.checkNotNullParameter(origin, "origin");
    Intrinsics.checkNotNullParameter(callback, "callback");
    String hostOrNull = Uri.parse(origin).getHost();
    // A rejected host is denied without asking the user, and the answer is not retained.
    if (!activity.isTrustedHost(hostOrNull)) {
      callback.invoke(origin, false, false);
      return;
    }
    boolean fine = ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    boolean coarse = ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    // Either the fine or the coarse permission is enough to grant.
    if (fine || coarse) {
      callback.invoke(origin, true, false);
      return;
    }
    // Keep the pending callback until the location permission result arrives.
    activity.pendingGeolocation = new kotlin.Pair(origin, callback);
    activity.locationPermissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
  }

  @Override // android.webkit.WebChromeClient
  public final void onPermissionRequest(PermissionRequest request) {
    Intrinsics.checkNotNullParameter(request, "request");
    // The request is passed to DispatchRunnable with type 4 on the UI thread, and that task
    // decides the grant.
    activity.runOnUiThread(new DispatchRunnable(activity, 4, request));
  }

  @Override // android.webkit.WebChromeClient
  public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
    // An older chooser still waiting is answered with null before the new callback replaces it, so
    // the page is not left with an unanswered request.
    ValueCallback oldCallback = activity.fileChooserCallback;
    if (oldCallback != null) {
      oldCallback.onReceiveValue(null);
    }
    activity.fileChooserCallback = valueCallback;
    Intent intent = null;
    if (fileChooserParams != null) {
      intent = fileChooserParams.createIntent();
    }
    // With no params, or no intent from them, it falls back to picking any openable image.
    if (intent == null) {
      intent = new Intent("android.intent.action.GET_CONTENT");
      intent.setType("image/*");
      intent.addCategory("android.intent.category.OPENABLE");
    }
    try {
      activity.fileChooserLauncher.launch(intent);
      return true;
    } catch (Exception unused) {
      // If the launch fails, the stored callback is dropped and false is returned, so WebView
      // treats the chooser as not shown.
      activity.fileChooserCallback = null;
      return false;
    }
  }
}
