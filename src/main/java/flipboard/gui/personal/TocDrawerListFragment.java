/*
 * Fragment that shows the user's followed people or topics in a drawer list, chosen by a Filter
 * passed through newInstance arguments. onCreateView builds the list with a SectionAdapter, a
 * suggested-follows header when the config enables it, and an empty-state view. The fragment
 * observes the user and refreshes the adapter on the UI thread on SECTIONS_CHANGED. The adapter is
 * nulled in onDestroyView so late notifications are ignored, and observation is removed in
 * onDestroy. showPage logs an enter event typed by the filter.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import flipboard.activities.FlipboardPageFragment;
import flipboard.app.R;
import flipboard.gui.EditableListView;
import flipboard.gui.FLTextView;
import flipboard.gui.GenericEducationView;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.ActivityUtil;

/**
 * Shows a list of users follows (people or topics).
 */
public class TocDrawerListFragment extends FlipboardPageFragment implements
		AdapterView.OnItemClickListener, Observer {

	TocDrawerListFragment$Filter filter;
	TocDrawerListFragment$SectionAdapter adapter;

	/**
	 * Registers as an observer only when the user is already loaded; otherwise this instance gets
	 * no section-change notifications.
	 */
	public TocDrawerListFragment() {
		User user = FlipboardManager.instance.user;
		if (user != null && user.loaded) {
			user.addObserver(this);
		}
	}

	public static TocDrawerListFragment newInstance(TocDrawerListFragment$Filter filter) {
		Bundle arguments = new Bundle();
		// The filter is kept by name in the arguments so it survives fragment re-creation;
		// onCreate reads it back with valueOf.
		arguments.putString("filter", filter.name());
		TocDrawerListFragment listFragment = new TocDrawerListFragment();
		listFragment.setArguments(arguments);
		return listFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// valueOf throws when the argument is missing or is not a Filter name, so the fragment
		// must be created through newInstance.
		filter = TocDrawerListFragment$Filter.valueOf(getArguments().getString("filter"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();

		EditableListView listView = (EditableListView) View.inflate(context, R.layout.toc_list_view, null);
		adapter = new TocDrawerListFragment$SectionAdapter(this);
		User user = FlipboardManager.instance.user;
		// Filled right away from the user's current sections, so the list has content before any
		// change notification arrives.
		adapter.setSections(user.sections);

		// The header's click goes to TocDrawerListFragment$1, which picks the topic picker or the
		// user's profile by filter.
		if (FlipboardManager.instance.getConfig().EnableSuggestedFollows) {
			View header = View.inflate(context, R.layout.toc_drawer_list_header, null);
			FLTextView textView = (FLTextView) header.findViewById(R.id.toc_drawer_header_text);
			if (filter == TocDrawerListFragment$Filter.TOPICS) {
				textView.setText(R.string.suggested_topics_footer);
			} else if (filter == TocDrawerListFragment$Filter.PEOPLE) {
				textView.setText(R.string.suggested_people_footer);
			}
			textView.setOnClickListener(new TocDrawerListFragment$1(this));
			listView.setDivider(null);
			listView.addHeaderView(header);

		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		if (filter == TocDrawerListFragment$Filter.TOPICS) {
			listView.setSelector(R.drawable.item_background_inverted);
			listView.setDrawSelectorOnTop(true);
		}

		// The list and its empty view share a FrameLayout, and setEmptyView makes the list trade
		// visibility with the empty view as the adapter count reaches or leaves zero.
		FrameLayout frameLayout = new FrameLayout(context);
		GenericEducationView<TocDrawerListFragment$Filter> emptyView = new TocSubEmptyStateView(getActivity());
		emptyView.setContent(filter);
		listView.setEmptyView(emptyView);
		frameLayout.addView(emptyView);
		frameLayout.addView(listView);

		return frameLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// TocDrawerListFragment$2 checks for null, so clearing the adapter here stops updates to a
		// view that no longer exists.
		adapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FlipboardManager.instance.user.removeObserver(this);
	}

	@Override
	public final void showPage(boolean isFast) {
		super.showPage(isFast);
		UsageEvent usage = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.toc);
		if (filter == TocDrawerListFragment$Filter.PEOPLE) {
			usage.set(UsageEvent.CommonEventData.type, "people");
		} else if (filter == TocDrawerListFragment$Filter.TOPICS) {
			usage.set(UsageEvent.CommonEventData.type, "topics");
		}
		usage.submit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the header row when one is present; the header yields no Section, and
		// the null check skips it.
		Section section = (Section) parent.getItemAtPosition(position);
		if (section != null) {
			ActivityUtil.openSection(getActivity(), section, "toc");
		}
	}

	@Override
	public final void onNotify(Object o, Object arg, Object value) {
		// Other user messages are ignored, and the adapter update is posted so the adapter is only
		// changed on the UI thread.
		if ((User$Message) arg == User$Message.SECTIONS_CHANGED) {
			FlipboardManager.instance.runOnUiThread(new TocDrawerListFragment$2(this));
		}
	}
}
