/*
 * Shows one section by hosting a single page fragment in main_content_region, tagged "section" so
 * it can be found again after recreation. The fragment is a SectionViewFragment when the
 * use_new_section_view preference is on and a SectionFragment otherwise. Menu items, activity
 * results, feed updates, pagebox clicks and the section id are forwarded to it, mostly after an
 * instanceof check. For user-preview sessions the activity also runs a bottom bar with a swipe
 * hint and a create-account button. On first launch it reports enter and exit usage events from
 * onResume and onPause.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import flipboard.app.R;

import flipboard.app.FlipboardApplication;
import flipboard.app.flipping.FlipUtil;
import flipboard.app.flipping.FlippingBitmap;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.discovery.SectionSearchFragment;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionTabletView;
import flipboard.gui.section.SectionViewFragment;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.SubscriberAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityUtil;
import flipboard.util.Callback;
import flipboard.util.SocialHelper;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Shows the items of a section.
 */
public class SectionActivity extends FeedActivity {

    /**
     * The single hosted fragment, either a SectionFragment or a SectionViewFragment; showSection
     * replaces it.
     */
    public FlipboardPageFragment currentFragment;

    /**
     * Set by a tap on the create-account bar and reset on each resume, so the first-launch exit
     * event in onPause counts only taps made during this visit.
     */
    boolean createAccountTapped;
    TextView swipeHintView;
    ViewSwitcher bottomBarViewFlipper;
    View bottomBarCreateAccountView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When already finishing, super gets null so no saved state is restored, and no layout or
        // fragment is created.
        if (isFinishing() || finishing) {
            super.onCreate(null);
            return;
        }
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        bottomSheetEnabled = true;
        if (FlipboardManager.instance.isUserPreview()) {
            setContentView(R.layout.section_activity_user_preview);
            // Only the preview layout is bound, as it holds the three views the binder needs; the
            // plain section_activity layout is never bound.
            ButterKnife.bind(SectionActivity.this);
            bottomBarCreateAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.openCreateAccount(SectionActivity.this, "first_launch");
                    createAccountTapped = true;
                }
            });
            bottomBarCreateAccountView.setBackgroundDrawable(ItemDisplayUtil.createBackgroundDrawable(getResources().getColor(R.color.brand_red_1)));
            if (!FlipboardApplication.instance.isPortraitFlipAllowed()) {
                swipeHintView.setText(R.string.swipe_bottom_tap_top);
            }

            if (FlipboardManager.instance.isFirstLaunch()) {
                inputEnabled = false;
            }

            // If a swipe in a section was recorded before, and the flipper is not already on the
            // create-account view, it moves past the hint at once. Otherwise it listens for flip
            // events until the first NEXT flip, then advances, stores has_swiped_in_section and
            // unsubscribes so later flips change nothing.
            if (FlipboardManager.instance.sharedPreferences.getBoolean("has_swiped_in_section", false) && bottomBarViewFlipper.getCurrentView() != bottomBarCreateAccountView) {
                // Already swiped before, so the swipe hint is no longer needed.
                bottomBarViewFlipper.showNext();
            } else {
                Observable<?> bus = FlipUtil.eventBus.events(new FlipUtil.Message[]{
                        FlipUtil.Message.FLIP_WILL_COMPLETE, FlipUtil.Message.FLIPS_IDLE})
                        .compose(BindTransformer.bindActivity(SectionActivity.this))
                        .subscribeOn(AndroidSchedulers.mainThread());
                bus.subscribe(new SubscriberAdapter<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Only FLIP_WILL_COMPLETE and FLIPS_IDLE messages reach here, and each is
                        // cast to FlipEvent.
                        FlipUtil.FlipEvent event = (FlipUtil.FlipEvent) o;
                        if (event.direction == FlipUtil.Direction.NEXT && bottomBarViewFlipper.getCurrentView() != bottomBarCreateAccountView) {
                            bottomBarViewFlipper.showNext();
                            FlipboardManager.instance.sharedPreferences.edit().putBoolean("has_swiped_in_section", true).apply();
                            unsubscribe();
                        }
                    }
                });
            }
        } else {
            setContentView(R.layout.section_activity);
        }

        // On a fresh start the fragment is built from the intent extras (extra_initial_page_index
        // defaults to -1). After recreation the fragment manager has already restored it, so it is
        // looked up by tag rather than added a second time.
        if (savedInstanceState == null) {
            String sectionId = intent.getStringExtra("sid");
            String extra_source = intent.getStringExtra("source");
            if (FlipboardManager.instance.sharedPreferences.getBoolean("use_new_section_view", false)) {
                currentFragment = SectionViewFragment.Companion.newInstance(sectionId, extra_source, true);
            } else {
                currentFragment = SectionFragment.newInstance(sectionId,
                        intent.getBooleanExtra("extra_launched_from_samsung", false),
                        intent.getBooleanExtra("launched_by_sstream", false),
                        intent.getIntExtra("extra_initial_page_index", -1),
                        extra_source);
            }

            getSupportFragmentManager().beginTransaction().add(R.id.main_content_region, currentFragment, "section").commit();
        } else {
            currentFragment = (FlipboardPageFragment) getSupportFragmentManager().findFragmentByTag("section");
        }

        SectionFragment.showContributorHint(SectionActivity.this, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        createAccountTapped = false;
        if (FlipboardManager.instance.isFirstLaunch()) {
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, "cover")
                    .set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.gift)
                    .submit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When launched with should_finish_other_section_activites, every other SectionActivity
        // instance is finished after a 300 delay. The extra is then removed so a later onStart of
        // this instance does not repeat it.
        if (getIntent().getExtras().getBoolean("should_finish_other_section_activites")) {
            FlipboardManager.instance.postDelayed(300L, new Runnable() {
                @Override
                public void run() {
                    FlipboardActivity.forEachInstance(SectionActivity.class, new Callback<SectionActivity>() {
                        @Override
                        public final void onResult(SectionActivity sectionActivity) {
                            if (sectionActivity != SectionActivity.this) {
                                sectionActivity.finish();
                            }
                        }
                    });
                    getIntent().removeExtra("should_finish_other_section_activites");
                }
            });
        }
    }

    @Override
    protected final void recreateSection() {
        // Rebuilds the fragment for the current section id, with "recreate" as its source label.
        showSection(getSectionId(), "recreate");
    }

    /**
     * called from xml when a back to top is clicked
     */
    public void onBackToTopClicked(View v) {
        if (currentFragment != null && v != null) {
            if (currentFragment instanceof SectionFragment) {
                ((SectionFragment) currentFragment).onBackToTopClicked();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment sees each menu item first; the base class handles only items the fragment
        // declines.
        boolean handled = currentFragment.onOptionsItemSelected(item);
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Replaces the hosted fragment for the given section. On the older path an empty fromLabel is
     * logged as an error and the source argument is left out, but the fragment is still shown.
     */
    public final void showSection(String sectionId, String fromLabel) {
        // Instantiate section fragment
        if (FlipboardManager.instance.sharedPreferences.getBoolean("use_new_section_view", false)) {
            currentFragment = SectionViewFragment.Companion.newInstance(sectionId, fromLabel, true);
        } else {
            SectionFragment section = new SectionFragment();
            Bundle args = new Bundle(2);
            args.putString("extra_section_id", sectionId);
            if (JavaUtil.isEmpty(fromLabel)) {
                log.error("\"from\" source not provided for section view event with identifier %s", sectionId);
            } else {
                args.putString("source", fromLabel);
            }
            section.setArguments(args);
            currentFragment = section;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content_region, currentFragment, "section").commit();

    }

    @Override
    protected final String getSectionId() {
        // Uses the remote id of the fragment's section, falling back to the base class when there
        // is no fragment or no section yet. Any fragment that is not a SectionFragment is cast to
        // SectionViewFragment.
        Section section = null;
        if (currentFragment != null) {
            if (currentFragment instanceof SectionFragment) {
                section = ((SectionFragment) currentFragment).section;
            } else {
                section = ((SectionViewFragment) currentFragment).getSection();
            }
        }

        return section != null ? section.tocSection.remoteid : super.getSectionId();
    }

    public void onPageboxClick(View v) {
        if (!FlipboardManager.instance.isPageboxDisabled() && v != null) {
            if (currentFragment instanceof SectionFragment) {
                ((SectionFragment) currentFragment).onPageboxClick(v);
            } else {
                ((SectionViewFragment) currentFragment).onPageboxClick(v);
            }
        }
    }

    /**
     * Opens the compose activity.
     */
    public void onComposeClicked(View v) {
        Intent intent = new Intent(this, ComposeActivity.class);
        // Without a section the composer opens with no section id.
        if (section != null) {
            intent.putExtra("extra_section_id", section.tocSection.remoteid);
        }
        startActivity(intent);
    }

    /**
     * Opens the audio player.
     */
    public void onAudioControlClicked(View v) {
        startActivity(new Intent(this, AudioPlayerActivity.class));
    }

    /**
     * Updates the current section view after a feed item changed.
     */
    @Override
    public final void onFeedItemUpdated(FeedItem updated) {
        super.onFeedItemUpdated(updated);

        // Older view: the cover is shown again and every flip view is refreshed from index 0. New
        // view: the static onItemUpdated is called instead.
        if (currentFragment instanceof SectionFragment) {
            SectionFragment currentSection = (SectionFragment) currentFragment;
            currentSection.showSectionCover();
            ((SectionTabletView) currentSection.flipViews).refreshViewsFrom(0);
        } else {
            SectionViewFragment.onItemUpdated();
        }

    }

    /**
     * Click listener for buttons on an album.
     */
    public void onSectionButton(View v) {
        SocialHelper.openItemDetail((FeedItem) v.getTag(), this, "item-album");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            // Only the low 16 bits are passed on, which hold a support fragment's own request
            // code; for example 0x10005 becomes 5.
            currentFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    @Override
    public boolean onSearchRequested() {
        boolean handled = true;
        // TV mode opens the separate tablet search activity. Otherwise searchable sections call
        // showSearch, which adds a fragment only in debug builds, and all other sections fall back
        // to the base class.
        if (FlipboardApplication.instance.tvMode) {
            startActivity(new Intent(this, SearchTabletActivity.class));
        } else if (section.isSearchable()) {
            showSearch();
        } else {
            handled = super.onSearchRequested();
        }

        return handled;
    }

    /**
     * Opens the share sheet for the tapped item.
     */
    public void onShareClicked(View v) {
        if (v.getTag() != null && v.getTag() instanceof FeedItem) {
            FeedItem item = (FeedItem) v.getTag();
            SocialHelper.showShareSheet(this, item, section, "layout", null);
        }
    }

    @Override
    public final boolean showDebugOptions() {
        // Offers a single item, which opens DebugLayoutActivity; returning true marks the request
        // handled.
        FLAlertDialogFragment dialogFragment = new FLAlertDialogFragment();
        dialogFragment.title = "Section debug options";
        dialogFragment.items = new String[]{"Show possible layouts"};
        dialogFragment.listener = new FLDialogAdapter() {
            @Override
            public final void onItemSelected(DialogFragment fragment, int which) {
                startActivity(new Intent(SectionActivity.this, DebugLayoutActivity.class));
            }
        };
        dialogFragment.show(getSupportFragmentManager(), "section_debug");
        return true;
    }

    @Override
    public final FlippingBitmap getCurrentBitmap() {
        if (currentFragment instanceof SectionFragment) {
            SectionFragment currentSection = (SectionFragment) currentFragment;
            // For the older view a bitmap is returned only on page 0 of a section that has items,
            // otherwise null; any other fragment type falls back to the base class.
            return currentSection.flipViews != null && currentSection.section != null && currentSection.section.hasItems()
                    && currentSection.flipViews.getCurrentViewIndex() == 0
                    ? currentSection.flipViews.getBitmapForPage(0) : null;
        }

        return super.getCurrentBitmap();
    }

    @Override
    public final String getScreenName() {
        return "section";
    }

    @Override
    protected void onPause() {
        // The exit event goes out before super.onPause, with success 1 if create account was
        // tapped since the last resume and 0 otherwise.
        if (FlipboardManager.instance.isFirstLaunch()) {
            UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, "cover")
                    .set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.gift)
                    .set(UsageEvent.CommonEventData.success, createAccountTapped ? 1 : 0)
                    .submit();
        }
        super.onPause();
    }

    @Override
    public final List<FeedItem> getFeedItems() {
        // Null until a fragment is hosted.
        return currentFragment != null ? currentFragment.getFeedItems() : null;
    }

    @Override
    protected final void onFeedLoaded() {
        super.onFeedLoaded();

        if (currentFragment instanceof SectionFragment) {
            SectionFragment currentSection = (SectionFragment) currentFragment;
            // An older-view section whose item list is still empty after a feed load is reloaded.
            if (currentSection.flipViews != null && currentSection.section != null && currentSection.section.items.isEmpty()) {
                currentSection.reloadSection();
            }
        }
    }

    public final void showSearch() {
        // Debug builds only: the search fragment is added on top of the section with a back-stack
        // entry, so back removes it again.
        if (FlipboardManager.instance.debugBuild) {
            SectionSearchFragment fragment = SectionSearchFragment.newInstance(section);
            getSupportFragmentManager().beginTransaction().
                    addToBackStack(null).
                    add(R.id.main_content_region, fragment).
                    commit();
        }
    }
}
