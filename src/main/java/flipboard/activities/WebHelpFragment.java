/*
 * newInstance stores the help URL in the arguments bundle, and onCreateView reads it back and
 * loads it into a web view built in code.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Help page (GenericFragmentActivity type 17): the page at "extra_help_url" in a web view; links
 * the page opens stay in it.
 */
public class WebHelpFragment extends FlipboardFragment {

    /**
     * Use this rather than the bare constructor, since onCreateView reads the URL only from the
     * arguments set here.
     */
    public static WebHelpFragment newInstance(String helpUrl) {
        WebHelpFragment fragment = new WebHelpFragment();
        Bundle args = new Bundle(1);
        args.putString("extra_help_url", helpUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client set, a followed link would be handed to another app instead of staying
        // in this view.
        webView.setWebViewClient(new WebViewClient());
        String helpUrl = getArguments().getString("extra_help_url");
        // A missing URL leaves the web view blank.
        if (helpUrl != null) {
            webView.loadUrl(helpUrl);
        }
        return webView;
    }
}
