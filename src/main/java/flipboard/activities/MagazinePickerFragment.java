/*
 * Shows a first-launch list where the user picks magazines: a header, an optional publisher row
 * and, once a network request returns, one row per topic followed by a footer. Taps change
 * selectedMagazines, which drives the count text and the next button. The page submits usage
 * events when shown and hidden, and uses nextTapped and usageSuppressed to decide success and
 * whether to report at all.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.IconButton;
import flipboard.gui.firstrun.PickerList$HeaderRow;
import flipboard.gui.firstrun.PickerList$ItemRow;
import flipboard.gui.firstrun.PickerList$MagazineRow;
import flipboard.model.FirstLaunchPublisherMagazines;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.model.flapresponse.RecommendedMagazinesResponse;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.toolbox.RecycleBin;
import flipboard.toolbox.usage.UsageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * First launch page that lets the user pick magazines to follow from publisher and topic recommendations.
 */
public class MagazinePickerFragment extends FlipboardPageFragment {
    /**
     * Creates the picker page.
     * @param navFrom Value reported as nav_from in usage events.
     */
    public static MagazinePickerFragment newInstance(String navFrom) {
        MagazinePickerFragment fragment = new MagazinePickerFragment();
        Bundle args = new Bundle(1);
        args.putString("argument_nav_from", navFrom);
        fragment.setArguments(args);
        return fragment;
    }

    RecyclerView pickerRecyclerView;
    TextView bottomTextView;
    IconButton nextButton;

    RecycleBin<String> recycleBin = new RecycleBin<>(1, 25);
    /**
     * This list backs the adapter; any code that changes it must notify the adapter of the same
     * positions.
     */
    final List<PickerList$ItemRow> rows = new ArrayList<>();
    /**
     * Keyed by magazine remoteid; the values become first-run sections when next is tapped.
     */
    final Map<String, Magazine> selectedMagazines = new HashMap<>();
    /**
     * IDs of the magazines bound on screen, reported as number_items on hide.
     */
    final Set<String> shownMagazineIds = new HashSet<>();

    String navFrom;
    RecyclerView.Adapter adapter;

    /**
     * The next click sets this and showPage clears it; hidePage reports it as success.
     */
    boolean nextTapped;
    /**
     * Once true, show and hide events are not submitted. It is set by a hide that follows a next
     * tap, and cleared only by an account result that is neither OK nor code 101.
     */
    private boolean usageSuppressed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navFrom = getArguments().getString("argument_nav_from");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_magazine_picker, container, false);
        ButterKnife.bind(this, rootView);
        pickerRecyclerView.setHasFixedSize(true);
        pickerRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));
        pickerRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MagazinePickerFragment$MagazinePickerAdapter(this);
        pickerRecyclerView.setAdapter(adapter);

        // Clearing first means a recreated view rebuilds the list instead of appending a second
        // copy.
        rows.clear();
        rows.add(new PickerList$HeaderRow());
        adapter.notifyItemInserted(0);
        FirstLaunchPublisherMagazines recommendedPublisherMagazines = FlipboardManager.instance.getFirstLaunchPublisherMagazines();
        if (recommendedPublisherMagazines != null) {
            PickerList$MagazineRow magazineRow = new PickerList$MagazineRow();
            // The publisher row is built with selected set to true, unlike the topic rows.
            magazineRow.selected = true;
            magazineRow.title = recommendedPublisherMagazines.title;
            magazineRow.magazines.addAll(recommendedPublisherMagazines.magazines);
            rows.add(magazineRow);
            adapter.notifyItemInserted(rows.size() - 1);
        }

        // Fill topic magazines
        Map<String, String> topicTitles = new HashMap<>(FlipboardManager.instance.firstRunSections.size());
        // Keyed by section remoteid, so sections that share an ID keep the last title and request
        // that topic only once.
        for (FirstRunSection curSection : FlipboardManager.instance.firstRunSections) {
            topicTitles.put(curSection.remoteid, curSection.title);
        }

        // The request runs on the io scheduler and delivers on the main thread, so
        // MagazinePickerFragment$1 can change rows and notify the adapter directly. Topic rows and
        // the footer appear only after it answers.
        Observable<RecommendedMagazinesResponse> observable = FlapClient.getClient().
                getRecommendedMagazinesForTopics(12, new ArrayList<>(topicTitles.keySet()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new MagazinePickerFragment$1(this, topicTitles));

        updateButtons();
        return rootView;
    }

    /**
     * Refreshes the count text and the next button from selectedMagazines; it is called at view
     * creation and after each tile toggle. With no picks, the button shows the skip label and has
     * no background. With 3 picks, the count string is formatted with 3 and the button gets the
     * next label, white text and its background color.
     */
    final void updateButtons() {
        Resources res = getResources();
        int magazineCount = selectedMagazines.size();
        String magazineCountStr = magazineCount == 0 ? res.getString(R.string.magazine_picker_none_selected) :
                Format.format(res.getString(R.string.magazine_picker_selected_count),
                        Integer.valueOf(magazineCount));

        bottomTextView.setText(magazineCountStr);
        if (magazineCount > 0) {
            nextButton.setText(res.getString(R.string.magazine_picker_next_selected));
            nextButton.setTextColor(res.getColor(R.color.white));
            nextButton.setBackgroundColor(res.getColor(R.color.magazine_picker_next_background));
        } else {
            nextButton.setText(res.getString(R.string.magazine_picker_next_skip));
            nextButton.setTextColor(res.getColor(R.color.background_light));
            nextButton.setBackgroundResource(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7737 is the request code the next click uses to open account creation.
        if (requestCode == 7737) {
            if (resultCode == Activity.RESULT_OK) {
                // The table of contents is built only if the user no longer needs an account after
                // the OK result.
                if (!FlipboardManager.instance.user.needsFlipboardAccount()) {
                    FlipboardManager.instance.runOnUiThread(new MagazinePickerFragment$2(this));
                }
            } else if (data != null && data.getIntExtra("result", 0) == 101) {
                // Result 101 opens the login screen. It is started from the activity, so its
                // result, 10612, goes to the activity rather than to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10612);
            } else {
                // Any other outcome turns usage events back on for later shows and hides.
                usageSuppressed = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void showPage(boolean animated) {
        super.showPage(animated);
        // Each showing counts as unsuccessful until next is tapped again.
        nextTapped = false;
        if (!this.usageSuppressed) {
            // The method is existing_user when logged in, otherwise gift when a gift exists,
            // otherwise new_user.
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, "magazine_selector")
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.method, (FlipboardManager.instance.user.isLoggedIn() ? UsageEvent.MethodEventData.existing_user
                            : (FlipboardManager.instance.hasGift() ? UsageEvent.MethodEventData.gift
                                : UsageEvent.MethodEventData.new_user)))
                    .submit();
        }
    }

    @Override
    public final void hidePage(boolean animated) {
        super.hidePage(animated);
        if (!this.usageSuppressed) {
            // tap_count holds the current number of selected magazines, not the number of taps;
            // success is 1 only when next was tapped since the last show.
            UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, "magazine_selector")
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .set(UsageEvent.CommonEventData.method, (FlipboardManager.instance.user.isLoggedIn() ? UsageEvent.MethodEventData.existing_user
                            : (FlipboardManager.instance.hasGift() ? UsageEvent.MethodEventData.gift
                                : UsageEvent.MethodEventData.new_user)))
                    .set(UsageEvent.CommonEventData.tap_count, selectedMagazines.size())
                    .set(UsageEvent.CommonEventData.number_items, shownMagazineIds.size())
                    .set(UsageEvent.CommonEventData.success, nextTapped ? 1 : 0)
                    .submit();
        }
        // This runs after the event above, so the hide that follows a next tap is still reported
        // with success 1 and only later events stop.
        if (nextTapped) {
            this.usageSuppressed = true;
        }
    }
}
