package flipboard.gui.item;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import flipboard.activities.DetailActivity;
import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.util.FLWebViewClient;

/**
 * Detail page showing a web page under a toolbar: the source page of an item, or a plain url or
 * html (terms, privacy policy, account help) when built without an item. Built only in code from a
 * DetailActivity, so there is no constructor for XML inflation.
 */
@SuppressLint("ViewConstructor")
public class WebDetailView extends FrameLayout implements DetailView {
    public final FLWebView webView;
    private final FeedItem item;
    private final LinearLayout content;
    private final ProgressBar progressBar;

    public WebDetailView(DetailActivity activity) {
        this(activity, null);
    }

    /**
     * With an item, its source page starts loading at once.
     */
    public WebDetailView(DetailActivity activity, FeedItem item) {
        super(activity);
        this.item = item;

        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The id lets DetailActivity.setupSocialBar find and fill the toolbar.
        FLToolbar toolbar = new FLToolbar(activity);
        toolbar.setId(R.id.toolbar);
        content.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout page = new FrameLayout(activity);
        content.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        webView = new FLWebView(activity);
        page.addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        page.addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Links stay inside this page; the spinner shows while a page loads.
        webView.setWebViewClient(new FLWebViewClient(activity, item) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        DetailActivity.setupSocialBar(this, item, activity);
        if (item != null && item.getSourceURL() != null) {
            loadUrl(item.getSourceURL());
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    public FLWebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Steps back in the page's own history; false when there is nothing to go back to.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * For the account help page: adds a help button under the page that calls the listener (the
     * caller opens the support chat).
     */
    public void prepareAsHelpshiftDetailView(View.OnClickListener listener) {
        Button helpButton = new Button(getContext());
        helpButton.setText(R.string.help_button);
        helpButton.setOnClickListener(listener);
        content.addView(helpButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
