/*
 * Runnable that applies a metric list to the component's metric bar, so the commentary callback
 * can move the update onto the UI thread.
 */
package flipboard.gui.section.component;

import java.util.List;

class MetricBarComponent$1$1 implements Runnable {
        final List metrics;
        final MetricBarComponent$1 observer;

        MetricBarComponent$1$1(MetricBarComponent$1 commentaryObserver, List list) {
            observer = commentaryObserver;
            metrics = list;
        }

        @Override
        public void run() {
            observer.component.updateMetrics(metrics);
        }

    }
