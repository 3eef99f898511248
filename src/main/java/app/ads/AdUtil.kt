/*
 * Preloads the ad under a key into AdCache before it is needed.
 */
package app.ads

object AdUtil {
    fun loadAdBeforeInter(key: String) = AdCache.preloadAd(key)
}
