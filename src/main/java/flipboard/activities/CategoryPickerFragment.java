/*
 * Shows a first-launch grid of categories that the user taps to select, and lets the user continue
 * onboarding once enough are chosen. A tap on a tile flips its section's isSelected flag, adds the
 * section to or removes it from selectedSections, and calls updateBottomBar to refresh the bar's
 * text, progress and visibility. onClickDone passes the selection on only when it reaches
 * minimumCount. showPage and hidePage log entry and exit events, and the exit event carries the
 * selection size and whether Done went through.
 */
package flipboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.FLMediaView;
import flipboard.model.FirstLaunchCategories;
import flipboard.model.FirstRunSection;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityUtil;
import flipboard.util.Load;
import flipboard.util.TouchFeedbackHelper;

import java.util.HashSet;
import java.util.Set;

public class CategoryPickerFragment extends FlipboardPageFragment {

    FLDynamicGridView categoryGridView;

    ViewSwitcher bottomBarContainer;

    TextView bottomTextView;

    ProgressBar bottomProgressBar;

    /**
     * Its size drives the bottom bar and is logged as tap_count on exit.
     */
    final Set<FirstRunSection> selectedSections = new HashSet<>();
    // Remote ids of every category shown, reported as number_items
    final Set<String> selectedRemoteIds = new HashSet<>();

    private String navFrom;
    int minimumCount;
    int bottomBarHeight;
    /**
     * Reset on each showPage, so the exit event's success flag covers only the latest visit.
     */
    boolean submitted;

    public static CategoryPickerFragment newInstance(String navFrom) {
        CategoryPickerFragment fragment = new CategoryPickerFragment();

        Bundle args = new Bundle(1);
        args.putString("argument_nav_from", navFrom);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.navFrom = getArguments().getString("argument_nav_from");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.category_picker_section, container, false);
        // Binding must come first: the view fields stay null, and bottomBarHeight stays zero,
        // until it runs.
        ButterKnife.bind(this, rootView);

        categoryGridView.setViewAdapter(new CategoryViewAdapter());

        View header = inflater.inflate(R.layout.onboarding_header_view, categoryGridView, false);
        ((TextView) header.findViewById(R.id.header_text)).setText(R.string.select_categories);
        ((TextView) header.findViewById(R.id.header_description)).setText(R.string.select_categories_description);
        this.categoryGridView.setHeaderView(header);

        FirstLaunchCategories firstLaunchCategories = FlipboardManager.loadJson(FlipboardManager.instance.context, "first_launch_categories.json", FirstLaunchCategories.class);
        // With a null result the grid is left without items.
        if (firstLaunchCategories != null) {
            categoryGridView.setItems(firstLaunchCategories.categories);
        }

        // minimumCount must be set before updateBottomBar, which divides by it; this first call
        // has nothing selected, so it slides the bar out of view.
        minimumCount = FlipboardManager.instance.getConfig().MinimumCategoryPickerCount;
        updateBottomBar();
        return rootView;
    }

    final void updateBottomBar() {
        Resources resources = getResources();

        int sectionCount = selectedSections.size();

        if (sectionCount <= 1) {
            bottomTextView.setText(resources.getString(R.string.select_categories_if_interested));
        } else if (sectionCount == 2) {
            bottomTextView.setText(resources.getString(R.string.select_one_more_category));
        }
        // Child 1 appears once the minimum is met and child 0 before that; with minimumCount 3,
        // two selections show child 0 and three show child 1.
        bottomBarContainer.setDisplayedChild(sectionCount >= minimumCount ? 1 : 0);

        // Progress fills up as the selection approaches the required minimum
        int max = bottomProgressBar.getMax();
        int progress = max;
        if (minimumCount > 0) {
            // Integer division rounds down: with max 100, minimumCount 3 and two sections,
            // progress is 200 / 3 = 66. A minimumCount of zero or less leaves the bar full.
            progress = max * sectionCount / minimumCount;
        }
        bottomProgressBar.setProgress(progress);

        boolean hasBottomBar = selectedSections.size() > 0;

        // Any selection slides the bar up into place, and an empty selection slides it down by its
        // own height. Each call replaces the animator's previous listener.
        if (hasBottomBar) {
            bottomBarContainer.animate().translationY(0)
                    .setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomBarContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Bottom padding equal to the bar's height is added only after the slide-in
                    // ends, reserving room for the bar below the grid's content.
                    categoryGridView.setPadding(0, 0, 0, bottomBarHeight);
                }
            });
        } else {
            bottomBarContainer.animate().translationY(bottomBarHeight)
                    .setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Padding is dropped as soon as the bar starts leaving, and the bar is set to
                    // GONE once the slide-out ends.
                    categoryGridView.setPadding(0, 0, 0, 0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomBarContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    void onClickDone() {
        // Below the minimum a tap does nothing. Otherwise the same set instance, not a copy, is
        // handed to FlipboardManager, so later toggles still change it.
        if (selectedSections.size() >= minimumCount) {
            submitted = true;
            FlipboardManager.instance.firstRunSections = selectedSections;
            ActivityUtil.continueOnboarding(getActivity(), "first_launch");
        }
    }

    @Override
    public final void showPage(boolean isCurrentPage) {
        super.showPage(isCurrentPage);
        // Reset here so a return visit is not reported as submitted unless Done is tapped again.
        submitted = false;
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, "category_selector")
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user)
                .submit();
    }

    @Override
    public final void hidePage(boolean isCurrentPage) {
        super.hidePage(isCurrentPage);
        // The exit event records how many sections are selected, how many distinct categories were
        // shown and whether Done went through during this visit.
        UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, "category_selector")
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user)
                .set(UsageEvent.CommonEventData.tap_count, selectedSections.size())
                .set(UsageEvent.CommonEventData.number_items, selectedRemoteIds.size())
                .set(UsageEvent.CommonEventData.success, submitted ? 1 : 0)
                .submit();
    }

    class CategoryViewAdapter implements FLDynamicGridView.ViewAdapter {

        @Override
        public View getView(int position, Object item, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            TileViewHolder holder;
            // A new tile inflates the layout and keeps its holder in the view's tag; a recycled
            // tile gets that holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.onboarding_category_item, null);
                holder = new TileViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TileViewHolder) convertView.getTag();
                // Clearing the old image keeps a recycled tile from showing the previous
                // category's picture while the new one loads.
                holder.imageView.setDrawable(null);
            }
            holder.bind((FirstRunSection) item);
            // Runs each time a tile is shown; the set drops repeats, so scrolling back over a
            // category does not count it twice.
            selectedRemoteIds.add(((FirstRunSection) item).remoteid);
            return convertView;
        }

        public int getItemCount() {
            return 1;
        }

        public boolean isFullSpan(Object item) {
            return false;
        }

        public int getSpan(Object item) {
            return 0;
        }

        @Override
        public void onItemMoved(int position, Object oldItem, int newPosition, Object newItem) {
        }

        public void onItemRecycled(Object o, View view) {
        }

        class TileViewHolder {

            FLMediaView imageView;

            TextView titleTextView;

            View checkmarkView;

            final View itemView;
            /**
             * Set by bind; onClick flips this section's flag, so bind must run before any click.
             */
            FirstRunSection section;

            TileViewHolder(View itemView) {
                this.itemView = itemView;
                ButterKnife.bind(this, itemView);

                final TouchFeedbackHelper feedbackHelper = new TouchFeedbackHelper(itemView);
                // The listener only feeds events to the feedback helper and returns false, so the
                // view still handles them and the bound click listener fires.
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        feedbackHelper.handleTouchEvent(event);
                        return false;
                    }
                });
            }

            void onClick() {
                // The selection state lives on the section, not on the view, so a recycled tile
                // rebinds with the right checkmark.
                section.isSelected = !section.isSelected;
                setChecked(section.isSelected);

                if (section.isSelected) {
                    selectedSections.add(section);
                } else {
                    selectedSections.remove(section);
                }

                updateBottomBar();
            }

            void bind(FirstRunSection section) {
                this.section = section;
                Load.createLoader(itemView.getContext()).load(section.imageURL).into(imageView);
                titleTextView.setText(section.title);

                // Restores the checkmark from the section so a reused view does not keep the
                // previous item's state.
                setChecked(section.isSelected);
            }

            void setChecked(boolean checked) {
                checkmarkView.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        }
    }
}
