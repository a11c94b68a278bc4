/*
 * Runs the related-topics step of first launch. The cloud is filled from the shared first-run
 * sections, and the search bar switches the cloud into a search-results state until search is
 * exited. searchActive is the shared mode flag: the touch and keyboard listeners set or clear it,
 * exitSearch resets the list, and animateDoneButton slides the Done button in or out to match.
 * Search results arrive through the SearchResultObserver callbacks and are applied on the UI
 * thread. Enter and exit usage events are logged from showPage and hidePage, guarded by
 * usageLogged and doneRequested.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.IconButton;
import flipboard.gui.TopicSearchBar;
import flipboard.gui.firstrun.RelatedTopicsPickerCloud;
import flipboard.gui.firstrun.RelatedTopicsPickerList;
import flipboard.gui.firstrun.RelatedTopicsPickerList$DisplayState;
import flipboard.gui.firstrun.RelatedTopicsPickerList$Group;
import flipboard.model.FirstRunSection;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.model.TopicInfo;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.toolbox.usage.UsageEvent.MethodEventData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A fragment for picking related topics to follow.
 */
public class RelatedTopicsPickerFragment extends FlipboardPageFragment implements FlipboardActivity.OnBackPressedListener,
        TopicSearchBar.SearchResultObserver {

    RelatedTopicsPickerCloud cloud;

    TopicSearchBar searchBar;

    ImageView exitSearchButton;

    IconButton bottomDoneButton;

    /**
     * Records where the user came from. It is read from the arguments in onCreate and passed into
     * usage events and the account intent.
     */
    String navFrom;
    /**
     * Set by the Done click and cleared each time the page is shown; hidePage logs it as success.
     */
    boolean doneRequested;
    /**
     * True while the search state is active; exitSearch does nothing unless it is set.
     */
    boolean searchActive = false;
    int doneButtonOffset;

    /**
     * Once this is true, showPage and hidePage stop logging. Only an account flow that returns
     * without success and without the login choice resets it.
     */
    private boolean usageLogged;

    /**
     * The nav-from value travels in the arguments bundle, so it is still there if the fragment is
     * recreated from its arguments.
     */
    public static RelatedTopicsPickerFragment newInstance(String navFrom) {
        RelatedTopicsPickerFragment fragment = new RelatedTopicsPickerFragment();
        Bundle args = new Bundle(1);
        args.putString("argument_nav_from", navFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navFrom = getArguments().getString("argument_nav_from");
    }

    @Override
    public void onStart() {
        super.onStart();

        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            // The listener is registered only between onStart and onStop, so back presses reach
            // handleBackPress only while the fragment is started.
            activity.addOnBackPressedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            activity.removeOnBackPressedListener(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        /* Pan the window when the keyboard appears, and keep the keyboard hidden at first */
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_related_topics_picker, container, false);
        // This fills cloud, searchBar, exitSearchButton and bottomDoneButton, and every line below
        // relies on them being set.
        ButterKnife.bind(this, v);

        // fill the cloud with the first-run sections and their related topics
        Set<FirstRunSection> sections = FlipboardManager.instance.firstRunSections;
        // A fresh list is made on every view creation, sized to the screen width.
        cloud.pickerList = new RelatedTopicsPickerList(cloud.adapter, AndroidUtil.getScreenWidth());
        RelatedTopicsPickerList pickerList = cloud.pickerList;
        // Groups are rebuilt only when the list holds a different section set; the groups and rows
        // of an earlier set are cleared first.
        if (pickerList.firstRunSections != sections) {
            if (pickerList.firstRunSections != null) {
                pickerList.groups.clear();
                pickerList.rows.clear();
            }
            pickerList.firstRunSections = sections;
            pickerList.addHeaderRow();
            for (FirstRunSection section : sections) {
                // Selection flags on related topics are reset, so each rebuild starts with nothing
                // picked.
                Iterator<TopicInfo> iterator = section.relatedTopics.iterator();
                while (iterator.hasNext()) {
                    iterator.next().isSelected = false;
                }
                RelatedTopicsPickerList$Group group = new RelatedTopicsPickerList$Group(pickerList, section.title,
                        section.alternateTitle, section.imageURL, section.relatedTopics, false);
                pickerList.groups.add(group);
                pickerList.addCategory(group);
            }
        }
        cloud.setAdapter(cloud.adapter);
        // Sets the first label from the current selection count and runs the show animation, since
        // searchActive starts false.
        updateDoneButton();
        searchBar.setSearchResultObserver(this);
        // A touch on the search bar enters search mode; a touch on the cloud, a keyboard close or
        // a back press leaves it.
        searchBar.setOnTouchListener(new RelatedTopicsPickerFragment$1(this));
        // touches on the cloud close the keyboard
        cloud.setOnTouchListener(new RelatedTopicsPickerFragment$2(this));
        searchBar.setKeyBoardCloseListener(new RelatedTopicsPickerFragment$3(this));
        cloud.setOnSelectedTopicsChangedListener(new RelatedTopicsPickerFragment$4(this));
        cloud.requestFocus();

        return v;
    }

    /**
     * Called on every selection change. The label uses the first string when at least one topic is
     * selected and the second when none is, so 0 selected shows the skip text.
     */
    final void updateDoneButton() {
        int count = cloud.getSelectedTopics().size();
        bottomDoneButton.setText(count > 0 ? R.string.newsstand_done_following : R.string.simple_skip);
        animateDoneButton();
    }

    /**
     * The button slides to its resting place when not searching, or down by doneButtonOffset while
     * searching. Each run installs a listener that shows the button at the start or hides it at
     * the end.
     */
    final void animateDoneButton() {
        if (!searchActive) {
            bottomDoneButton.animate().translationY(0).setDuration(200).setListener(new RelatedTopicsPickerFragment$5(this));
        } else {
            bottomDoneButton.animate().translationY(doneButtonOffset).setDuration(200).setListener(new RelatedTopicsPickerFragment$6(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7737 is the request the Done click uses for the account-creation screen; other codes go
        // straight to super.
        if (requestCode == 7737) {
            if (resultCode == Activity.RESULT_OK) {
                // After success, the TOCBuilder start here happens only for a user who is still
                // not logged in.
                boolean isGuest = !FlipboardManager.instance.user.isLoggedIn();
                if (isGuest) {
                    FlipboardManager.instance.runOnUiThread(new RelatedTopicsPickerFragment$7(this));
                }
            } else {
                boolean chooseLogin = false;
                if (data != null) {
                    // A missing extra counts as 0; only result 101 is treated as choosing login.
                    int result = data.getIntExtra("result", 0);
                    chooseLogin = result == 101;
                }

                if (chooseLogin) {
                    Activity activity = getActivity();
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    // Login is started from the activity, so its result with code 10612 goes to
                    // the activity rather than to this method.
                    activity.startActivityForResult(loginIntent, 10612);
                } else {
                    // back button pressed
                    usageLogged = false;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when search was active and has been left. A null cloud, whether before
     * binding or after unbind, makes this a no-op.
     */
    public final boolean exitSearch() {
        boolean exited = false;
        if (cloud != null && searchActive) {
            searchBar.setText("");
            RelatedTopicsPickerList pickerList = cloud.pickerList;
            // move the topics picked from search results into the search group and rebuild the rows
            if (!pickerList.topics.isEmpty()) {
                // Each topic goes into defaultGroup's map by remoteid and into selectedIds, so a
                // repeated remoteid replaces the earlier entry in the group.
                for (TopicInfo topicInfo : pickerList.topics) {
                    pickerList.defaultGroup.topics.put(topicInfo.remoteid, topicInfo);
                    pickerList.selectedIds.add(topicInfo.remoteid);
                }
                pickerList.topics.clear();
                // Rows are rebuilt in order: the header, then defaultGroup, then each section
                // group.
                pickerList.rows.clear();
                pickerList.addHeaderRow();
                pickerList.addCategory(pickerList.defaultGroup);
                for (RelatedTopicsPickerList$Group group : pickerList.groups) {
                    pickerList.addCategory(group);
                }
            }
            // Search rows are dropped even when no topics were picked.
            pickerList.searchRows.clear();
            pickerList.setDisplayState(RelatedTopicsPickerList$DisplayState.ORIGINAL_LIST);
            exitSearchButton.setVisibility(View.GONE);
            searchActive = false;
            // searchActive is already false here, so the Done button slides back in.
            animateDoneButton();
            exited = true;
        }
        return exited;
    }

    @Override // TopicSearchBar.SearchResultObserver
    public final void onSearchResults(final List<SearchResultCategory> categories, final long startTS) {
        final List<TopicInfo> topicList = new ArrayList<>();
        for (SearchResultCategory category : categories) {
            if (category.category.equalsIgnoreCase("topic")) {
                for (SearchResultItem item : category.searchResultItems) {
                    TopicInfo topicInfo = new TopicInfo();
                    topicInfo.feedType = "topic";
                    topicInfo.remoteid = item.remoteid;
                    topicInfo.title = item.title;
                    topicList.add(topicInfo);
                }
            }
        }

        // True only when the first category's name contains the top-result feed type; an empty
        // category list gives false.
        boolean topResult = !categories.isEmpty() && categories.get(0).category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT);
        // Elapsed time runs from the search start timestamp to now, and the term is whatever the
        // bar holds when the results arrive.
        logSearchUsage(System.currentTimeMillis() - startTS, searchBar.getText().toString(), topicList.size(), topResult, categories.size(), true);
        // Rows are built inside a runnable passed to runOnUiThread.
        FlipboardManager.instance.runOnUiThread(new RelatedTopicsPickerFragment$8(this, topicList));
    }

    @Override // TopicSearchBar.SearchResultObserver
    public final void onSearchFailed(long startTS) {
        // A failed search is logged with zero items, zero categories and success 0; the cloud is
        // left unchanged.
        logSearchUsage(System.currentTimeMillis() - startTS, searchBar.getText().toString(), 0, false, 0, false);
    }

    @Override // TopicSearchBar.SearchResultObserver
    public final void onSearchCleared() {
        FlipboardManager.instance.runOnUiThread(new RelatedTopicsPickerFragment$9(this));
    }

    /**
     * Submits one receive/search usage event; the boolean values are sent as 1 or 0.
     */
    private static void logSearchUsage(long timeSpent, String searchTerm, int numItems, boolean topResult, int numCategories, boolean success) {
        UsageEvent.create(UsageEvent.EventAction.receive, UsageEvent.EventCategory.search)
                .set(UsageEvent.CommonEventData.number_items, numItems)
                .set(UsageEvent.CommonEventData.item_type, "initial_search")
                .set(UsageEvent.CommonEventData.nav_from, "related_topics_selector")
                .set(UsageEvent.CommonEventData.success, success ? 1 : 0)
                .set(UsageEvent.CommonEventData.time_spent, timeSpent)
                .set(UsageEvent.CommonEventData.search_term, searchTerm)
                .set("top_result_offered", topResult ? 1 : 0)
                .set("number_categories", numCategories)
                .submit();
    }

    @Override
    public final boolean handleBackPress() {
        // Returns exitSearch's result, which is true only when a search was left.
        return exitSearch();
    }

    @Override
    public final void showPage(boolean animated) {
        super.showPage(animated);

        // Each showing starts as not done, so a later hide without a Done click logs success 0.
        doneRequested = false;

        if (!usageLogged) {
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, "related_topics_selector")
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user)
                    .submit();
        }
    }

    @Override
    public final void hidePage(boolean animated) {
        super.hidePage(animated);
        // The keyboard is hidden and search is left before logging, so the counts are read from
        // the restored list.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        exitSearch();

        // Reports the selected, shown and search-picked counts, and whether Done was tapped.
        if (!usageLogged) {
            UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, "related_topics_selector")
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user)
                    .set(UsageEvent.CommonEventData.tap_count, cloud.getSelectedTopics().size())
                    .set(UsageEvent.CommonEventData.number_items, cloud.getShownTopicsCount())
                    .set(UsageEvent.CommonEventData.view_count, cloud.getSearchResultsSelectedCount())
                    .set(UsageEvent.CommonEventData.success, doneRequested ? 1 : 0)
                    .submit();
        }

        // After a hide that follows Done, neither page event is logged any more.
        if (doneRequested) {
            usageLogged = true;
        }
    }
}
