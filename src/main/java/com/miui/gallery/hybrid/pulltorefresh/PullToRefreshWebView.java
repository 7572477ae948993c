/*
 * Hosts a transparent WebView in the vertical pull-to-refresh container. It tells the base class
 * when the page is at its top or bottom. It also saves and restores page state in the same bundle
 * as the base state.
 */
package com.miui.gallery.hybrid.pulltorefresh;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView = new WebView(context, attrs);
        webView.setBackgroundColor(0);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is refused while a refresh is already running, even at the top of
        // the page.
        if (((WebView) this.refreshableView).getScrollY() == 0 && !isRefreshing()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height is in page units, so it is scaled and floored. For example, 1000 at scale
        // 1.5 gives 1500, and with an 800-pixel view the end is reached at scrollY 700.
        float exactContentHeight = (float) Math.floor((double) (((float) ((WebView) this.refreshableView).getContentHeight()) * ((WebView) this.refreshableView).getScale()));
        return ((float) ((WebView) this.refreshableView).getScrollY()) >= exactContentHeight - ((float) ((WebView) this.refreshableView).getHeight());
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // The base class handles the bundle first, then the WebView reads or writes its own
        // entries in that same bundle.
        super.onRestoreInstanceState(bundle);
        ((WebView) this.refreshableView).restoreState(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ((WebView) this.refreshableView).saveState(bundle);
    }
}
