/*
 * Fills a MetricBar with metrics for a feed item and routes taps on them to a listener.
 * loadMetrics stores the article-count listener and requests commentary, and the observer later
 * calls updateMetrics on the UI thread. onClick reads the tapped view's tag as the Metric to
 * report.
 */
package flipboard.gui.section.component;

import android.view.View;

import flipboard.gui.MetricBar;
import flipboard.model.FeedItem;
import flipboard.model.Metric;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;

import java.util.Collections;
import java.util.List;

public class MetricBarComponent implements View.OnClickListener {

    public final MetricBar metricBar;
    /**
     * Upper bound on the metrics shown in the bar; "articles" metrics sent to the article-count
     * listener do not count toward it.
     */
    private final int maxMetrics;
    public MetricBarComponent$OnMetricClickListener onMetricClickListener;
    private MetricBarComponent$ArticleCountMetricListener articleCountListener;

    public MetricBarComponent(MetricBar metricBar, int maxMetrics) {
        this.metricBar = metricBar;
        this.maxMetrics = maxMetrics;
    }

    @Override
    public void onClick(View v) {
        if (onMetricClickListener != null) {
            Metric metric = (Metric) v.getTag();
            onMetricClickListener.onMetricClick(metric);
        }
    }

    public final Flap$CommentaryObserver commentaryObserver = new MetricBarComponent$1(this);

    final void updateMetrics(List<Metric> metrics) {
        metricBar.clear();
        // The limit is the smaller of maxMetrics and the list size, e.g. maxMetrics 3 with five
        // metrics shows the first three that are not routed as articles.
        int maxMetrics = Math.min(this.maxMetrics, metrics.size());
        int answerCount = 0;
        for (Metric metric : metrics) {
            if (articleCountListener != null && "articles".equals(metric.type)) {
                articleCountListener.onArticleCountMetric(metric.displayName, metric.value);
                // If we track articles separately, don't count it against the normal metric bar.
                continue;
            }
            if (answerCount < maxMetrics) {
                metricBar.addMetric(metric, this);
                answerCount++;
            }
        }
    }

    public final void loadMetrics(FeedItem item, MetricBarComponent$ArticleCountMetricListener articleCountMetricListener) {
        // Set before the request so the callback sees this listener. With a null listener,
        // "articles" metrics are shown in the bar like any other metric.
        this.articleCountListener = articleCountMetricListener;
        FlipboardManager.instance.requestCommentary(Collections.singletonList(item), commentaryObserver);
    }
}
