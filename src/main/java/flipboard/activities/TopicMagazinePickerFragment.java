/*
 * Shows a picker in which the user selects topics, and possibly magazines, from a cloud view, with
 * a search bar that swaps the cloud into search mode. A bottom bar reports the selection count and
 * slides in or out based on the search state and the selection. Its Done button either hands the
 * picks to first-run setup (a date dialog, building the contents, or account creation) or, inside
 * the app, adds them to the user's sections in the background and finishes the activity. The
 * `searching` flag is shared by the touch, keyboard, back-press and page-hide handlers. The
 * `confirmed` and `usageSent` flags decide whether usage events are logged when the page is shown
 * or hidden.
 */
package flipboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import flipboard.abtest.testcase.FirstLaunchTest;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLSearchEditText;
import flipboard.gui.FLSearchEditText$OnKeyBoardCloseListener;
import flipboard.gui.FLToast;
import flipboard.gui.IconButton;
import flipboard.gui.TopicSearchBar;
import flipboard.gui.firstrun.TopicMagazinePickerCloud;
import flipboard.gui.firstrun.TopicMagazinePickerCloud$OnSelectedTopicsChangedListener;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.model.TopicInfo;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityUtil;
import flipboard.util.FirstLaunchHelper;
import flipboard.util.TOCBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Receives back presses from the host activity while started, and search callbacks from the search
 * bar.
 */
public class TopicMagazinePickerFragment extends FlipboardPageFragment implements FlipboardActivity.OnBackPressedListener, TopicSearchBar.SearchResultObserver {

    /**
     * These view fields are filled in by the view binder when onCreateView binds the layout, and
     * set to null again on unbind.
     */
    TopicMagazinePickerCloud cloud;
    TopicSearchBar searchBar;
    ImageView exitSearchButton;
    View bottomBarContainer;
    TextView bottomTextView;
    IconButton bottomDoneButton;
    ProgressBar bottomProgressBar;

    /**
     * Distance in pixels that the bottom bar moves down when hidden.
     */
    int bottomBarHeight;
    /**
     * Fewest topics needed before Done proceeds. It is 0 in the in-app picker and comes from the
     * config otherwise.
     */
    int minimumTopicCount;
    /**
     * Counts sections added in the in-app save, so that the last addSection call can be
     * recognised.
     */
    int sectionCount;

    boolean inAppPicker;
    /**
     * Set when Done passes its checks and reset each time the page is shown. It decides the
     * success value logged on hide.
     */
    boolean confirmed;
    /**
     * True while the cloud is in search mode. The bottom bar stays hidden while this is set.
     */
    boolean searching = false;

    private boolean showMagazines = false;
    /**
     * Once a hide with a confirmed selection has logged exit events, this stops further enter and
     * exit logging. It is cleared again when the account step returns without success.
     */
    private boolean usageSent;

    String navFrom;

    /**
     * Arguments go in a Bundle so onCreate can read them back after the fragment is recreated.
     */
    public static TopicMagazinePickerFragment newInstance(boolean isInAppPicker, String navFrom) {
        TopicMagazinePickerFragment fragment = new TopicMagazinePickerFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("argument_nav_from", navFrom);
        bundle.putBoolean("argument_is_inapp_picker", isInAppPicker);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        navFrom = args.getString("argument_nav_from");
        inAppPicker = args.getBoolean("argument_is_inapp_picker");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_topic_magazine_picker, container, false);
        // The content layout is attached into the root because root is passed as the parent. The
        // two variants differ in their bottom bar, and only the first-run one is used as a
        // ViewSwitcher.
        inflater.inflate(inAppPicker ? R.layout.topic_magazine_picker_content_in_app : R.layout.topic_magazine_picker_content, root);
        ButterKnife.bind(this, root);

        // If a user already has TOCSections that they've customized, we want to show the TOC sections that they already have.
        List<TopicInfo> preselectedTopics = null;
        // When there is no user state, null is passed and the cloud starts with nothing
        // preselected.
        if (FlipboardManager.instance.user.userState != null) {
            preselectedTopics = FlipboardManager.instance.user.userState.getTopicsFromTocSections();
        }

        cloud.setupPicker(preselectedTopics, inAppPicker, showMagazines);
        bottomDoneButton.setOnClickListener(doneClickListener);
        // This must be set before updateBottomBar, which compares the selection against it.
        minimumTopicCount = inAppPicker ? 0 : FlipboardManager.instance.getConfig().MinimumTopicPickerCount;
        updateBottomBar();

        searchBar.setSearchResultObserver(this);
        searchBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch on an empty search bar enters search mode: it clears the cloud
                // rows, shows the exit button and slides the bottom bar away. The touch is then
                // passed on so the bar still gets focus and input.
                if (searchBar.getText().length() == 0) {
                    cloud.hideAllRows();

                    exitSearchButton.setVisibility(View.VISIBLE);
                    searching = true;
                    animateBottomBar();
                }
                return searchBar.onTouch(v, event);
            }
        });

        cloud.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch-down reacts. Returning false lets the cloud still handle the touch,
                // such as taps on topics.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchBar.clearFocus();
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                        // Search mode is left only if no query was typed, so typed results stay
                        // visible once the keyboard is hidden.
                        if (searchBar.getText().length() == 0) {
                            exitSearch();
                        }
                    }
                }
                return false;
            }
        });

        searchBar.setKeyBoardCloseListener(new FLSearchEditText$OnKeyBoardCloseListener() {
            @Override
            public void onKeyBoardClose() {
                // Whitespace-only input counts as empty here, unlike the touch handlers, which
                // check the raw length.
                if (searchBar.getText().toString().trim().length() == 0) {
                    exitSearch();
                }
            }
        });

        cloud.setOnSelectedTopicsChangedListener(new TopicMagazinePickerCloud$OnSelectedTopicsChangedListener() {
            @Override
            public void onSelectionChanged() {
                updateBottomBar();
            }
        });

        exitSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                exitSearch();
            }
        });

        cloud.requestFocus();

        return root;
    }

    /**
     * Rewrites the bottom text from the number of selected topics. Outside the app it also
     * switches the bar's child and fills the progress bar, then re-runs the show/hide animation.
     */
    final void updateBottomBar() {
        Resources res = getResources();
        int selectedCount = cloud.getSelectedTopics().size();
        String message;
        if(inAppPicker) {
            if (selectedCount == 0) {
                message = res.getString(R.string.topic_picker_in_app_none_selected);
            } else {
                message = Format.format(res.getString(R.string.topic_picker_selected_count), selectedCount);
            }
        } else {
            // First-run prompts nudge toward more picks. For example, 3 selected shows the
            // pick_more_3 string, and 5 or more shows the formatted count.
            if (selectedCount == 0 || selectedCount == 1) {
                message = res.getString(R.string.topic_picker_pick_more_0_1);
            } else if (selectedCount == 2) {
                message = res.getString(R.string.topic_picker_pick_more_2);
            } else if (selectedCount == 3) {
                message = res.getString(R.string.topic_picker_pick_more_3);
            } else if (selectedCount == 4) {
                message = res.getString(R.string.topic_picker_pick_more_4);
            } else {
                message = Format.format(res.getString(R.string.topic_picker_selected_count), selectedCount);
            }
        }

        bottomTextView.setText(message);

        if (!inAppPicker) {
            ((ViewSwitcher)bottomBarContainer).setDisplayedChild(selectedCount < minimumTopicCount ? 0 : 1);
            if (bottomProgressBar != null) {
                int max = bottomProgressBar.getMax();
                int progress = max;
                // Progress scales with integer division, for example max 100, 2 selected and
                // minimum 5 gives 100*2/5 = 40. The guard avoids dividing by zero when the minimum
                // is 0, which shows full progress.
                if (minimumTopicCount > 0) {
                    progress = max * selectedCount / minimumTopicCount;
                }
                bottomProgressBar.setProgress(progress);
            }
        }
        animateBottomBar();
    }

    /**
     * The bar slides up into place only when not searching and, in first-run mode, at least one
     * topic is selected. Otherwise it slides down by bottomBarHeight. Visibility becomes VISIBLE
     * at the start of showing and GONE only at the end of hiding, so the bar is seen during both
     * slides.
     */
    final void animateBottomBar() {
        boolean hasSelectedTopic = inAppPicker || cloud.getSelectedTopics().size() > 0;
        if (!searching && hasSelectedTopic) {
            bottomBarContainer.animate().translationY(0).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            bottomBarContainer.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            bottomBarContainer.animate().translationY(bottomBarHeight).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bottomBarContainer.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            // This is paired with the removal in onStop, so back presses reach handleBackPress
            // only while the fragment is started.
            activity.addOnBackPressedListener(this);
        }
    }

    final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Collection<TopicInfo> topics = cloud.getSelectedTopics().values();
            final Collection<Magazine> magazines = cloud.getSelectedMagazines().values();
            // For example, with a minimum of 5 and 3 topics picked, 2 are needed and the formatted
            // warning says so. In-app the minimum is 0, so this value is never positive and the
            // save path runs directly.
            int topicsNeeded = minimumTopicCount - topics.size();
            if (topicsNeeded > 0) {
                if (!inAppPicker) {
                    String msg;
                    if (topicsNeeded == 1) {
                        msg = getResources().getString(R.string.topic_picker_need_one_more);
                    } else {
                        msg = Format.format(getResources().getString(R.string.topic_picker_need_more_format), topicsNeeded);
                    }
                    FLToast.showWarning((FlipboardActivity) getActivity(), msg);
                }
            } else {
                confirmed = true;

                // 0 means no progress dialog. One is shown only for the in-app save or when
                // account creation is skipped and the contents are built right away.
                int loadingMessage = 0;
                if (inAppPicker) {
                    loadingMessage = R.string.topic_picker_in_app_saving;
                } else if (FlipboardManager.instance.skipAccountCreation) {
                    loadingMessage = R.string.building_toc_progress;
                }

                if(0 != loadingMessage) {
                    ((FlipboardActivity) getActivity()).newProgressDialogParams().setMessage(loadingMessage).show();
                }

                // Topics take positions first, then magazines continue the count. For example, 3
                // topics and 2 magazines get positions 0 to 2 and 3 to 4. The set does not keep
                // insertion order, so the position string is what carries the order.
                final Set<FirstRunSection> sections = new HashSet<FirstRunSection>();
                int position = 0;
                for (TopicInfo ti : topics) {
                    FirstRunSection section = new FirstRunSection();
                    section.title = ti.title;
                    section.remoteid = ti.remoteid;
                    section.position = String.valueOf(position);
                    section.feedType = ti.feedType;
                    sections.add(section);
                    position++;
                }
                for (Magazine m : magazines) {
                    FirstRunSection section = new FirstRunSection();
                    section.title = m.title;
                    section.remoteid = m.remoteid;
                    section.position = String.valueOf(position);
                    section.feedType = "magazine";
                    sections.add(section);
                    position++;
                }

                if(!inAppPicker) {
                    // The chosen sections are stored on the manager before any of the next steps
                    // run.
                    FlipboardManager.instance.firstRunSections = sections;

                    // Before the build time check passes, only the date dialog is shown. Otherwise
                    // the contents are built at once, or the account flow is started with request
                    // code 7737, which onActivityResult handles.
                    if (!FlipboardApplication.instance.isAfterBuildTime()) {
                        FirstLaunchHelper.showDateDialog((FlipboardActivity) getActivity());
                    } else if (FlipboardManager.instance.skipAccountCreation) {
                        TOCBuilder.startBuilding((FlipboardActivity) getActivity());
                    } else {

                        if(FirstLaunchTest.shouldUseNewSignInDesign()) {
                            ActivityUtil.openAccountSelection(getActivity(), false, 7737);
                        } else {
                            Intent intent = ActivityUtil.createAccountIntent((FlipboardActivity) getActivity(), true, null, navFrom);
                            startActivityForResult(intent, 7737);
                        }
                    }
                } else {
                    // add to user's interests
                    Observable.from(new User[]{FlipboardManager.instance.user})
                            .subscribeOn(Schedulers.io())
                            .doOnNext(new Action1() {
                                @Override
                                public void call(Object o) {
                                    User user = (User)o;
                                    for (FirstRunSection section : sections) {
                                        // The third argument is true only for the last section.
                                        // For example, with 3 sections sectionCount goes 0, 1, 2,
                                        // and only the call at 2 matches sections.size() - 1.
                                        user.addSection(
                                                new Section(section, section.title),
                                                true,
                                                sectionCount == sections.size() - 1,
                                                "topic_picker"
                                        );
                                        sectionCount++;
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    // Sections are added on an io thread. The finish is moved back
                                    // to the main thread and skipped if the fragment has already
                                    // left its activity.
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            })
                            .subscribe();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the account flow's request code is handled here. All results still reach the
        // superclass below.
        if (requestCode == 7737) {
            if (resultCode == Activity.RESULT_OK) {
                // On success, the contents are built only if the user no longer needs an account.
                if (!FlipboardManager.instance.user.needsFlipboardAccount()) {
                    FlipboardManager.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TOCBuilder.startBuilding((FlipboardActivity) getActivity());
                        }
                    });
                }
            } else {
                // A result extra of 101 sends the user to LoginActivity, started from the activity
                // so its result goes there. Any other failed return clears usageSent so entry and
                // exit events are logged again.
                if (data != null && data.getIntExtra("result", 0) == 101) {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10612);
                } else {
                    usageSent = false;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when search mode was actually left, which lets handleBackPress consume the
     * back press only while searching. Clearing the text comes before leaving search mode in the
     * cloud, and the bar is re-animated once searching is false.
     */
    public final boolean exitSearch() {
        if (cloud != null && searching) {
            searchBar.setText("");
            cloud.exitSearchMode();
            exitSearchButton.setVisibility(View.GONE);
            searching = false;
            animateBottomBar();
            return true;
        }
        return false;
    }

    @Override
    public final void onSearchResults(List<SearchResultCategory> results, final long timeToQueryAtClient) {
        // The callback gets the client-side start time of the query, so the latency is measured as
        // now minus that time.
        long timeSpent = System.currentTimeMillis() - timeToQueryAtClient;
        int numCategories = results.size();
        final ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();

        int numberResults = 0;
        for (SearchResultCategory category : results) {
            // Only categories named "topic", ignoring case, become topics in the cloud and count
            // toward numberResults. Other categories only add to numCategories.
            if(category.category.equalsIgnoreCase("topic")) {
                numberResults += category.searchResultItems.size();
                for (SearchResultItem item : category.searchResultItems) {
                    TopicInfo topic = new TopicInfo();
                    topic.feedType = "topic";
                    topic.remoteid = item.remoteid;
                    topic.title = item.title;
                    topics.add(topic);
                }
            }
        }

        // A top result is reported only when the first category's name contains the top-result
        // feed type.
        boolean topResultExists = !results.isEmpty()
                && results.get(0).category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT);

        logInitialSearch(timeSpent, searchBar.getText().toString(), numberResults, topResultExists, numCategories, true);

        // Updating the cloud is posted to the UI thread because it changes views.
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cloud.showSearchResults(topics);
            }
        });
    }

    @Override
    public final void onSearchFailed(long timeToQueryAtClient) {
        logInitialSearch(System.currentTimeMillis() - timeToQueryAtClient, searchBar.getText().toString(), 0, false, 0, false);
    }

    @Override
    public final void onSearchCleared() {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cloud.hideAllRows();
            }
        });
    }

    @Override
    public final boolean handleBackPress() {
        return exitSearch();
    }

    @Override
    public final void showPage(boolean isResuming) {
        super.showPage(isResuming);
        // Confirmation applies per visit, so showing the page again resets it before any exit
        // logging.
        confirmed = false;
        if (usageSent) {
            return;
        }

        // Method is existing_user for the in-app picker. In first-run mode it is gift when the
        // manager has a gift, otherwise new_user.
        UsageEvent.MethodEventData typeEventData = inAppPicker
                ? UsageEvent.MethodEventData.existing_user
                : FlipboardManager.instance.hasGift() ? UsageEvent.MethodEventData.gift
                : UsageEvent.MethodEventData.new_user;
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, "category_selector")
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .set(UsageEvent.CommonEventData.method, typeEventData)
                .submit();
        if (showMagazines) {
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, "magazine_selector")
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.method, typeEventData)
                    .submit();
        }
    }

    @Override
    public final void hidePage(boolean isStillVisible) {
        super.hidePage(isStillVisible);
        // Leaving the page hides the keyboard and leaves search mode before the selection counts
        // are logged.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
        exitSearch();
        if (usageSent) {
            return;
        }

        UsageEvent.MethodEventData typeEventData = inAppPicker
                ? UsageEvent.MethodEventData.existing_user
                : FlipboardManager.instance.hasGift() ? UsageEvent.MethodEventData.gift
                : UsageEvent.MethodEventData.new_user;

        // The exit event records selected topics, topics shown, topics selected from search
        // results, and whether Done was confirmed.
        UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, "category_selector")
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .set(UsageEvent.CommonEventData.method, typeEventData)
                .set(UsageEvent.CommonEventData.tap_count, cloud.getSelectedTopics().size())
                .set(UsageEvent.CommonEventData.number_items, cloud.getShownTopicsCount())
                .set(UsageEvent.CommonEventData.view_count, cloud.getSearchResultsSelectedCount())
                .set(UsageEvent.CommonEventData.success, confirmed ? 1 : 0)
                .submit();
        if (showMagazines) {
            UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, "magazine_selector")
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.method, typeEventData)
                    .set(UsageEvent.CommonEventData.tap_count, cloud.getSelectedMagazines().size())
                    .set(UsageEvent.CommonEventData.number_items, cloud.getShownMagazinesCount())
                    .set(UsageEvent.CommonEventData.success, confirmed ? 1 : 0)
                    .submit();
        }
        // Only a confirmed exit stops later logging. Unconfirmed hides keep logging on each show
        // and hide.
        if (confirmed) {
            usageSent = true;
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

    /**
     * Records one search response. On failure, results and categories are logged as 0 and success
     * as 0.
     */
    private static void logInitialSearch(long relativeQueryLatencyInterval, String query, int numberResults, boolean topResultExists, int numberCategories, boolean success) {
        UsageEvent.create(UsageEvent.EventAction.receive, UsageEvent.EventCategory.search)
                .set(UsageEvent.CommonEventData.number_items, numberResults)
                .set(UsageEvent.CommonEventData.item_type, "initial_search")
                .set(UsageEvent.CommonEventData.nav_from, "topic_picker")
                .set(UsageEvent.CommonEventData.success, success ? 1 : 0)
                .set(UsageEvent.CommonEventData.time_spent, relativeQueryLatencyInterval)
                .set(UsageEvent.CommonEventData.search_term, query)
                .set("top_result_offered", topResultExists ? 1 : 0)
                .set("number_categories", numberCategories)
                .submit();
    }
}
