/*
 * Fills a Flipmag2DetailView's webView and toolbar fields from the inflated layout by id, and
 * returns an unbinder that later clears them.
 */
package flipboard.gui.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLWebView;
import flipboard.gui.actionbar.FLToolbar;

public class Flipmag2DetailView$$ViewBinder<T extends Flipmag2DetailView>  implements ViewBinder {

    @Override
    public final Unbinder bind(Finder finder, Object target, Object source) {
        Flipmag2DetailView detailView = (Flipmag2DetailView) target;
        Flipmag2DetailView$$ViewBinder$InnerUnbinder unbinder = new Flipmag2DetailView$$ViewBinder$InnerUnbinder<>(detailView);
        View view;
        // findRequiredView fails when the id is absent and castView fails when the view has
        // another type; the quoted field names appear in those error messages.
        view = (View)finder.findRequiredView(source, R.id.flipmag2_webview, "field 'webview'");
        detailView.webView = (FLWebView)finder.castView(view, R.id.flipmag2_webview, "field 'webview'");
        view = (View)finder.findRequiredView(source, R.id.flipmag2_toolbar, "field 'toolbar'");
        detailView.toolbar = (FLToolbar)finder.castView(view, R.id.flipmag2_toolbar, "field 'toolbar'");
        return unbinder;
    }
}
