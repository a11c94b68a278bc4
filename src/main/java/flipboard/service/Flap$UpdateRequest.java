/*
 * Fetches feed updates for one or more sections in a single POST to the updateFeed endpoint and
 * streams the JSON reply back into those sections. A caller constructs the request, which
 * registers it in the shared flap.updateRequests list, queues sections with queueSection and then
 * calls execute. doRequest builds the URL and a deflated body of locally held item ids, then walks
 * the streamed FeedItems and routes each one by sectionID to that section's observers. Meta items
 * bracket a section's items, user-metadata items update the account and revision, and abbreviated
 * items are swapped for local copies. finish runs at the end of doRequest, or at once when nothing
 * was queued, clearing in-progress flags and deregistering the request.
 */
package flipboard.service;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;

import flipboard.abtest.Experiments;
import flipboard.gui.FLWebView;
import flipboard.io.NetworkManager;
import flipboard.json.JsonIterator;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.model.TocSection;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Callback;
import flipboard.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.ExceptionHandler;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Flap$UpdateRequest extends Flap$FlapRequest {
    /**
     * Set once a section with a page key is queued, and only one such section is allowed per
     * request. It selects the load-more timing events and leaves pendingFirstLoad untouched at end
     * of stream.
     */
    boolean loadingMore;
    /**
     * When set, a 418 reply is passed to this callback with a null result instead of the
     * maintenance handling used for auto refreshes.
     */
    public Callback<Object> errorCallback;
    /**
     * Items requested per section. A negative value makes doRequest take the limit from config,
     * and a limit of 0 from any source becomes 10.
     */
    public int itemLimit = -1;
    /**
     * Streaming parser over the response body; it is opened in doRequest and closed in that
     * method's inner finally.
     */
    private JsonIterator<FeedItem> itemIterator;
    /**
     * Wall-clock start time set in execute; per-section lastUpdate and the client-start-delay
     * timings are measured from it.
     */
    long startTime;
    /**
     * Optional sections whose ids are sent as the coverSections URL parameter.
     */
    public List<Section> coverSections;
    final boolean autoRefresh;
    /**
     * One entry per successfully queued section, in queue order. The first entry's section is used
     * for pinnedItemId, for the load-more limit check and for the timing events.
     */
    final List<Flap$SectionInfo> sectionInfos;
    final Flap flap;
    /**
     * Set by cancel. The stream loop stops at the next item once it is true, and errors caught
     * after that are not reported.
     */
    boolean finished;

    /**
     * Adds the request to the shared updateRequests list under that list's lock; finish removes it
     * again unless the request was cancelled first.
     */
    Flap$UpdateRequest(Flap flap, User user, boolean autoRefresh) {
        super(user);
        this.flap = flap;
        this.autoRefresh = autoRefresh;
        this.sectionInfos = new ArrayList();
        synchronized(flap.updateRequests) {
            flap.updateRequests.add(this);
        }
    }

    public final boolean queueSection(Section section) {
        return queueSection(section, null, null);
    }

    /**
     * Returns true only if the section was added. A null pageKey asks for a fresh load and a
     * non-null one for the next page. Nothing is queued when a page is asked for at end of feed,
     * when the meta is a placeholder, or when setInProgress(true) reports the section already
     * busy. refreshRequested is cleared in every case except the placeholder one.
     */
    public final boolean queueSection(Section section, String pageKey, Bundle extras) {
        boolean queued = false;
        // In debug builds a page key that is blank after trimming, such as a single space, is
        // saved as a non-fatal crash report, and queueing still continues with that key.
        if(FlipboardManager.instance.debugBuild && pageKey != null && pageKey.trim().length() == 0) {
            RuntimeException e = new RuntimeException(Format.format("Pagekey: \'%s\', section: %s", new Object[]{pageKey, section.tocSection.remoteid}));
            Exception crashException = new IllegalStateException("Added section with pagekey that is not null but still empty", e);
            crashException.fillInStackTrace();
            ExceptionHandler.saveException(crashException, new FlCrashListener());
        }

        if(section.isEndOfFeed() && pageKey != null) {
            Flap.log.info("EOS on %s: not fetching more", new Object[]{section.getTitle()});
            section.refreshRequested = false;
        } else if(!section.meta.isPlaceHolder) {
            section.refreshRequested = false;
            if(!section.setInProgress(true)) {
                Flap.log.info("Section %s is already in progress", new Object[]{section});
            } else {
                if(pageKey != null) {
                    // The in-progress flag set just above is cleared before throwing, so a
                    // rejected second paged section is not left marked busy.
                    if(this.loadingMore) {
                        section.setInProgress(false);
                        throw new UnsupportedOperationException("only one \'more\' request at a time is supported");
                    }

                    this.loadingMore = true;
                }

                // Each section gets its own update observer, which later receives begin, item, end
                // and exception notifications from doRequest and reportError.
                this.sectionInfos.add(new Flap$SectionInfo(section, pageKey, extras, new Section$UpdateObserver(section), null));
                // fetchStartTime uses elapsedRealtime, which wall-clock changes do not affect,
                // while lastUpdated on the TOC entry is wall-clock time.
                section.fetchStartTime = SystemClock.elapsedRealtime();
                long currentTimeMillis = System.currentTimeMillis();
                section.tocSection.lastUpdated = currentTimeMillis;
                queued = true;
            }
        }

        return queued;
    }

    /**
     * Marks the request finished and returns true only on the first call; later calls return
     * false. It does not touch the stream: doRequest checks the flag after the response code and
     * between items.
     */
    @Override
    public final synchronized boolean cancel() {
        boolean canceled;
        if(!this.finished) {
            this.finished = true;
            canceled = true;
        } else {
            canceled = false;
        }

        return canceled;
    }

    /**
     * Records the start time and sends the request only when at least one section was queued. With
     * none it calls finish at once, so the request still leaves updateRequests.
     */
    @Override
    public final void execute() {
        this.startTime = System.currentTimeMillis();
        if(this.sectionInfos.size() > 0) {
            super.execute();
        } else {
            Flap.log.warn("No sections to update!", new Object[0]);
            this.finish();
        }

    }

    /**
     * Cleans up after the request: it deregisters the request unless it was cancelled, clears
     * every queued section's in-progress flag, logs timing statistics and drops duplicate sections
     * from the user. It can run twice, because the resetUser path calls it before the outer
     * finally does.
     */
    private void finish() {
        // finished is set only by cancel, so a cancelled request skips the removal here.
        if(!this.finished) {
            synchronized(this.flap.updateRequests) {
                this.flap.updateRequests.remove(this);
            }
        }

        Iterator infoIterator = this.sectionInfos.iterator();

        Flap$SectionInfo si;
        while(infoIterator.hasNext()) {
            si = (Flap$SectionInfo)infoIterator.next();
            si.section.setInProgress(false);
        }

        // Only sections that received an end-of-stream meta item have a positive lastUpdate. The
        // median is the sorted value at count/2, so for 100, 200, 300 and 400 ms it reports 300.
        if(Flap.log.enabled) {
            int count = 0;
            long totalT = 0L;
            long maxT = 0L;
            Section maxS = null;
            long[] measurements = new long[this.sectionInfos.size()];
            infoIterator = this.sectionInfos.iterator();

            while(infoIterator.hasNext()) {
                si = (Flap$SectionInfo)infoIterator.next();
                if(si.lastUpdate > 0L) {
                    measurements[count++] = si.lastUpdate;
                    totalT += si.lastUpdate;
                    if(si.lastUpdate > maxT) {
                        maxT = si.lastUpdate;
                        maxS = si.section;
                    }
                }
            }

            Arrays.sort(measurements, 0, count);
            if(count > 0) {
                Flap.log.debug("%d sections, average time=%,d, median=%,d max time=%,d (%s)", new Object[]{Integer.valueOf(count), Long.valueOf(totalT / (long)count), Long.valueOf(measurements[count / 2]), Long.valueOf(maxT), maxS.tocSection.remoteid});
            }
        }

        // drop sections that appear more than once for the same remote id
        User currentUser = this.user;
        HashSet seenIds = new HashSet();
        Iterator sectionIterator = currentUser.sections.iterator();

        while(sectionIterator.hasNext()) {
            Section userSection = (Section)sectionIterator.next();
            // The first section seen for a remote id is kept, and each later section with the same
            // id is removed.
            if(!seenIds.add(userSection.tocSection.remoteid)) {
                currentUser.removeSection(userSection);
            }
        }

    }

    /**
     * Builds the URL and body from the queued sections, sends the POST, then reads the streamed
     * reply until it ends, the request is cancelled, or a governor or resetUser item stops it.
     * Revision syncing happens only after the whole stream has been read, and finish runs on every
     * exit path.
     */
    @Override
    protected final void doRequest() {
        // Maps remote id to SectionInfo so that each streamed item can be routed by its sectionID.
        Map<String, Flap$SectionInfo> localLookup = new ArrayMap(this.sectionInfos.size());
        HashSet ids = new HashSet();
        // Local items by id, used to expand the abbreviated items that the server returns with a
        // null type.
        Map abbrevItems = new ArrayMap();
        String pageKey = null;
        ConfigSetting config = FlipboardManager.instance.getConfig();
        int givenLimit;
        // An explicit itemLimit wins. Otherwise a single section with a page key uses the
        // load-more count, and every other case uses the initial count.
        if(this.itemLimit >= 0) {
            givenLimit = this.itemLimit;
        } else if(this.sectionInfos.size() == 1 && this.sectionInfos.get(0).key != null) {
            givenLimit = config.FeedFetchLoadMoreItemCount;
        } else {
            givenLimit = config.FeedFetchInitialItemCount;
        }

        // A zero limit falls back to 10.
        if(givenLimit == 0) {
            givenLimit = 10;
        }

        Bundle bundles = null;

        for(Flap$SectionInfo sectionInfo : this.sectionInfos) {
            sectionInfo.section.onUpdateStarted();
            localLookup.put(sectionInfo.section.tocSection.remoteid, sectionInfo);
            // pageKey and extras are overwritten on each pass, so the URL carries the values of
            // the last queued section.
            pageKey = sectionInfo.key;
            bundles = sectionInfo.extras;
            List<FeedItem> localItems = sectionInfo.section.items;

            // send the ids of items already held locally so the server can answer with abbreviated items
            if(pageKey == null && localItems != null) {
                Iterator<FeedItem> localIterator = localItems.iterator();
                // The do-while stops after givenLimit ids per section or at the end of the list,
                // so with givenLimit 3 and five local items the first three are sent. The hash is
                // widened as an unsigned 32-bit value, so a hashCode of -1 adds 4294967295 after
                // the id.
                int remaining = givenLimit;

                do {
                    if(!localIterator.hasNext()) {
                        break;
                    }

                    FeedItem localItem = localIterator.next();
                    ids.add(HttpUtil.urlEncode(localItem.id + (localItem.hashCode & 0xffffffffL)));
                    abbrevItems.put(localItem.id, localItem);
                    --remaining;
                } while(remaining > 0);
            }
        }

        String sectionsParam = Format.joinMapped(",", this.sectionInfos, new Flap$UpdateRequest$1(this));
        String url = this.flap.buildUrl("/v1/users/updateFeed", this.user, new Object[]{"sections", sectionsParam, "limit", Integer.valueOf(givenLimit), "wasAutoRefresh", Boolean.valueOf(!this.autoRefresh), "pageKey", pageKey});
        // Each non-null string extra is appended URL-encoded as its own query parameter. Entries
        // for which getString returns null, including non-string values, are only logged.
        if(bundles != null) {
            Iterator keyIterator = bundles.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                String value = bundles.getString(key);
                if(value != null) {
                    url = url + Format.format("&%s=%s", new Object[]{HttpUtil.urlEncode(key), HttpUtil.urlEncode(value)});
                } else {
                    Log.mainLog.info("Value is null for flap parameter: %s", new Object[]{key});
                }
            }
        }

        if(this.coverSections != null) {
            url = url + "&coverSections=" + HttpUtil.urlEncode(Format.joinMapped(",", this.coverSections, new Flap$UpdateRequest$2(this)));
        }

        // Two preference flags add server parameters, and both default to off.
        if(FlipboardManager.instance.sharedPreferences.getBoolean("use_legacy_cover_stories", false)) {
            url = url + "&forceOldCoverStories=true";
        }

        if(FlipboardManager.instance.sharedPreferences.getBoolean("get_all_franchises", false)) {
            url = url + "&allFranchises=true";
        }

        Section section = this.sectionInfos.get(0).section;
        // A pinned item id is sent only for single-section requests and is consumed here, so a
        // later update of the section does not resend it.
        if(this.sectionInfos.size() == 1 && section.pinnedItemId != null) {
            url = url + "&pinnedItemId=" + HttpUtil.urlEncode(section.pinnedItemId);
            section.pinnedItemId = null;
        }

        Flap.log.debug("flap.updateFeed: url=%s", new Object[]{url});
        // serverRevision stays 0 unless a userMetadata item for a user with a uid carries a
        // revision, so 0 means no revision check after the stream.
        int serverRevision = 0;
        boolean appliedNewUid = false;
        long t1 = System.currentTimeMillis();

        try {
            // The body lists the item ids as repeated item= form fields, deflated and marked with
            // a Content-Encoding header. For example, ids a and b give item=a&item=b, and with no
            // ids the body is just item=.
            String itemParams = "item=" + Format.join("&item=", ids);
            Request.Builder builder = NetworkManager.instance.newRequestBuilder().url(url).method("POST", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), HttpUtil.deflate(itemParams.getBytes()))).header("Content-Encoding", "deflate");
            Pair userAgentInfo = AndroidUtil.getDefaultUserAgent(this.flap.context);
            // The Pair's second value flags invalid characters in the default user agent. The
            // first value is the agent string, which is sent sanitized when present.
            if((Boolean)userAgentInfo.second) {
                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "defaultUserAgent_contained_invalid_characters");
            }

            String userAgent = (String)userAgentInfo.first;
            if(userAgent != null) {
                builder.header("X-Flipboard-User-Agent", FLWebView.sanitizeUserAgent(userAgent));
            } else {
                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "defaultUserAgent_null");
            }

            Response response = NetworkManager.instance.client.newCall(builder.build()).execute();
            // Measured from just before the request was built until the response arrives; it is
            // used only for the cover-stories time-to-first event.
            long timeToFirst = System.currentTimeMillis() - t1;
            switch(response.code()) {
                case 200:
                    break;
                // A 418 reply reports a maintenance error to sections that have not ended, and
                // without an errorCallback only auto-refresh requests notify the manager. Unlike
                // other codes, it then goes on to read the body.
                case 418:
                    if(this.errorCallback != null) {
                        this.errorCallback.onResult(null);
                    } else if(this.autoRefresh) {
                        FlipboardManager.instance.onServiceDownForMaintenance();
                    }

                    this.reportError(new Flap$ServiceDownForMaintenanceException());
                    break;
                // Any other status is reported to the sections and the body is closed without
                // being parsed.
                default:
                    this.reportError(new IOException("Unexpected response from flap: " + response.message()));
                    response.body().close();
                    return;
            }

            // A cancel during the network call drops the reply here without notifying observers.
            if(this.finished) {
                response.body().close();
                return;
            }

            this.itemIterator = JsonSerializationWrapper.iterateJson(NetworkManager.instance.getResponseStream(response), FeedItem.class);

            try {
                // Checks run in this order for each item: processItem runs first, a governor
                // aborts the whole stream, user metadata is consumed without routing, empty groups
                // and items with neither type nor id are dropped, and only then is the item routed
                // by sectionID.
                while(!this.finished) {
                    FeedItem item = this.nextItem();
                    if(item == null) {
                        break;
                    }

                    this.processItem(item);
                    // Throwing ends the stream loop; the finally blocks still close the iterator
                    // and run finish.
                    if(item.isType("governor")) {
                        Log.mainLog.info("received governor: %s", new Object[]{item});
                        throw new Flap$GovernorException(item);
                    }

                    if(item.isType("userMetadata")) {
                        // A known user takes the server revision and service accounts. An unknown
                        // user adopts a positive server userid, which after the stream triggers a
                        // sync if the user already has sections.
                        if(this.user.hasUid()) {
                            if(item.user.stateRevisions != null && item.user.stateRevisions.user != null) {
                                serverRevision = Integer.parseInt(item.user.stateRevisions.user);
                            }

                            this.user.updateAccounts(item.user.myServices, item.user.myReadLaterServices);
                        } else if(item.user.userid > 0) {
                            Flap.log.info("got a new user id: %s", new Object[]{Integer.valueOf(item.user.userid)});
                            this.user.setUid(String.valueOf(item.user.userid));
                            appliedNewUid = true;
                        }

                        Experiments.setServerExperiments(item.user.experiments);
                        continue;
                    }

                    // Null sub-items are removed from albums and groups, and if none remain the
                    // item is skipped without reaching the observers.
                    if((item.isAlbum() || item.isGroup()) && item.items != null) {
                        Iterator<FeedItem> subItemIterator = item.items.iterator();

                        while(subItemIterator.hasNext()) {
                            if(subItemIterator.next() == null) {
                                FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "FeedItem_subitem_null");
                                subItemIterator.remove();
                            }
                        }

                        if(item.items.size() == 0) {
                            FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "FeedItem_subitem_all_null");
                            continue;
                        }
                    }

                    if(item.type == null && item.id == null) {
                        continue;
                    }

                    Flap$SectionInfo sectionInfo = localLookup.get(item.sectionID);
                    if(sectionInfo == null) {
                        Log.mainLog.info("Missing section for id: %s: %s", new Object[]{item.sectionID, item});
                        continue;
                    }

                    // Meta items carry per-section control data: resetUser, contributor invites,
                    // end of stream, or section metadata that begins an update.
                    List<Flap$UpdateObserver> observers = sectionInfo.observers;
                    if(item.type != null && item.type.contains("meta")) {
                        // resetUser finishes this request, hands the reset to the UI thread and
                        // returns without reading more items or running the revision sync.
                        if(item.action != null && item.action.equals("resetUser")) {
                            this.finish();
                            Log.mainLog.info("flap receives reset user: %s", new Object[]{item});
                            FlipboardManager fm = this.flap.flipboardManager;
                            FlipboardManager.log.warn("User reset by flap", new Object[0]);
                            fm.runOnUiThread(new FlipboardManager$19(fm));
                            return;
                        }

                        // An invite with both a token and a target magazine is logged as a usage
                        // event and passed to the section's observers as ACCEPT_INVITE.
                        if(item.invite != null && item.invite.inviteToken != null && item.invite.magazineTarget != null) {
                            UsageEvent inviteEvent = UsageEvent.create(UsageEvent.EventAction.receive_contributor_invite, UsageEvent.EventCategory.general);
                            inviteEvent.set(UsageEvent.CommonEventData.section_id, sectionInfo.section.tocSection.remoteid);
                            inviteEvent.set(UsageEvent.CommonEventData.magazine_id, item.invite.magazineTarget);
                            inviteEvent.submit();
                            sectionInfo.section.notifyObservers(Section$Message.ACCEPT_INVITE, item.invite);
                        }

                        // End of stream closes the section's update: observers get
                        // notifyEndUpdate, and lastUpdate gets the time since execute, which also
                        // excludes the section from later reportError calls.
                        if(item.EOS) {
                            // pendingFirstLoad is cleared only after a fresh load, not after a
                            // page of more items.
                            if(!this.loadingMore) {
                                sectionInfo.section.pendingFirstLoad = false;
                            }

                            for(Flap$UpdateObserver observer : observers) {
                                observer.notifyEndUpdate(item);
                            }

                            sectionInfo.lastUpdate = System.currentTimeMillis() - this.startTime;
                            long sinceStart = System.currentTimeMillis() - this.startTime;
                            long requestTime = System.currentTimeMillis() - t1;
                            String jobId = NetworkManager.getJobId(response);
                            // These timings use the first queued section's remote id and partner,
                            // which is not necessarily the section this end-of-stream item belongs
                            // to.
                            String remoteId = section.tocSection.remoteid;
                            String partnerId = section.meta.partnerId;
                            // At most one timing family is sent: load more, else cover stories
                            // matched by section id, else a single non-remote section.
                            // Multi-section refreshes send none.
                            if(this.loadingMore) {
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "section_load_load_more", jobId, remoteId, partnerId, null, null, requestTime);
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "section_load_load_more_plus_client_start_delay", jobId, remoteId, partnerId, null, null, sinceStart);
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "section_load_load_more_server_time", jobId, remoteId, partnerId, null, null, item.time);
                            } else if(item.sectionID != null && item.sectionID.equals("auth/flipboard/coverstories")) {
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "cover_stories_load", jobId, remoteId, partnerId, null, null, requestTime);
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "cover_stories_load_time_to_first", jobId, remoteId, partnerId, null, null, timeToFirst);
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "cover_stories_load_plus_client_start_delay", jobId, remoteId, partnerId, null, null, sinceStart);
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "cover_stories_load_server", jobId, remoteId, partnerId, null, null, item.time);
                            } else if(this.sectionInfos.size() == 1 && !this.sectionInfos.get(0).isRemote) {
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "section_load_on_demand", jobId, remoteId, partnerId, null, null, requestTime);
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "section_load_on_demand_plus_client_start_delay", jobId, remoteId, partnerId, null, null, sinceStart);
                                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "section_load_on_demand_server_time", jobId, remoteId, partnerId, null, null, item.time);
                            }
                        } else {
                            // A meta item without end of stream that carries section data updates
                            // the TOC entry through a user state change and copies both masthead
                            // logos into the meta, setting modified when either differs. Observers
                            // then learn whether this is a paged update.
                            TocSection tocSection = sectionInfo.section.tocSection;
                            if(tocSection != null && item.section != null) {
                                this.user.commitStateChange(new Flap$UpdateRequest$3(this, tocSection, item, sectionInfo));
                                Section$Meta meta = sectionInfo.section.getMeta();
                                meta.modified |= JavaUtil.differs(meta.mastheadLogoLight, item.section.mastheadLogoLight);
                                meta.mastheadLogoLight = item.section.mastheadLogoLight;
                                meta.modified |= JavaUtil.differs(meta.mastheadLogoDark, item.section.mastheadLogoDark);
                                meta.mastheadLogoDark = item.section.mastheadLogoDark;
                                sectionInfo.section.onMetaUpdated();
                            }

                            for(Flap$UpdateObserver observer : observers) {
                                observer.notifyBeginUpdate(item, pageKey != null);
                            }
                        }
                    } else {
                        // A null type marks an abbreviated item, for which the local full item
                        // with the same id is delivered instead. Ids that are not held locally are
                        // dropped.
                        boolean abbreviated = item.type == null;
                        if(abbreviated) {
                            FeedItem fullItem = (FeedItem)abbrevItems.get(item.id);
                            if(fullItem == null) {
                                Log.mainLog.info("missing item for abbrev item: %s", new Object[]{item});
                                continue;
                            }

                            // A local item without a type is reported, as a crash report in debug
                            // builds and a usage event otherwise, but it is still delivered.
                            if(fullItem.type == null) {
                                if(FlipboardManager.instance.debugBuild) {
                                    ExceptionHandler.saveException(new IllegalStateException("FeedItem.type is null"), new Flap$UpdateRequest$4(this, fullItem));
                                } else {
                                    FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "FeedItem_type_null");
                                }
                            }

                            for(Flap$UpdateObserver observer : observers) {
                                observer.notifyItem(fullItem, abbreviated);
                            }
                        } else {
                            // Full items get their list of offline-preparation URLs computed
                            // before delivery.
                            item.urlsToPrepareForMinimalOffline = ItemUtil.getUrlsToPrepareForOffline(item, false);

                            for(Flap$UpdateObserver observer : observers) {
                                observer.notifyItem(item, abbreviated);
                            }
                        }
                    }
                }
            } finally {
                // Closes the parser on every exit from the loop, including a governor item,
                // resetUser and cancellation.
                if(this.itemIterator != null) {
                    this.itemIterator.close();
                }

            }

            // A revision that differs from the local state, or missing local state, leads to a
            // sync through addStateObserver. Otherwise a newly assigned uid commits state when the
            // user already has sections.
            if(serverRevision != 0) {
                Flap.log.info("checking server revision: %d", new Object[]{Integer.valueOf(serverRevision)});
                User currentUser = this.user;
                if(currentUser.userState == null || serverRevision != currentUser.userState.getRevision()) {
                    User.log.info("revision mismatch: syncing", new Object[0]);
                    currentUser.addStateObserver((Observer)null);
                }
            } else if(appliedNewUid) {
                Flap.log.info("syncing to server, new user id!", new Object[0]);
                User currentUser = this.user;
                boolean hasSections;
                if(currentUser.sections != null && !currentUser.sections.isEmpty()) {
                    hasSections = true;
                } else {
                    hasSections = false;
                }

                if(hasSections) {
                    this.user.commitStateChange((User$StateChanger)null);
                }
            } else {
                Flap.log.info("no revision available from update", new Object[0]);
            }
        } catch (IOException e) {
            // Network and parse failures go to sections that have not ended, unless the request
            // was cancelled.
            if(!this.finished) {
                this.reportError(e);
            }
            return;
        } finally {
            // finish runs on every return, including the early ones above.
            this.finish();
        }
    }

    /**
     * Recurses through groups and albums down to leaf items. For each leaf an empty excerptText
     * becomes null, getPlainText and getStrippedExcerptText are called and their results
     * discarded, and excerptText is then cleared, so every leaf leaves here with a null
     * excerptText.
     */
    private void processItem(FeedItem item) {
        if(item.items != null && (item.isGroup() || item.isAlbum())) {
            Iterator subItems = item.items.iterator();

            while(subItems.hasNext()) {
                FeedItem subItem = (FeedItem)subItems.next();
                this.processItem(subItem);
            }
        } else {
            if(item.excerptText != null && item.excerptText.length() == 0) {
                Log.mainLog.warn("No text, but excerptText is not null", new Object[0]);
                item.excerptText = null;
            }

            item.getPlainText();
            item.getStrippedExcerptText();
            item.excerptText = null;
        }

    }

    /**
     * Skips null entries from the iterator and returns the next non-null item, or null once the
     * stream is exhausted, which ends the loop in doRequest.
     */
    private FeedItem nextItem() {
        FeedItem item;
        for(item = null; item == null && this.itemIterator.hasNext(); item = this.itemIterator.next()) {
        }

        return item;
    }

    /**
     * Sends the exception to the observers of sections still waiting for their end of stream. A
     * section whose lastUpdate is nonzero has already ended and is skipped.
     */
    private void reportError(Exception exception) {
        Iterator it = this.sectionInfos.iterator();

        while(true) {
            Flap$SectionInfo si;
            do {
                if(!it.hasNext()) {
                    return;
                }

                si = (Flap$SectionInfo)it.next();
            } while(si.lastUpdate != 0L);

            Iterator observerIterator = si.observers.iterator();

            while(observerIterator.hasNext()) {
                Flap$UpdateObserver o = (Flap$UpdateObserver)observerIterator.next();
                o.notifyException(exception);
            }
        }
    }

    /**
     * Sets a two-item limit that overrides the config-based choice; it has effect only when called
     * before doRequest reads itemLimit.
     */
    public final void useMinimalLimit() {
        this.itemLimit = 2;
    }
}
