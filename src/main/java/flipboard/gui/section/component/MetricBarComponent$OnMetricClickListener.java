package flipboard.gui.section.component;

import flipboard.model.Metric;

import java.util.List;

/**
 * Receives taps on metric views of a MetricBarComponent.
 */
public interface MetricBarComponent$OnMetricClickListener {

    /**
     * Handles the click on the given metric.
     *
     * @param metric the Metric tapped.
     */
    void onMetricClick(Metric metric);

    List<String> getMetricTypes();

}
