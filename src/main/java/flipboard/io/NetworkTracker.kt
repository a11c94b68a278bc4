/*
 * Tallies bytes sent and received by HTTP exchanges in memory and turns the tallies into usage
 * events. track files each network-served exchange under a key of API flag, response media type,
 * shortened URL and connection type, adding to that key's counts in a shared map. flush emits one
 * network_usage event per key and empties the map. Both paths lock the same map, so a flush and a
 * concurrent track never interleave.
 */
package flipboard.io

import flipboard.model.RequestLogEntry
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response

class NetworkTracker {

    companion object {

        /** Base URL of every other host, and display style of a response without a media type. */
        private const val defaultValue = "other"

        /**
         * Shared by track and submitCounts, and read or written only while synchronized on this
         * map.
         */
        private val mRequestCounts = HashMap<RequestType, ByteCounts>()

        /** Requests equal in all four fields are counted together. */
        private data class RequestType(val isFlipboardApi: Boolean, val displayStyle: String, val method: String, val type: String)

        private class ByteCounts {
            // flipCount sums request body bytes, tapCount response body bytes, and itemCount the
            // number of counted exchanges.
            var flipCount = 0L
            var tapCount = 0L
            var itemCount = 0
        }

        /**
         * Update an entry in the map with the latest counts from this request.
         */
        @JvmStatic
        fun track(request: Request, response: Response) {
            // With logging disabled nothing new is counted, but totals already held stay until the
            // next flush.
            if (FlipboardManager.instance.getConfig().DisableNetworkUsageLogging) {
                return
            }
            // A null response.networkResponse() is logged as cached and not counted.
            if (response.networkResponse() == null) {
                NetworkManager.log.debug("Url was cached: %s", request.url())
            } else {
                val url = request.url()
                val urlS = url.toString()
                val host = url.host()
                var baseUrl: String
                val isFlipboard: Boolean = if (host != null) host.contains("service.example") else false
                if (isFlipboard) {
                    // For hosts containing service.example the base URL keeps scheme and host,
                    // plus up to three path segments when the first is v1: a path
                    // /v1/users/updateFeed/abc becomes /v1/users/updateFeed, while any other path
                    // is dropped.
                    val firstSegments = url.pathSegments().take(3)
                    val baseUrlBuilder = HttpUrl.Builder().scheme(url.scheme()).host(url.host())
                    if (!firstSegments.isEmpty() && firstSegments[0] == "v1") {
                        firstSegments.forEach { baseUrlBuilder.addPathSegment(it) }
                    }
                    baseUrl = baseUrlBuilder.toString()
                } else {
                    baseUrl = defaultValue
                }
                // The API flag needs both the host match and RequestLogEntry's check on the full
                // URL string.
                val isFlipboardApi = (isFlipboard
                        && RequestLogEntry.isFlipboardApiRequest(urlS))

                val mediaType = mediaTypeToString(response.body().contentType())
                val displayStyle = if (mediaType != null) mediaType else defaultValue
                val type = currentNetworkType()

                // The base URL goes into the field named method and is later submitted as the
                // method value.
                val source = RequestType(isFlipboardApi,
                        displayStyle,
                        baseUrl,
                        type)
                synchronized(mRequestCounts) {
                    // A key not seen since the last flush starts from zero counts.
                    val bytes = mRequestCounts[source] ?: ByteCounts()

                    // Update the flip count, if there was one
                    val flipCount = request.body()?.contentLength() ?: 0
                    // contentLength can be -1 when the length is unknown; the > 0 check keeps that
                    // and empty bodies out of the sum, while the exchange is still counted below.
                    if (flipCount > 0) {
                        bytes.flipCount += flipCount
                    }

                    // Update the tap count, if there was one
                    val tapCount = response.body()?.contentLength() ?: 0
                    if (tapCount > 0) {
                        bytes.tapCount += tapCount
                    }

                    bytes.itemCount += 1
                    mRequestCounts.put(source, bytes)
                }
            }
        }

        /**
         * Submit the usage information that is stored in memory to usage events.
         */
        @JvmStatic
        fun flush() {
            submitCounts()
        }

        private fun mediaTypeToString(mediaType: MediaType?): String? {
            val type = (mediaType?.type())
            val subtype = (mediaType?.subtype())

            return if (type != null) {
                // Yields, for example, text/html, or only the type when there is no subtype; a
                // null media type gives null, which track replaces with other.
                if (subtype != null) type + "/" + subtype else type
            } else {
                null
            }
        }

        private fun currentNetworkType(): String {
            val networkManager = NetworkManager.instance
            // None when not unrestricted online, wifi-metered or wifi on Wi-Fi depending on
            // metered, otherwise cellular.
            return (if (!networkManager.isUnrestrictedOnline())
                "None"
            else if (networkManager.isOnWifi())
                (if (networkManager.metered) "wifi-metered" else "wifi")
            else
                "cellular")
        }

        private fun submitCounts() {
            synchronized(mRequestCounts) {
                for (entry in mRequestCounts.entries) {
                    val key = entry.key
                    val value = entry.value

                    val usageEvent = UsageEvent.create(UsageEvent.EventAction.network_usage, UsageEvent.EventCategory.general)
                    usageEvent.set(UsageEvent.CommonEventData.number_items, value.itemCount)
                    usageEvent.set(UsageEvent.CommonEventData.flip_count, value.flipCount)
                    usageEvent.set(UsageEvent.CommonEventData.tap_count, value.tapCount)
                    usageEvent.set(UsageEvent.CommonEventData.display_style, key.displayStyle)
                    // Every non-API key, whatever its host, is reported with target other.
                    usageEvent.set(UsageEvent.CommonEventData.target_id, if (key.isFlipboardApi) "Vendor API" else "other")
                    usageEvent.set(UsageEvent.CommonEventData.method, key.method)
                    usageEvent.set(UsageEvent.CommonEventData.type, key.type)
                    usageEvent.submit()
                }

                // Clearing inside the lock means counts added after this flush start fresh and
                // none are submitted twice.
                mRequestCounts.clear()
            }
        }
    }
}
