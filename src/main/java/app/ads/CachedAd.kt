package app.ads

/** A loaded ad, kept for cacheTime seconds from loadTime (ms). */
class CachedAd(val loadTime: Long, val cacheTime: Int, val ad: Any) {
    fun isExpired() = System.currentTimeMillis() - loadTime > cacheTime * 1000L
}
