/*
 * Sends every WebView download to MainActivity.openExternalUrl instead of downloading it in the
 * app, using only the URL and ignoring the other arguments.
 */
package app.health;

import android.webkit.DownloadListener;

import com.vallezo.app.MainActivity;

public final class DownloadHandler implements DownloadListener {
  public final MainActivity activity;

  public DownloadHandler(MainActivity activity) {
    super();
    this.activity = activity;
  }

  @Override // android.webkit.DownloadListener
  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    activity.openExternalUrl(url);
  }
}
