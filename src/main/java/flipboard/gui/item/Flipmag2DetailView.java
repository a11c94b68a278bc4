/*
 * Shows a Flipmag2 page for a feed item as one flippable page: the constructor inflates the
 * layout, binds the web view and toolbar, builds the page URL, loads it and attaches a bridge that
 * passes the toolbar inset to the page. The paging methods report no pages and ignore index
 * changes, and drawPage renders the whole view.
 */
package flipboard.gui.item;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.DetailActivity;
import flipboard.app.R;
import flipboard.app.flipping.FlippableChild;
import flipboard.gui.FLWebView;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.FLWebViewClient;

import java.util.Iterator;

import okhttp3.HttpUrl;

@SuppressLint("ViewConstructor")
public class Flipmag2DetailView extends FrameLayout implements FlippableChild {
    FLToolbar toolbar;
    FLWebView webView;

    public Flipmag2DetailView(DetailActivity activity, FeedItem item) {
        super(activity);
        activity.getLayoutInflater().inflate(R.layout.detail_flipmag2, this, true);
        ButterKnife.bind(this);
        this.webView.setWebViewClient(new FLWebViewClient(activity, item));
        // The base URL can be overridden through the flipmag2_url preference; otherwise the
        // built-in default is used.
        String baseUrl = FlipboardManager.instance.sharedPreferences.getString("flipmag2_url", "https://cdn.flipboard.com/flipmag2");
        // item.sourceMagazineURL must parse as an HTTP or HTTPS URL, since HttpUrl.parse returns
        // null otherwise and the result is dereferenced below.
        HttpUrl sharedUrl = HttpUrl.parse(item.sourceMagazineURL);
        HttpUrl.Builder flipmagUrlBuilder = HttpUrl.parse(baseUrl).newBuilder();
        Iterator parameterNames = sharedUrl.queryParameterNames().iterator();

        // copy the query parameters of the shared url onto the flipmag url
        while(parameterNames.hasNext()) {
            String parameter = (String)parameterNames.next();
            // Repeated parameters keep every value: a shared query id=5&tag=a&tag=b puts id=5,
            // tag=a and tag=b on the base URL.
            for (String value : sharedUrl.queryParameterValues(parameter)) {
                flipmagUrlBuilder.addQueryParameter(parameter, value);
            }
        }

        String flipmagUrl = flipmagUrlBuilder.build().toString();
        this.webView.loadUrl(flipmagUrl);
        Flipmag2Bridge flipmag2 = new Flipmag2Bridge(this.webView);
        // The inset is converted from pixels to density-independent units and truncated: 84 px at
        // density 3.0 gives 28.
        flipmag2.setFlipmagGlobals(new FlipmagGlobals((int)((float)this.getResources().getDimensionPixelSize(R.dimen.toolbar_inset) / this.getResources().getDisplayMetrics().density)));
        DetailActivity.setupToolbar(this.toolbar, activity);
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public int getCurrentPage() {
        return 0;
    }

    @Override
    public void setCurrentPage(int index) {
    }

    @Override
    public void setNextViewIndex(int calculateItemIndexInSection) {
    }

    @Override
    public final void drawPage(Canvas canvas, int pageIndex) {
        this.draw(canvas);
    }

    @Override
    public View getView() {
        return this;
    }
}
