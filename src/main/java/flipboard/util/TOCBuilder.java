/*
 * Builds a new user's first table of contents of sections and then moves the app into its launch
 * screen. startBuilding checks connectivity and maintenance, shows a progress dialog, and waits
 * for config settings, polling every 500 ms if they are not loaded yet. It then calls
 * buildSections, which merges the user's picked sections, the default sections and any matching
 * conditional sections into one ordered list and adds them to the user. requestSections then
 * fetches the home section and up to three new sections in one update request. A
 * TOCBuilderObserver watches those fetches: on the first section that loads with items it
 * relaunches LaunchActivity, and on failure it shows an alert. The static fields targetId,
 * tocBuilt and usageSubmitted are shared by every build.
 */
package flipboard.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.NetworkManager;
import flipboard.model.ConditionalSection;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FeedItem;
import flipboard.model.FirstRunSection;
import flipboard.service.DialogHandler;
import flipboard.service.Flap;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.service.Flap$GovernorException;
import flipboard.service.Flap$ServiceDownForMaintenanceException;
import flipboard.service.Flap$UpdateRequest;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;

public class TOCBuilder {
    /**
     * Tag passed to DialogHandler.dismissDialog when a build succeeds.
     */
    public static String dialogName = "dialog_building_toc";
    /**
     * Reported as the usage event's target id on success; it is cleared on any fetch exception,
     * after an error dialog, and in onBuildComplete.
     */
    public static String targetId = null;
    /**
     * Read before the success usage event is submitted, and reset to false at the end of every
     * success run.
     */
    public static boolean tocBuilt = false;
    /**
     * Keeps the first-launch usage event to one submission per build; buildSections resets it.
     */
    protected static boolean usageSubmitted = false;

    public static void startBuilding(final FlipboardActivity activity) {
        // Beyond the base cleanup, completion resets user data, clears the pending redirect flag
        // and the picked first-run sections, removes the redirect preference and marks first run
        // complete. These run only when the usage event is submitted.
        final TOCBuilderObserver observer = new TOCBuilderObserver(activity) {
            @Override
            public void onBuildComplete() {
                super.onBuildComplete();
                FlipboardManager.instance.resetUserData();
                FlipboardManager.instance.pendingRedirect = false;
                FlipboardManager.instance.firstRunSections.clear();
                FlipboardManager.instance.sharedPreferences.edit().remove("key_playstore_flipit_redirect").apply();
                FlipboardManager.instance.setFirstRunComplete(true);
            }
        };
        // Offline: show an error and return before any progress dialog, preference write or config
        // wait.
        if (!NetworkManager.instance.isOnline()) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.setTitle(R.string.toc_error_title);
            dialog.message = activity.getString(R.string.error_offline_message);
            dialog.setNegativeButton(R.string.button_ok);
            dialog.show(activity.getSupportFragmentManager(), "error");
            return;
        } else if (!FlipboardManager.instance.hasConfigSettings() && FlipboardManager.instance.configMaintenance) {
            DialogHandler.showMaintenanceDialog(activity);
            return;
        }
        activity.newProgressDialogParams().setMessage(R.string.building_toc_progress).show();
        // Deferred so that the first-launch config and the picked sections are read when config is
        // ready, not at this point.
        final Runnable configReady = new Runnable() {
            @Override
            public void run() {
                buildSections(activity, FlipboardManager.instance.getFirstLaunchConfig(), FlipboardManager.instance.firstRunSections, observer);
            }
        };

        FlipboardManager.instance.sharedPreferences.edit().putBoolean("fresh_user", true).apply();
        if (!FlipboardManager.instance.hasConfigSettings()) {
            Log.mainLog.debug("No config settings: waiting until they come in before doing first run");
            // Polls every 500 ms after a 500 ms delay. It stops once config exists, handing off to
            // runWhenConfigLoaded, or once the observer is cancelled, in which case nothing is
            // built.
            FlipboardManager.instance.timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (FlipboardManager.instance.hasConfigSettings()) {
                        cancel();
                        FlipboardManager.instance.runWhenConfigLoaded("FirstRunActivity:tryBeginBuildingFlipboard:TimerTask:run", configReady);
                    } else if (observer.cancelled) {
                        cancel();
                    }
                }
            }, 500, 500);
        } else {
            FlipboardManager.instance.runWhenConfigLoaded("FirstRunActivity:tryBeginBuildingFlipboard:configSettingsLoaded", configReady);
        }
    }

    /**
     * The sections picked by the user come first, in the set's iteration order; defaults and
     * conditional sections are then placed around them.
     */
    public static void buildSections(final FlipboardActivity activity, ConfigFirstLaunch configFirstLaunch, Set<FirstRunSection> firstRunSections, TOCBuilderObserver observer) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        User user = flipboardManager.user;

        // Cleared so that the success path of this build can submit its usage event.
        usageSubmitted = false;

        List<FirstRunSection> allSections = new ArrayList<FirstRunSection>();
        allSections.addAll(firstRunSections);

        // insert the default sections
        int curIndex = 2;
        List<FirstRunSection> sectionsList;
        // TV mode, or a config with no topic-picker list, falls back to the plain default
        // sections.
        if (FlipboardApplication.instance.tvMode || configFirstLaunch.TopicPickerDefaultSections == null) {
            sectionsList = configFirstLaunch.DefaultSections;

        } else {
            sectionsList = configFirstLaunch.TopicPickerDefaultSections;
        }
        for (FirstRunSection section : sectionsList) {
            if (flipboardManager.isSectionPresent(section.remoteid)) {
                // previously followed sections go right after the first two topics
                allSections.add(Math.min(curIndex, allSections.size()), section);
                curIndex++;
            } else {
                allSections.add(section);
            }
        }

        // Read from the manager's current first-launch config, not from the configFirstLaunch
        // argument.
        List<ConditionalSection> conditionalSections = flipboardManager.getFirstLaunchConfig().ConditionalFirstLaunchSections;
        if (conditionalSections != null) {
            for (ConditionalSection section : conditionalSections) {
                ConditionalSection.Conditions conditions = section.conditions;
                // A null conditions object matches unconditionally. Otherwise the checks are ORed,
                // and each runs only while nothing has matched: device model, brand, default
                // locale string (for example "en_US") and manufacturer, each compared
                // case-insensitively.
                boolean matched = conditions == null;

                if (!matched && conditions.devices != null && Build.MODEL != null) {
                    matched = matchesAnyIgnoreCase(Build.MODEL, conditions.devices);
                }

                if (!matched && conditions.brands != null && Build.BRAND != null) {
                    matched = matchesAnyIgnoreCase(Build.BRAND, conditions.brands);
                }

                if (!matched && conditions.locales != null) {
                    matched = matchesAnyIgnoreCase(Locale.getDefault().toString(), conditions.locales);
                }

                if (!matched && conditions.manufacturers != null && Build.MANUFACTURER != null) {
                    matched = matchesAnyIgnoreCase(Build.MANUFACTURER, conditions.manufacturers);
                }

                if (matched) {
                    // An index equal to the size inserts at the end, and a negative or larger one
                    // appends. Example: with 4 entries, index 4 goes at position 4 and index 7 is
                    // appended.
                    if (section.index < 0 || section.index > allSections.size()) {
                        allSections.add(section.section);
                    } else {
                        allSections.add(section.index, section.section);
                    }
                }
            }
        }

        // Collects only sections the user does not already have; these are the ones fetched.
        List<Section> sections = new ArrayList<Section>();
        int sectionIndex = 0;
        for (FirstRunSection section : allSections) {
            boolean isLast = sectionIndex == allSections.size() - 1;
            // Sections already present are re-added as placeholders, keyed by remoteid, with the
            // second addSection argument false, and are not fetched. New sections go through
            // addSection with true and its return value is kept.
            if (flipboardManager.isSectionPresent(section.remoteid)) {
                Section tocSection = new Section(section.remoteid, section.title, section.remoteid, null, false);
                tocSection.setPlaceHolder(true);
                user.addSection(tocSection, false, isLast, "first_launch");
            } else {
                sections.add(user.addSection(new Section(section, section.title), true, isLast, "first_launch"));
            }
            sectionIndex++;
        }

        requestSections(activity, sections, observer);
    }

    /**
     * Marks every new section as pending its first load, then sends one update request for the
     * home section plus the new ones.
     */
    private static void requestSections(final FlipboardActivity activity, List<Section> sections, TOCBuilderObserver observer) {
        final FlipboardManager flipboardManager = FlipboardManager.instance;
        final User user = flipboardManager.user;
        for (Section section : sections) {
            section.pendingFirstLoad = true;
        }

        Flap$UpdateRequest updateRequest = flipboardManager.getFlap().updateRequest(user, false);
        // Observers are attached before execute, so notifications from this request reach them.
        if (observer != null) {
            user.homeSection.addObserver(observer);
        }
        updateRequest.queueSection(user.homeSection, null, null);
        // only the first three sections are queued and observed
        for (int i = 0, j = Math.min(2, sections.size() - 1); i <= j; i++) {
            Section section = sections.get(i);
            updateRequest.queueSection(section, null, null);
            if (observer != null) {
                section.addObserver(observer);
            }
        }

        // User state is saved with the new sections before the request runs.
        user.saveUserState();
        // Every new section goes into coverSections, including those past the first three.
        updateRequest.coverSections = new ArrayList<Section>(sections);
        // Any error reported by the request shows the maintenance dialog, whatever the result
        // object is.
        updateRequest.errorCallback = new Callback<Object>() {
            @Override
            public void onResult(Object result) {
                DialogHandler.showMaintenanceDialog(activity);

            }
        };
        updateRequest.execute();
    }

    /**
     * Returns false for a null value. Null candidates are skipped and the scan stops at the first
     * case-insensitive match. Callers ensure candidates is non-null.
     */
    private static boolean matchesAnyIgnoreCase(String value, Collection<String> candidates) {
        boolean matched = false;
        if (value != null) {
            for (String candidate : candidates) {
                if (candidate != null && value.equalsIgnoreCase(candidate)) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }

    /**
     * One observer per build. exception keeps only the first error seen, success latches once a
     * finished section has items, and cancelled is also checked by the config poll in
     * startBuilding.
     */
    public static class TOCBuilderObserver implements Observer {
        Exception exception;
        boolean success;
        public boolean cancelled;
        FlipboardActivity activity;

        public TOCBuilderObserver(FlipboardActivity activity) {
            this.activity = activity;
        }

        /**
         * Subclasses that override this must call super to keep targetId cleared.
         */
        public void onBuildComplete() {
            targetId = null;
        }

        @Override
        public final void onNotify(Object o, Object arg1, Object arg2) {
            final Section section = (Section) o;
            Section$Message message = (Section$Message) arg1;
            final FlipboardManager flipboardManager = FlipboardManager.instance;
            switch (message) {
                case EXCEPTION: {
                    // Later exceptions are ignored, so the dialogs report the first failure.
                    if (exception == null) {
                        exception = (Exception) arg2;
                    }
                    break;
                }
                case IN_PROGRESS: {
                    boolean inProgress = (Boolean) arg2;
                    // Each finishing section unsubscribes. Once success is true, later completions
                    // skip everything below.
                    if (!inProgress) {
                        section.removeObserver(this);
                        if (!success) {
                            success = section.hasItems();

                            // Cancelled builds still record success but show no UI.
                            if (cancelled) {
                                return;
                            }

                            if (exception != null) {
                                targetId = null;
                            }

                            // A governor exception returns without the generic error. It shows an
                            // alert only when the item's action is "alert" and a message exists,
                            // and the OK button opens help at the item's alertLink.
                            if (exception instanceof Flap$GovernorException) {
                                final FeedItem item = ((Flap$GovernorException) exception).item;
                                if (item != null && item.action != null && item.action.equals("alert") && item.alertMessage != null) {
                                    flipboardManager.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FLAlertDialogFragment dialogFragment = new FLAlertDialogFragment();
                                            dialogFragment.setTitle(R.string.toc_error_title);
                                            dialogFragment.message = item.alertMessage;
                                            dialogFragment.setPositiveButton(R.string.button_ok);
                                            dialogFragment.setNegativeButton(R.string.toc_governor_negative_button);
                                            dialogFragment.listener = new FLDialogAdapter() {
                                                @Override
                                                public void onPositiveClick(DialogFragment fragment) {
                                                    super.onPositiveClick(fragment);
                                                    HelpshiftHelper.showHelp(activity, item.alertLink);
                                                }
                                            };
                                            dialogFragment.show(activity.getSupportFragmentManager(), "governor");
                                        }
                                    });
                                }
                                return;
                            } else if (success) {
                                flipboardManager.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogHandler.dismissDialog(activity, dialogName);

                                        flipboardManager.resetUserData();
                                        Intent intent = LaunchActivity.createIntent(activity);
                                        if (FlipboardApplication.instance.tvMode) {
                                            intent.putExtra("extra_start_page_index", 1);
                                        }
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activity.finish();
                                        activity.startActivity(intent);

                                        flipboardManager.sectionsBus.notifyObservers(FlipboardManager$SectionsAndAccountMessage.TOC_SECTIONS_CREATED, flipboardManager.user.sections);

                                        // The usage event and onBuildComplete run only when no
                                        // build is marked done and nothing has been submitted yet.
                                        // tocBuilt is then reset either way.
                                        if (!tocBuilt && !usageSubmitted) {
                                            usageSubmitted = true;
                                            UsageEvent usageEvent = UsageEvent.create(UsageEvent.EventAction.activated, UsageEvent.EventCategory.firstlaunch);
                                            usageEvent.set(UsageEvent.CommonEventData.target_id, targetId);
                                            if (flipboardManager.hasGift()) {
                                                usageEvent.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.gift);
                                            }
                                            usageEvent.submit();
                                            onBuildComplete();
                                        }
                                        tocBuilt = false;
                                    }
                                });
                                return;
                            }

                            // A section that finished without items or a governor error lands
                            // here. Maintenance exceptions show no dialog; anything else shows a
                            // generic error with a help button.
                            if (!(exception instanceof Flap$ServiceDownForMaintenanceException)) {
                                flipboardManager.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // OK only dismisses the dialog; the negative button opens
                                        // help with no link.
                                        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(activity)
                                                .setTitle(R.string.toc_error_title)
                                                .setTitle(R.string.toc_error_title)
                                                .setMessage(R.string.error_generic)
                                                .setPositiveButton(R.string.button_ok, null);

                                        builder.setNegativeButton(R.string.help_button,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        HelpshiftHelper.showHelp(activity, (String) null);
                                                    }
                                                });
                                        activity.showAlertDialog(builder);
                                    }
                                });
                                targetId = null;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
