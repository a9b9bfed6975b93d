/*
 * One ActivityResultCallback class serves several MainActivity launchers, with kind choosing how
 * the result is read. Kinds 0 and 1 answer the web page's pending camera/microphone or geolocation
 * request stored on the activity and then clear it. Kinds 2 and 3 forward to activity methods, and
 * any other kind hands file chooser picks to the pending ValueCallback. The code that launches a
 * request must store the pending field before the result arrives; if it is null, the permission or
 * file result is dropped.
 */
package app.health;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.vallezo.app.MainActivity;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MainActivityCallback<O> implements ActivityResultCallback<O> {
  public final int kind;
  public final MainActivity activity;

  public MainActivityCallback(MainActivity mainActivity, int kind) {
    this.kind = kind;
    activity = mainActivity;
  }

  @Override
  public void onActivityResult(O result) {
    switch (kind) {
      case 0:
        {
          // Camera / microphone result for a pending web page capture request.
          Map results = (Map) result;
          Boolean cameraResult = (Boolean) results.get("android.permission.CAMERA");
          // A missing key counts as denied, so a map without CAMERA gives cameraGranted false.
          boolean cameraGranted = cameraResult != null ? cameraResult.booleanValue() : false;
          Boolean audioResult = (Boolean) results.get("android.permission.RECORD_AUDIO");
          boolean audioGranted = audioResult != null ? audioResult.booleanValue() : false;
          PermissionRequest request = activity.pendingPermissionRequest;
          if (request != null) {
            ArrayList<String> granted = new ArrayList<>();
            if (cameraGranted) {
              String[] resources = request.getResources();
              // Only resources the page asked for are granted, so a camera grant adds
              // VIDEO_CAPTURE only when the request lists it.
              if (ArraysKt.contains(resources, "android.webkit.resource.VIDEO_CAPTURE")) {
                granted.add("android.webkit.resource.VIDEO_CAPTURE");
              }
            }
            if (audioGranted) {
              String[] resources = request.getResources();
              if (ArraysKt.contains(resources, "android.webkit.resource.AUDIO_CAPTURE")) {
                granted.add("android.webkit.resource.AUDIO_CAPTURE");
              }
            }
            // Grants the subset found, e.g. camera granted and mic denied on a request for both
            // yields only VIDEO_CAPTURE; an empty subset denies the whole request and shows a
            // toast.
            if (!granted.isEmpty()) {
              request.grant(granted.toArray(new String[0]));
            } else {
              request.deny();
              Toast.makeText(activity, "Camera permission needed for Real-Time Form Coaching", Toast.LENGTH_SHORT).show();
            }
            // Cleared so a later result cannot answer a request that is already settled.
            activity.pendingPermissionRequest = null;
          }
          return;
        }
      case 1:
        {
          // Location result for a pending geolocation prompt; any granted permission is enough.
          Map results = (Map) result;
          Collection values = results.values();
          boolean granted = false;
          if (values == null || !values.isEmpty()) {
            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
              // Stops at the first true value; all denials, or an empty map, leave granted false.
              if ((Boolean) iterator.next()) {
                granted = true;
                break;
              }
            }
          }
          Pair pending = activity.pendingGeolocation;
          if (pending != null) {
            // The callback receives the origin, the grant and retain false, so the answer is not
            // remembered for later prompts.
            String origin = (String) pending.getFirst();
            ((GeolocationPermissions.Callback) pending.getSecond()).invoke(origin, granted, false);
          }
          // Cleared even when nothing was pending.
          activity.pendingGeolocation = null;
          if (!granted) {
            Toast.makeText(activity, "Location permission is needed to record runs and walks", Toast.LENGTH_SHORT).show();
          }
          return;
        }
      case 2:
        {
          activity.onPermissionResult();
          return;
        }
      case 3:
        {
          activity.onHealthPermissionsResult();
          return;
        }
      default:
        {
          // File chooser result: hand the picked files back to the web page.
          ActivityResult activityResult = (ActivityResult) result;
          if (activity.fileChooserCallback != null) {
            Intent data = activityResult.getData();
            Uri[] uris;
            // A cancelled or data-less result gives null uris, which the page receives as no
            // selection.
            if (activityResult.getResultCode() == Activity.RESULT_OK && data != null) {
              // Multiple picks arrive as ClipData and win over the single getData URI, e.g. three
              // chosen images give an array of length 3.
              if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                int itemCount = clipData.getItemCount();
                uris = new Uri[itemCount];
                for (int index = 0; index < itemCount; index++) {
                  ClipData itemClipData = data.getClipData();
                  Uri uri = itemClipData.getItemAt(index).getUri();
                  Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
                  uris[index] = uri;
                }
              } else if (data.getData() != null) {
                uris = new Uri[1];
                Uri single = data.getData();
                uris[0] = single;
              } else {
                uris = null;
              }
            } else {
              uris = null;
            }
            // Read again before use, then cleared, so each chooser session is answered once.
            ValueCallback callback = activity.fileChooserCallback;
            if (callback != null) {
              callback.onReceiveValue(uris);
            }
            activity.fileChooserCallback = null;
          }
          return;
        }
    }
  }
}
