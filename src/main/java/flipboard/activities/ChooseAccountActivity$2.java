package flipboard.activities;

import android.view.View;

import flipboard.gui.FLTextIntf;
import flipboard.model.ConfigService;
import flipboard.model.SectionListResult;
import flipboard.service.Flap$SectionListObserver;

/**
 * Receives a service's section list for a share-target page. The request calls back on its worker
 * thread, so the page is filled (or its loading state ended) on the main thread.
 */
class ChooseAccountActivity$2 implements Flap$SectionListObserver {
    final ChooseAccountActivity activity;
    final ChooseAccountActivity$Adapter adapter;
    final ConfigService service;
    final View progressBar;
    final FLTextIntf emptyTextView;

    ChooseAccountActivity$2(ChooseAccountActivity activity, ChooseAccountActivity$Adapter adapter, ConfigService service, View progressBar, FLTextIntf emptyTextView) {
        this.activity = activity;
        this.adapter = adapter;
        this.service = service;
        this.progressBar = progressBar;
        this.emptyTextView = emptyTextView;
    }

    @Override
    public final void onSuccess(Object result) {
        activity.flipboardManager.runOnUiThread(new ChooseAccountActivity$2$1(this, (SectionListResult) result));
    }

    @Override
    public final void onFailure(String message) {
        activity.flipboardManager.runOnUiThread(new ChooseAccountActivity$2$2(this));
    }
}
