package flipboard.gui.section.component;

/**
 * Told the article count metric of a section, for showing it outside the metric bar.
 */
public interface MetricBarComponent$ArticleCountMetricListener {
    void onArticleCountMetric(String displayName, String value);
}
