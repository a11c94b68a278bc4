package flipboard.io

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class FlipboardCookieJar : CookieJar {

    private var mCookies: List<Cookie> = emptyList()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val host = url.host()
        // Only keep cookies from the known service hosts
        if (host == "api.service.example" || host == "preview.service.example") {
            // Each accepted response merges its cookies into the stored list, replacing cookies
            // with the same name, domain and path.
            mCookies = mCookies.filterNot { old ->
                cookies.any { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() }
            } + cookies
        } else if (NetworkManager.log.isEnabled) {
            NetworkManager.log.debug("Rejecting cookies from %s", url.toString())
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        return mCookies.filter { it.expiresAt() >= now && it.matches(url) }
    }
}
