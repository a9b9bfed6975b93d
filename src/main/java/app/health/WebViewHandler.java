/*
 * Records the current page URL on MainActivity and decides which navigations stay in the WebView.
 * shouldOverrideUrlLoading checks in this order: custom-scheme deep links are turned into web URLs
 * and loaded in place, checkout and payment URLs and .apk paths are sent to an external handler,
 * and hosts that fail isTrustedHost also leave the app. Anything else loads normally.
 */
package app.health;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallezo.app.MainActivity;

import kotlin.text.StringsKt;

public final class WebViewHandler extends WebViewClient {
  public final MainActivity activity;

  public WebViewHandler(MainActivity activity) {
    super();
    this.activity = activity;
  }

  @Override // android.webkit.WebViewClient
  public final void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    // The loaded page's url is recorded as trustedUrl, and a null url clears it.
    activity.trustedUrl = url;
    // Also stops the pull-to-refresh spinner once a load ends.
    activity.getSwipeRefresh().setRefreshing(false);
  }

  @Override // android.webkit.WebViewClient
  public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    super.onPageStarted(webView, url, bitmap);
    // Set on start as well, so the value follows a page from the moment it begins loading.
    activity.trustedUrl = url;
  }

  @Override // android.webkit.WebViewClient
  public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
    String uri2;
    // Returning false lets WebView load the request itself.
    if (webResourceRequest == null) {
      return false;
    }
    
    Uri uri = webResourceRequest.getUrl();
    if (uri == null) return false;
    
    uri2 = uri.toString();
    if (uri2 == null) return false;

    // 1. Deep linking
    if (uri2.startsWith("exampleapp://")) {
      String webUrl = MainActivity.toWebUrl(uri2);
      if (webView != null) {
        webView.loadUrl(webUrl);
      }
      return true;
    }

    // 2. Handle payment/external URLs
    if (StringsKt.contains(uri2, "/checkout-portal", false) || 
        StringsKt.contains(uri2, "checkout.stripe.com", false) || 
        StringsKt.contains(uri2, "stripe.com", false)) {
      // Matching is case-sensitive and finds the text anywhere in the URL, including its query
      // string.
      this.activity.openExternalUrl(uri2);
      return true;
    }

    // 3. Handle APK downloads
    String path = Uri.parse(uri2).getPath();
    // Only the path is checked: a path ending in /files/app.apk matches even with a query string,
    // but .apk appearing only in the query does not.
    if (path != null && StringsKt.endsWith(path, ".apk", false)) {
      this.activity.openExternalUrl(uri2);
      return true;
    }

    // 4. Trust check
    String host = webResourceRequest.getUrl().getHost();
    if (!this.activity.isTrustedHost(host)) {
      this.activity.openExternalUrl(uri2);
      return true;
    }

    return false;
  }
}
