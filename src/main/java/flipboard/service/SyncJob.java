/*
 * Runs an offline sync over a list of sections: it asks the server to update each non-placeholder
 * section, and when a section reports its end message it requests commentary for items that need
 * an activity refresh, then prefetches item images and offline webpages. Fetch counters drive a
 * progress dialog, and these counters are shared with observer and stream callbacks. The job
 * completes when pendingSections falls to zero. It ends earlier on a fetch error, a drop off
 * Wi-Fi, or a cancel of the dialog. After construction, start must be called, and it refuses to
 * run without unrestricted network. All three ending paths pass through finishSync, and the
 * finished flag lets only the first one take effect.
 */
package flipboard.service;

import android.content.DialogInterface;
import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLProgressBarDialog;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.Download;
import flipboard.util.Load;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A background job for updating and downloading a number of sections.
 */
public class SyncJob {

    /**
     * Shared logger for update, completion, failure and cancellation messages.
     */
    static final Log LOG = Log.getLogger("sync");
    final User user;
    /**
     * Holds a private copy of the caller's list, so the constructor can remove excluded sections
     * without touching the caller's list.
     */
    final List<Section> sections;
    final FlipboardActivity activity;
    final FLProgressBarDialog progressDialog;
    /**
     * Assigned in start and removed in finishSync; it stays null if start returns early for lack
     * of network.
     */
    Observer<NetworkManager, Boolean, Boolean> networkObserver;
    /**
     * Incremented as each image or webpage fetch begins and used as the progress denominator, so
     * it keeps growing while the sync runs.
     */
    int totalFetches;
    /**
     * Incremented once per item emitted by a section's merged fetch stream.
     */
    int completedFetches;
    /**
     * Counts queued sections whose fetch stage has not completed yet; reaching zero completes the
     * job.
     */
    int pendingSections;
    /**
     * Counts commentary requests in flight: one is added per section and one is removed on success
     * or failure. Completion does not consult it.
     */
    int pendingCommentary;
    /**
     * Sum of the webpage download sizes, reported in the completion log.
     */
    long downloadedBytes;
    /**
     * Cached network state. If this switches, the sync fails.
     */
    boolean networkAvailable;
    /**
     * Once true, later completion, failure or cancel calls do nothing.
     */
    boolean finished;

    public SyncJob(FlipboardActivity activity, List<Section> sections) {
        this.activity = activity;
        this.user = FlipboardManager.instance.user;
        this.sections = new ArrayList<Section>(sections);
        if (this.sections.size() > 0) {
            // Skip sections flagged as excluded from syncing
            for(Iterator<Section> iter = this.sections.iterator();iter.hasNext();) {
                Section s = iter.next();
                if (s.excludedFromSync) {
                    iter.remove();
                }
            }
        }

        // Starts at zero percent, and a user cancel of the dialog is routed into onSyncCancelled.
        progressDialog = new FLProgressBarDialog(activity, activity.getString(R.string.sync_progress));
        progressDialog.setProgressPercent(0);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onSyncCancelled();
            }
        });
        // Wi-Fi state captured at construction; the network observer compares later changes
        // against it.
        networkAvailable = NetworkManager.instance.isOnWifi();
    }

    public final void start() {
        // Without unrestricted connectivity, a toast error is shown and the method returns, so no
        // dialog, observer or update request is created.
        if (!NetworkManager.instance.isUnrestrictedOnline()) {
            FLToast.showError(activity, activity.getString(R.string.sync_needs_network));
            return;
        }

        progressDialog.show();

        networkObserver = new Observer<NetworkManager, Boolean, Boolean>() {
            @Override
            public void onNotify(NetworkManager source, Boolean old, Boolean update) {
                // Fails the job when it started on Wi-Fi and Wi-Fi is now gone. Clearing
                // networkAvailable stops later notifications from failing it again. If the job
                // started off Wi-Fi, this never triggers.
                if (networkAvailable & !NetworkManager.instance.isOnWifi()) {
                    networkAvailable = false;
                    onSyncFailed();
                }
            }
        };
        NetworkManager.instance.addObserver(networkObserver);

        requestSectionUpdates();
    }

    /**
     * Posts a progress update to the main thread.
     */
    final void updateProgress() {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Computed on the UI thread from the counters as they are when the runnable runs.
                // For example, 3 of 8 fetches gives 300 / 8 = 37. With no fetches counted, no
                // division happens.
                int percent = 100 * completedFetches;
                if (totalFetches > 0) {
                    percent /= totalFetches;
                }
                progressDialog.setProgressPercent(percent);
            }
        });
    }

    /**
     * Queues every non-placeholder section into one update request and attaches a single shared
     * observer to each of them. The method holds the job's lock throughout, so an onCompleted on
     * another thread cannot decrement pendingSections while sections are still being counted.
     */
    private synchronized void requestSectionUpdates() {
        // Kick off all section updates
        Observer<Section, Section$Message, Object> observer = new Observer<Section, Section$Message, Object>() {
            @Override
            public void onNotify(Section section, Section$Message message, Object arg) {
                if (message.isEndMessage()) {
                    // Detaching here means each section's end message is handled only once.
                    section.removeObserver(this);
                    LOG.debug("updated %s, %s, %s", section.databaseId,
                            section.tocSection.remoteid, section.getTitle());

                    // Collect items whose activity needs refreshing
                    final long now = System.currentTimeMillis();
                    // Activity ids of the items that pass shouldFetchActivity go into one
                    // commentary request per section, and that request is sent even when the list
                    // is empty.
                    final List<String> idsToUpdateCommentary = new ArrayList<String>();
                    if (section.items != null) {
                        for (FeedItem item : section.items) {
                            if (item.shouldFetchActivity(now)) {
                                idsToUpdateCommentary.add(item.getActivityId());
                            }
                        }
                    }

                    pendingCommentary++;
                    FlipboardManager.instance.fetchCommentary(FlipboardManager.instance.user, idsToUpdateCommentary, new Flap$CommentaryObserver(
                    ) {
                        @Override
                        public void onFailure(final String msg) {
                            synchronized (SyncJob.this) {
                                pendingCommentary--;
                            }
                        }

                        @Override
                        public void onSuccess(Object i) {
                            synchronized (SyncJob.this) {
                                pendingCommentary--;
                            }
                        }
                    });

                    // Fetch article images and webpages
                    Observable<?> prepareObservable;
                    if (section.items != null) {
                        // Collect images
                        Observable<byte[]> imagesObservable = Observable.from(section.items)
                                .flatMap(new Func1<FeedItem, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(FeedItem item) {
                                        ArrayList<String> urls = new ArrayList<String>(2);
                                        String url = item.getBestUrl(FlipboardApplication.instance.screenWidth,
                                            FlipboardApplication.instance.screenHeight);
                                        if (url != null) {
                                            urls.add(url);
                                        }
                                        FeedItem primaryItem = item.getPrimaryItem();

                                        if (primaryItem != null && primaryItem.authorImage != null && primaryItem.authorImage.getImage()!=null) {
                                            urls.add(primaryItem.authorImage.getImage());
                                        }
                                        return Observable.from(urls);
                                    }
                                })
                                .flatMap(new Func1<String, Observable<byte[]>>() {
                                    @Override
                                    public Observable<byte[]> call(String imageUrl) {
                                        // Counted when the fetch begins, so the total grows while
                                        // URLs are still being enumerated, and the percentage can
                                        // drop as a result.
                                        totalFetches++;
                                        updateProgress();
                                        return Load.createLoader(FlipboardApplication.instance).load(imageUrl)
                                                .prefetch()
                                                .map(new Func1<Object, byte[]>() {
                                                    @Override
                                                    public byte[] call(Object loadResult) {
                                                        // Image prefetch results become null, so image
                                                        // fetches add nothing to downloadedBytes.
                                                        return null;
                                                    }
                                                });
                                    }
                                });

                        // Collect webpages
                        Observable<?> webpagesObservable = Observable.from(section.items)
                                .flatMap(new Func1<FeedItem, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(FeedItem feedItem) {
                                        // Each item expands into the URLs that ItemUtil returns
                                        // for offline preparation.
                                        return Observable.from(ItemUtil.getUrlsToPrepareForOffline(feedItem, true));
                                    }
                                })
                                .flatMap(new Func1<String, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(String url) {
                                        totalFetches++;
                                        updateProgress();
                                        // Each emission is later cast in onNext to a Pair whose
                                        // first element holds the downloaded bytes.
                                        return Download.download(url);
                                    }
                                });


                        // After the merge, the section's stage completes only when both the image
                        // stream and the webpage stream have completed. Every emission from either
                        // stream counts as one completed fetch.
                        prepareObservable = Observable.merge(imagesObservable, webpagesObservable)
                                .doOnNext(new Action1<Object>() {
                                    @Override
                                    public void call(Object o) {
                                        completedFetches++;
                                        updateProgress();
                                    }
                                });
                    } else {
                        // A section without items still reaches onCompleted, so it still
                        // decrements pendingSections.
                        prepareObservable = Observable.empty();
                    }

                    // The job ends when the fetch stage of every section has completed.
                    prepareObservable.subscribe(new ObserverAdapter<Object>() {
                        @Override
                        public void onNext(Object item) {
                            // image prefetches emit null
                            Pair<byte[],String> pair = (Pair<byte[], String>) item;
                            synchronized (SyncJob.this) {
                                // Null emissions from image prefetches add zero.
                                downloadedBytes += pair != null ? pair.first.length : 0;
                            }
                        }

                        @Override
                        public void onCompleted() {
                            synchronized (SyncJob.this) {
                                // Finished one of N sections
                                pendingSections--;
                                // For example, with three queued sections, the third onCompleted
                                // moves the count from 1 to 0 and completes the job with the byte
                                // total.
                                if (pendingSections == 0) {
                                    onSyncCompleted(downloadedBytes);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error in any one section's stream fails the whole job; the stack
                            // trace is printed only in developer mode.
                            if (FlipboardManager.instance.developerMode) {
                                e.printStackTrace();
                            }
                            onSyncFailed();
                        }
                    });
                }
            }
        };
        Flap$UpdateRequest request = FlipboardManager.instance.getFlap().updateRequest(user, false);
        for (final Section section : sections) {
            // Placeholder sections are neither queued nor counted, so they never hold up
            // completion.
            if (!section.meta.isPlaceHolder) {
                request.queueSection(section, null, null);
                pendingSections++;
                section.addObserver(observer);
            }
        }
        // Every observer is attached before execute, so no section's end message can arrive before
        // its observer is in place.
        user.saveUserState();
        request.execute();
    }

    /**
     * Logs the byte total and tears the job down. If the activity is still resumed, it then shows
     * a completion dialog on the UI thread.
     */
    final synchronized void onSyncCompleted(long downloaded) {
        if (!finished) {
            LOG.info("sync completed, %,d bytes", downloaded);

            finishSync();

            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The resumed state is checked when the runnable runs; if the activity is not
                    // resumed then, no dialog appears.
                    if (activity.resumed) {
                        FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
                        alertDialogFragment.setTitle(R.string.sync_done_title);
                        alertDialogFragment.setPositiveButton(R.string.button_ok);
                        alertDialogFragment.show(activity.getSupportFragmentManager(), "success");
                    }
                }
            });
        }
    }

    /**
     * Tears the job down and, if the activity is resumed on the UI thread, shows a generic failure
     * dialog. Later triggers from the network observer or other sections' errors are ignored.
     */
    final synchronized void onSyncFailed() {
        if (!finished) {
            LOG.warn("sync failed");

            finishSync();

            FlipboardManager.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.resumed) {
                        FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
                        alertDialogFragment.setTitle(R.string.sync_failed_title);
                        alertDialogFragment.setMessage(R.string.error_generic);
                        alertDialogFragment.setPositiveButton(R.string.button_ok);
                        alertDialogFragment.show(activity.getSupportFragmentManager(), "success");
                    }
                }
            });
        }
    }

    /**
     * Ends the job without a dialog, by dismissing the progress dialog and removing the network
     * observer.
     */
    final synchronized void onSyncCancelled() {
        if (!finished) {
            LOG.warn("sync cancelled");
            finishSync();
        }
    }

    /**
     * Rechecks finished under the lock, so the progress dialog is dismissed and the observer
     * removed only once, whichever path calls it first.
     */
    private synchronized void finishSync() {
        if (!finished) {
            finished = true;
            activity.dismissSafely((DialogInterface) progressDialog);
            NetworkManager.instance.removeObserver(networkObserver);
        }
    }
}
