/*
 * Keeps a Moat NativeDisplayTracker in step with an ad view's visibility. The caller passes in the
 * tracker from its previous call and stores the returned one. While the view is visible and the ad
 * is Moat-enabled, the tracker is created once, then reused and given the ad's campaign, order and
 * ad ids. When hidden, an existing tracker is stopped and null is returned. Usage events mark each
 * creation and stop.
 */
package flipboard.util

import android.view.View

import com.moat.analytics.mobile.NativeDisplayTracker

import flipboard.model.Ad
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

object MoatHelper {
    /** @return the generated tracker that can be used for the next time this function is to be called */
    @JvmStatic
    fun updateTracking(adView: View, tracker: NativeDisplayTracker?, ad: Ad?, visible: Boolean, section: Section?, timeSpent: Long, navFrom: String): NativeDisplayTracker? {
        return if (visible) {
            if (ad != null && isTrackable(ad)) {
                var tracker = tracker
                // A tracker is created only when none was passed in, so moat_init is logged once
                // per tracker, not once per visible call.
                if (tracker == null) {
                    tracker = createTracker(adView)
                    UsageEvent.create(UsageEvent.EventAction.moat_init, UsageEvent.EventCategory.general).apply {
                        set(UsageEvent.CommonEventData.target_id, ad.ad_id)
                        set(UsageEvent.CommonEventData.section_id, section?.remoteId)
                        set(UsageEvent.CommonEventData.nav_from, navFrom)
                    }.submit()
                }

                // Ids are sent on every visible call, including calls that reuse the tracker.
                tracker.track(mapOf(
                        campaignKey() to ad.campaign_id.toString(),
                        orderKey() to ad.order_id.toString(),
                        adKey() to ad.ad_id.toString()
                ))

                tracker
            } else {
                // A null or non-Moat ad yields null, and any passed-in tracker is left as it is.
                null
            }
        } else {
            if (tracker != null) {
                UsageEvent.create(UsageEvent.EventAction.moat_kill, UsageEvent.EventCategory.general).apply {
                    set(UsageEvent.CommonEventData.target_id, ad?.ad_id)
                    set(UsageEvent.CommonEventData.section_id, section?.remoteId)
                    set(UsageEvent.CommonEventData.nav_from, navFrom)
                    set(UsageEvent.CommonEventData.time_spent, timeSpent)
                }.submit()
                // The kill event, which carries timeSpent, is submitted before tracking stops.
                tracker.stopTracking()
            }
            // Returning null means the next visible call builds a fresh tracker.
            null
        }
    }

    /** Only ads the server marks for Moat are tracked. */
    private fun isTrackable(ad: Ad) = ad.moat_enabled

    private fun createTracker(adView: View) = NativeDisplayTracker(adView)

    // Moat's client levels, from the widest grouping down to the single ad.
    private fun campaignKey() = "moatClientLevel1"

    private fun orderKey() = "moatClientLevel2"

    private fun adKey() = "moatClientLevel3"
}
