/*
 * Maps a section's sidebar groups to a follower-count label for TopicHeaderView. It scans groups
 * whose id contains "topic" and have metrics, and turns the first non-null metric of type
 * "follower" into text. When no group qualifies, it returns null.
 */
package flipboard.gui.section.header;

import flipboard.app.R;
import flipboard.model.Metric;
import flipboard.model.SidebarGroup;
import flipboard.toolbox.Format;

import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

class TopicHeaderView$2 implements Func1<List<SidebarGroup>, String> {
	final TopicHeaderView header;

	TopicHeaderView$2(TopicHeaderView topicheaderview) {
		header = topicheaderview;
	}

	@Override
	public String call(List<SidebarGroup> list) {
		String s = null;
		Iterator<SidebarGroup> iterator = list.iterator();
		// The loop only exits once the groups run out, since a match returns immediately from
		// inside the inner loop.
		do {
			if(!iterator.hasNext())
				break;
			SidebarGroup sidebargroup = iterator.next();
			if(sidebargroup.groupId.contains("topic") && sidebargroup.metrics != null) {
				Iterator<Metric> iterator1 = sidebargroup.metrics.iterator();
				do {
					if(!iterator1.hasNext())
						break;
					Metric metric = iterator1.next();
					if(metric != null && "follower".equals(metric.type)) {
						// A raw count of exactly 1 uses the singular string. Any other count
						// formats the plural string with the metric's value field.
						if(metric.raw == 1)
							s = header.getResources().getString(R.string.single_follower);
						else
							s = Format.format(header.getResources().getString(R.string.followers), metric.value);
						return s;
					}
				} while(true);
			}
		} while(s == null);
		return s;
	}
}
