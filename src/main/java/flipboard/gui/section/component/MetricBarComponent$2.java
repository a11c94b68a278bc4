/*
 * Action that feeds sidebar group metrics into MetricBarComponent. A null list is ignored, and
 * groups without metrics are skipped.
 */
package flipboard.gui.section.component;

import flipboard.model.SidebarGroup;

import java.util.List;

import rx.functions.Action1;

public class MetricBarComponent$2 implements Action1 {
        final MetricBarComponent component;

        public MetricBarComponent$2(MetricBarComponent eventBusComponent) {
            component = eventBusComponent;
        }

        @Override
        public void call(Object result) {
            List<SidebarGroup> sidebarGroups = (List<SidebarGroup>) result;
            if (sidebarGroups == null) {
                return;
            }
            // Each group that has metrics calls updateMetrics, which clears the bar first, so only
            // the last such group's metrics stay shown.
            for (SidebarGroup sidebarGroup : sidebarGroups) {
                if (sidebarGroup.metrics != null) {
                    component.updateMetrics(sidebarGroup.metrics);
                }
            }
        }
    }
