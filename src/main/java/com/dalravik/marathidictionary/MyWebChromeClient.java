/*
 * Passes each WebView loading progress value (0 to 100) to the ProgressListener given at
 * construction, then runs the default handling; touch-icon URLs are ignored.
 */
package com.dalravik.marathidictionary;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {
    private ProgressListener mListener;

    public MyWebChromeClient(ProgressListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is called before super, with no null check, so the constructor must receive
        // a non-null listener.
        mListener.onUpdateProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    }

    /**
     * Implemented by the WebView's owner to receive each progress value.
     */
    public interface ProgressListener {
        void onUpdateProgress(int progressValue);
    }
}
