/*
 * Decides which URLs a WebView loads itself, and reports finished pages to an optional listener
 * while hiding an optional progress bar. Both shouldOverrideUrlLoading overloads turn their input
 * into a Uri and hand it to handleUrl, which checks it against a prefix list and two host lists.
 * The host lists start empty and are filled when onPageStarted first sees them empty, so URLs
 * checked before then count as unknown hosts. The static appNavigation flag records whether the
 * latest decision kept navigation inside the WebView.
 */
package app.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import links.ExternalLinks;

import kotlin.text.StringsKt;

public final class ProgressWebViewClient extends WebViewClient {
    /**
     * Hosts whose URLs the WebView loads itself; replaced once in onPageStarted.
     */
    public List<String> hosts;
    public List<String> webHosts;
    public final PageListener listener;
    public final ProgressBar progressBar;
    /**
     * Shared by every instance; handleUrl sets it to true only when a known host is left for the
     * WebView to load.
     */
    public static boolean appNavigation = true;
    /**
     * Counts onPageFinished calls, so onFirstLoad fires only while it is still zero.
     */
    public int pageFinishCount;

    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "uri");
        return this.handleUrl(view, uri);
    }

    @Override
    @TargetApi(24)
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri uri = request.getUrl();
        Intrinsics.checkNotNullExpressionValue(uri, "uri");
        return this.handleUrl(view, uri);
    }

    /**
     * Returns false to let the WebView load the URL, and true when the URL is taken over, either
     * by loading its "app." form or by passing it to the listener.
     */
    public final boolean handleUrl(WebView view, Uri uri) {
        String url = uri.toString();
        Intrinsics.checkNotNullExpressionValue(url, "uri.toString()");
        // URLs starting with one of these prefixes are always handed to the listener
        var prefixes = ExternalLinks.PREFIXES;
        int index = 0;

        boolean isExternal;
        while(true) {
            // Only the first five prefixes are checked, in order and case-sensitively; the first
            // match ends the search.
            if (index >= 5) {
                isExternal = false;
                break;
            }

            String prefix = prefixes[index];
            if (StringsKt.startsWith(url, prefix, false)) {
                isExternal = true;
                break;
            }

            ++index;
        }

        // String.valueOf turns a missing host into the text "null" before the lookup.
        boolean isKnownHost = this.hosts.contains(String.valueOf(uri.getHost()));
        boolean isWebHost = this.webHosts.contains(String.valueOf(uri.getHost()));
        PageListener pageListener;
        if (isExternal) {
            appNavigation = false;
            pageListener = this.listener;
            if (pageListener == null) {
                return true;
            }
        } else if (isWebHost && !Intrinsics.areEqual(url, StringsKt.replace(url, "www.", "app.", false))) {
            // "www." variants of known hosts are reloaded on their "app." host
            appNavigation = false;
            view.loadUrl(StringsKt.replace(url, "www.", "app.", false));
            return true;
        } else {
            if (isKnownHost) {
                appNavigation = true;
                return false;
            }

            // Unknown hosts go to the listener like prefixed URLs; without a listener the load is
            // still blocked.
            appNavigation = false;
            pageListener = this.listener;
            if (pageListener == null) {
                return true;
            }
        }

        String externalUrl = uri.toString();
        Intrinsics.checkNotNullExpressionValue(externalUrl, "uri.toString()");
        pageListener.onExternalUrl(externalUrl);
        return true;
    }

    
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onFirstLoad runs before the count grows, so only for the first finished page;
        // onLoadComplete runs for every page.
        if (this.pageFinishCount == 0) {
            PageListener firstListener = this.listener;
            if (firstListener != null) {
                firstListener.onFirstLoad();
            }
        }

        ++this.pageFinishCount;
        PageListener pageListener = this.listener;
        if (pageListener != null) {
            pageListener.onLoadComplete();
        }

        ProgressBar bar = this.progressBar;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }

        if (bar != null) {
            bar.setProgress(0);
        }

    }

    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Once filled, hosts always holds two entries, so only the first started page with a
        // non-null URL builds the lists.
        if (this.hosts.isEmpty() && url != null) {
            String host = String.valueOf(Uri.parse(url).getHost());
            // Example: host app.site.com gives [app.site.pt, app.site.com]; a host with neither
            // suffix appears twice unchanged.
            this.hosts = CollectionsKt.listOf(new String[]{StringsKt.replace(host, ".com", ".pt", false), StringsKt.replace(host, ".pt", ".com", false)});
            Collection appPrefixed = new ArrayList();
            Iterable source = (Iterable)this.hosts;
            Iterator iterator = source.iterator();

            while(iterator.hasNext()) {
                Object element;
                Object item = element = iterator.next();
                String it = (String)element;
                if (StringsKt.startsWith(it, "app.", false)) {
                    appPrefixed.add(item);
                }
            }

            source = (Iterable)((List)appPrefixed);
            appPrefixed = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10)));
            Collection target = (Collection)((List)appPrefixed);

            iterator = source.iterator();

            while(iterator.hasNext()) {
                String appHost = (String)iterator.next();
                String webHost = StringsKt.replace(appHost, "app.", "www.", false);
                target.add(webHost);
            }

            this.webHosts = (List)appPrefixed;
        }

    }

    
    /**
     * listener and progressBar may be null; each use of them checks for null first.
     */
    public ProgressWebViewClient(PageListener listener, ProgressBar progressBar) {
        super();
        this.listener = listener;
        this.progressBar = progressBar;
        // Until the first page starts, both fields refer to the same empty list.
        this.hosts = CollectionsKt.emptyList();
        this.webHosts = this.hosts;
    }

    public interface PageListener {
        void onFirstLoad();

        void onExternalUrl(String url);

        void onLoadComplete();
    }
}
