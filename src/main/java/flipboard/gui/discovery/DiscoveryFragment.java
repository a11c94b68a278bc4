/*
 * Shows the discovery page: a list built from the remote content guide, plus a search box that
 * opens a separate search activity. onCreateView binds the views, then merges the guide's first
 * value with its later updates into one Rx stream. Each payload is parsed on the main thread and
 * turned into adapter rows (carousel card, headers, grouped bricks, more topics, topic picker).
 * showPage and hidePage start and stop the carousel auto-scroll and schedule or cancel a one-time
 * hint popover on the adapter's header view. The search box stays hidden while search runs and
 * comes back when the request-code 1 result returns.
 */
package flipboard.gui.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.activities.ContentDrawerActivity;
import flipboard.app.R;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardPageFragment;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLPopoverWindow;
import flipboard.gui.FLTextView;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.CarouselCard;
import flipboard.model.ConfigBrick;
import flipboard.model.ConfigContentGuide;
import flipboard.model.ConfigFolder;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.model.ContentDrawerListItemHeaderWithGuideSwitcher;
import flipboard.model.GuideSwitch;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$6;
import flipboard.service.RemoteWatchedFile$7;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ColorFilterUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiscoveryFragment extends FlipboardPageFragment implements AdapterView.OnItemClickListener {
    /**
     * True in release builds and false in debug builds; it decides whether "simplifiedui" folders
     * are shown and whether a "more topics" block is added.
     */
    static final boolean classicUi = !FlipboardManager.debugBuild;

    ListView searchList;
    FLTextView searchBox;

    ContentDrawerListItemAdapter adapter;
    /**
     * Kept in a field so hidePage can cancel a hint that is still pending.
     */
    Runnable hintRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_discovery, null);
        // Must run before searchList and searchBox are used below, since it assigns them.
        ButterKnife.bind(this, view);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        adapter = new ContentDrawerListItemAdapter((FlipboardActivity) getActivity());
        searchList.setAdapter(adapter);
        searchList.setOnItemClickListener(this);

        final RemoteWatchedFile contentGuideRemoteWatchedFile = FlipboardManager.instance.getRemoteWatchedFile("contentGuide.json", null);

        // Emits the watched file once, through a map and a filter built from that same file; the
        // parse step below expects these values and the updates stream to carry file/bytes pairs.
        final Observable contentGuideObservable = Observable
                .just(contentGuideRemoteWatchedFile)
                .map(new RemoteWatchedFile$7(contentGuideRemoteWatchedFile))
                .filter(new RemoteWatchedFile$6(contentGuideRemoteWatchedFile));

        // subscribeOn(io) moves the subscription and the first emission onto an io thread;
        // observeOn(mainThread) means the parsing and row building below run on the main thread,
        // where getString and the adapter are used.
        final Observable responseObservable = Observable
                        .merge(contentGuideObservable, contentGuideRemoteWatchedFile.updates)
                        .compose(BindTransformer.<Pair<RemoteWatchedFile, byte[]>>bindFragment(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Pair<RemoteWatchedFile, byte[]>, ConfigContentGuide>() {
                            @Override
                            public ConfigContentGuide call(Pair<RemoteWatchedFile, byte[]> pair) {
                                // Parsing may yield null; the next filter drops null guides and
                                // guides without sections.
                                return JsonSerializationWrapper.fromJsonBytes(pair.second, ConfigContentGuide.class);
                            }
                        })
                        .filter(new Func1<ConfigContentGuide, Boolean>() {
                            @Override
                            public Boolean call(ConfigContentGuide configContentGuide) {
                                return configContentGuide != null && configContentGuide.sections != null;
                            }
                        })
                        .map(new Func1<ConfigContentGuide, List<Object>>() {
                            @Override
                            public List<Object> call(ConfigContentGuide configContentGuide) {
                                try {
                                List<ConfigFolder> sections = configContentGuide.sections;

                                // Runs on every emission, so each guide update also replaces the
                                // stored editions before any rows are built.
                                FlipboardManager.instance.setEditions(configContentGuide.editions);

                                ArrayList<ConfigFolder> spotlightSections = new ArrayList<>();
                                ArrayList<ConfigFolder> remainingTopics = new ArrayList<>();
                                int size = sections.size();
                                boolean hasSpotlight = false;
                                // Splits folders into spotlight-type groups and everything else;
                                // for example, groups [new, sports, exploreSpotlight] give
                                // spotlightSections [new, exploreSpotlight] and remainingTopics
                                // [sports].
                                for (int i = 0; i < size; i++) {
                                    ConfigFolder s = sections.get(i);

                                    // hasSpotlight later decides where the topic picker row goes.
                                    if (s.isGroup("exploreSpotlight")) {
                                        spotlightSections.add(s);
                                        hasSpotlight = true;
                                    } else if (s.isGroup("new")) {
                                        spotlightSections.add(s);
                                    } else if (s.isGroup("simplifiedui")) {
                                        // In debug builds (classicUi false) "simplifiedui" folders
                                        // are dropped entirely, not moved to remainingTopics.
                                        if (classicUi) {
                                            spotlightSections.add(s);
                                        }
                                    } else {
                                        remainingTopics.add(s);
                                    }
                                }


                                List<Object> items = new ArrayList<>();

                                // Debug builds skip the guide switcher header
                                boolean switchAdded = FlipboardManager.debugBuild;
                                // The carousel is inserted at index 0, so it leads the list
                                // whatever its position in the guide; for [new, exploreSpotlight]
                                // the rows become carousel, header(new), new's bricks.
                                for (ConfigFolder section : spotlightSections) {
                                    // A spotlight folder with a null groupid throws here; the
                                    // catch below turns that into a null result, which the
                                    // subscriber ignores.
                                    if (section.groupid.equals("exploreSpotlight")) {
                                        CarouselCard carouselCard = new CarouselCard();
                                        carouselCard.sections = section.sections;
                                        items.add(0, carouselCard);
                                    } else {
                                        // In release builds only the first non-carousel spotlight
                                        // folder gets the header with the guide switcher; every
                                        // later one, and every one in debug builds, gets a plain
                                        // header.
                                        if (!switchAdded) {
                                            GuideSwitch guideSwitch = new GuideSwitch();
                                            items.add(new ContentDrawerListItemHeaderWithGuideSwitcher(section.title, guideSwitch));
                                            switchAdded = true;
                                        } else {
                                            items.add(new ContentDrawerListItemHeader(section.title, null));
                                        }
                                        // Subheads are cleared on the freshly parsed sections
                                        // before grouping, so the bricks carry no subhead text.
                                        for (ConfigSection s : section.sections) {
                                            s.subhead = null;
                                        }
                                        List<ConfigSection> bricks = ContentDrawerHandler.groupBricks(section.sections);
                                        items.addAll(bricks);
                                    }
                                }

                                // Shown only in debug builds and only when at least one folder
                                // fell outside the spotlight groups.
                                if (!classicUi && !remainingTopics.isEmpty()) {
                                    items.add(new ContentDrawerListItemHeader(getString(R.string.discovery_more_topics_header), null));
                                    items.addAll(remainingTopics);
                                }

                                // Add topic picker section.
                                if (FlipboardManager.instance.shouldShowTopicPicker()) {
                                    ConfigSection topicPicker = new ConfigSection();
                                    // A synthetic row with no matching folder in the guide.
                                    topicPicker.remoteid = "synthetic/topicPicker";
                                    topicPicker.brick = new ConfigBrick();
                                    topicPicker.brick.largeURL = FlipboardManager.instance.getConfig().SearchTabTopicPickerBackgroundImageURLString;
                                    // With a carousel present the picker is 796x200 and appended
                                    // at the end; without one it is 796x325 and placed first. For
                                    // example, a guide without "exploreSpotlight" puts the picker
                                    // above every header.
                                    topicPicker.brick.width = 796;
                                    if (hasSpotlight) {
                                        topicPicker.brick.height = 200;
                                        items.add(topicPicker);
                                    } else {
                                        topicPicker.brick.height = 325;
                                        items.add(0, topicPicker);
                                    }
                                }
                                return items;
                                } catch (RuntimeException e) {
                                    if (FlipboardManager.instance.debugLogging) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            }
                        });

        // Subscribe adapter to contentGuide content
        responseObservable.subscribe(new SubscriberAdapter<List<Object>>() {
            @Override
            public void onNext(List<Object> items) {
                // Null comes from a failed build above; the current rows are kept.
                if (items == null) {
                    return;
                }
                // Each emission replaces all rows rather than merging them into the old list.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                if (FlipboardManager.instance.debugLogging) {
                    e.printStackTrace();
                }
            }

        });


        Drawable searchIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.tab_icon_search, null);
        searchIcon.setColorFilter(ColorFilterUtil.getColorFilterForResource(R.color.discovery_search_icon_tint));
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic size first, otherwise the icon would not show.
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        searchBox.setCompoundDrawables(searchIcon, null, null, null);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(null);
            }
        });

        // A search text passed to the activity opens search right away; the extra is removed so
        // that recreating this view does not reopen search.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("key_search_text")) {
            startSearch(intent.getStringExtra("key_search_text"));
            intent.removeExtra("key_search_text");
        }
        return view;
    }

    @Override
    public final void showPage(boolean firstEntrance) {
        super.showPage(firstEntrance);

        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.search).submit();
        if (adapter.headerView != null) {
            // Starts carousel auto-scrolling with a 2000 ms interval; hidePage stops it.
            adapter.headerView.startAutoScroll(2000L);
        }
        // The flag is written false the first time the page is shown and is never set back here.
        if (FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_show_discovery_unread_indicator_once_explore_spotlight", true)) {
            FlipboardManager.instance.sharedPreferences.edit()
                    .putBoolean("pref_key_show_discovery_unread_indicator_once_explore_spotlight", false).apply();
        }
        // Checked here to decide whether to schedule, and again inside the runnable because the
        // hint may have been recorded during the 500 ms delay.
        boolean showHint = !HintManager.getInstance().hintState.isHintAlreadyShown("explore_spotlight");
        if (showHint) {
            hintRunnable = new Runnable() {
                @Override
                public void run() {
                    // The page may have been left or its header not yet built by the time this
                    // runs; in either case nothing is shown and nothing is recorded.
                    if (userVisible) {
                        HintManager hintManager = HintManager.getInstance();
                        View headerView = adapter.headerView;
                        if (headerView != null) {
                            if (!hintManager.hintState.isHintAlreadyShown("explore_spotlight")) {
                                Context context = headerView.getContext();
                                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.popover_hint_text, null);
                                textView.setText(R.string.hint_explore_spotlight);
                                FLPopoverWindow popupView = new FLPopoverWindow(context, headerView, textView);
                                popupView.orientation = 0;
                                popupView.setTriangleSize(
                                        context.getResources().getDimensionPixelSize(R.dimen.popover_triangle_width),
                                        context.getResources().getDimensionPixelSize(R.dimen.popover_triangle_height));

                                int offset = ResourcesCompat.getColor(context.getResources(), R.color.sky, null);
                                popupView.setTriangleOffsets(offset, offset, offset);
                                popupView.show();
                                // Recording the hint makes both checks fail from now on, so it
                                // appears at most once.
                                hintManager.recordHint("explore_spotlight");
                            }
                        }
                    }
                }
            };
            // Delayed by 500 ms; hidePage removes it if the page is hidden first.
            FlipboardManager.instance.postDelayed(500, hintRunnable);
        }
    }

    @Override
    public final void hidePage(boolean firstExit) {
        super.hidePage(firstExit);

        // Stops a hint that has not shown yet from appearing after the page is hidden.
        if (hintRunnable != null) {
            FlipboardManager.instance.removeCallbacks(hintRunnable);
        }

        if (adapter.headerView != null) {
            adapter.headerView.stopAutoScroll();
        }
    }

    public final void startSearch(String initialText) {
        Intent intent = new Intent(((FlipboardActivity) getActivity()), SearchActivity.class);
        // Null or empty text opens search with no prefilled query.
        if (initialText != null && !initialText.isEmpty()) {
            intent.putExtra("key_search_text", initialText);
        }
        // Request code 1 is what onActivityResult checks to restore the search box; the zero
        // transitions turn off the activity switch animation.
        startActivityForResult(intent, 1);
        ((FlipboardActivity) getActivity()).overridePendingTransition(0, 0);
        // Hidden while the search activity is open; shown again in onActivityResult.
        searchBox.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        Log.mainLog.debug("DiscoveryFragment being destroyed");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, makes the search box visible again.
        if (requestCode == 1) {
            searchBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        Object item = parent.getItemAtPosition(index);
        // Only ConfigFolder rows open the content drawer at that folder's remoteid; clicks on
        // other rows do nothing here.
        if (item instanceof ConfigFolder) {
            ConfigFolder folder = (ConfigFolder) item;
            ContentDrawerActivity.startWithSelectionPath(getActivity(), folder.remoteid);
        }

    }
}
