/*
 * Commentary observer for MetricBarComponent. On success it takes the result's profile metrics and
 * posts them to the UI thread for updateMetrics. A null list or a failure leaves the bar
 * unchanged.
 */
package flipboard.gui.section.component;

import flipboard.model.CommentaryResult;
import flipboard.model.Metric;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

class MetricBarComponent$1 implements Flap$CommentaryObserver {
        final MetricBarComponent component;

        MetricBarComponent$1(MetricBarComponent eventBusComponent) {
            component = eventBusComponent;
        }

        @Override
        public final void onSuccess(Object result) {
            List<Metric> metrics = ((CommentaryResult) result).getProfileMetrics();
            if (metrics != null) {
                FlipboardManager.instance.runOnUiThread(new MetricBarComponent$1$1(this, metrics));
            }
        }

        @Override
        public final void onFailure(String errorMessage) {
        }
    }
