/*
 * Keeps at most one loaded ad per string key and shows it either full-screen or rendered into a
 * view container. preloadAd walks the key's configs, highest priority first, on the main
 * dispatcher, suspending on each SDK load until one succeeds; the load callbacks store a CachedAd
 * stamped with the load time and the config's cache_time. showAd and showNativeAd first register
 * an AdCallback under the same key, then check that a cached ad exists and has not expired before
 * handing it to the SDK. Load and show events go through AdEventLogger, which drops the cached ad
 * once it is shown or fails and notifies the registered callback.
 */
package app.ads

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.lorbelix.downloader.app.SaverApp
import com.lorbelix.downloader.app.ad.AdConfig
import databinding.ExitAdUiBinding
import databinding.HomeAdUiBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AdCache {
    /**
     * One entry per key; a new successful load overwrites it. Entries are removed on show success,
     * show failure, expiry or a wrong ad type, so each loaded ad is shown at most once.
     */
    private val cache = hashMapOf<String, CachedAd>()
    /**
     * True while a preloadAd coroutine is running for the key; a key never seen reads as false
     * through isLoading.
     */
    private val loading = hashMapOf<String, Boolean>()
    /**
     * Holds the latest callback passed to showAd or showNativeAd; a second show call for the same
     * key replaces the first. It is removed on close or show failure but not on show success, so
     * clicks and the close after showing still reach it.
     */
    private val callbacks = hashMapOf<String, AdCallback>()
    private val logger = AdEventLogger()

    /**
     * 根据入参获取对应的广告数组，如果有多个则按照priority 进行降序排列
     */
    private fun getAdConfigs(key: String): List<AdConfig>? {
        // Only these six keys have configs. Any other key returns null, so preloadAd does nothing
        // for it. "history" reads the lorbelix_page list.
        val configs = when (key) {
            "open" -> SaverApp.app.ads?.lorbelix_open
            "home" -> SaverApp.app.ads?.lorbelix_home
            "exit" -> SaverApp.app.ads?.lorbelix_exit
            "return" -> SaverApp.app.ads?.lorbelix_return
            "history" -> SaverApp.app.ads?.lorbelix_page
            "download" -> SaverApp.app.ads?.lorbelix_download
            else -> null
        }
        return if (configs == null) {
            null
        } else {
            // Sorts a copy, so the list read from SaverApp.app.ads keeps its own order.
            val listConfig = ArrayList(configs)
            if (listConfig.size > 1) {
                listConfig.sortWith(PriorityComparator())
            }
            listConfig
        }
    }

    internal class PriorityComparator : Comparator<AdConfig> {
        /**
         * Arguments are swapped to sort in descending order, e.g. priorities 1, 5, 3 become 5, 3,
         * 1. compareValues ranks null below any value, so after the swap a null priority sorts
         * last.
         */
        override fun compare(o1: AdConfig?, o2: AdConfig?) =
            compareValues(o2?.priority, o1?.priority)
    }

    /**
     * 加载 interstitial 广告
     */
    private fun loadInterstitialAd(
        config: AdConfig,
        adKey: String,
        block: (Boolean) -> Unit
    ) {
        // The result comes back through InterstitialLoadCallback, which caches the ad before
        // calling block.
        InterstitialAd.load(
            SaverApp.app,
            config.id,
            AdRequest.Builder().build(),
            InterstitialLoadCallback(block, adKey, config)
        )
    }

    /**
     * 加载 native 广告
     */
    private fun loadNativeAd(
        config: AdConfig,
        adKey: String,
        block: (Boolean) -> Unit
    ) {
        // Success arrives through the forNativeAd lambda, while failures arrive through
        // NativeLoadCallback. That listener stays attached to the loaded ad, so its click and open
        // events also fire later while the ad is on screen.
        AdLoader.Builder(SaverApp.app, config.id)
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                    .build()
            )
            .forNativeAd {
                onNativeAdLoaded(config, adKey, block, it)
            }
            .withAdListener(
                NativeLoadCallback(block, adKey)
            )
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    private fun onNativeAdLoaded(adConfig: AdConfig, key: String, block: (Boolean) -> Unit, nativeAd: NativeAd) {
        // The cache is written before block(true), so by the time the preloadAd coroutine resumes
        // and stops its loop, the ad is already retrievable.
        cache[key] = CachedAd(System.currentTimeMillis(), adConfig.cache_time, nativeAd)
        block(true)
        logger.onLoadSuccess(key)
    }

    /**
     * 加载 open 广告
     */
    private fun loadOpenAd(
        config: AdConfig,
        adKey: String,
        block: (Boolean) -> Unit
    ) {
        // Unlike the other loaders, this one builds an AdManagerAdRequest and fixes the portrait
        // orientation.
        AppOpenAd.load(
            SaverApp.app,
            config.id,
            AdManagerAdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            OpenLoadCallback(block, adKey, config)
        )

    }

    internal class InterstitialLoadCallback(
        private val block: (Boolean) -> Unit,
        private val key: String,
        private val config: AdConfig
    ) : InterstitialAdLoadCallback() {
        /**
         * block(false) makes preloadAd move on to the next config in priority order.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            block(false)
            logger.onLoadFailed(key, adError.message)
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            cache[key] = CachedAd(System.currentTimeMillis(), config.cache_time, interstitialAd)
            block(true)
            logger.onLoadSuccess(key)
        }
    }

    internal class NativeLoadCallback(private val block: (Boolean) -> Unit, private val key: String) :
        AdListener() {
        override fun onAdClicked() {
            logger.onAdClicked(key)
        }

        /**
         * Only the failure path calls block here; the success path is onNativeAdLoaded.
         */
        override fun onAdFailedToLoad(error: LoadAdError) {
            block(false)
            logger.onLoadFailed(key, error.message)
        }

        override fun onAdOpened() {
            // An open event is counted as a show success, which removes the cached native ad.
            logger.onShowSuccess(key)
        }
    }

    internal class OpenLoadCallback(
        private val block: (Boolean) -> Unit,
        private val key: String,
        private val config: AdConfig
    ) : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdLoaded(ad: AppOpenAd) {
            cache[key] = CachedAd(System.currentTimeMillis(), config.cache_time, ad)
            block(true)
            logger.onLoadSuccess(key)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            block(false)
            logger.onLoadFailed(key, adError.message)
        }
    }

    /**
     * 广告事件回调处理
     */
    private class AdEventLogger {
        fun onAdClicked(key: String) {
            callbacks[key]?.onAdClicked()
            Log.logInfo("$key click", "LorbeLix_AD")
        }

        /**
         * Notifies the callback before removing it, so later events for this key reach nobody
         * until a new show call registers one.
         */
        fun onAdClosed(key: String) {
            callbacks[key]?.close()
            callbacks.remove(key)
            Log.logInfo("$key close", "LorbeLix_AD")
        }

        fun onLoadFailed(key: String, message: String) {
            Log.logWarning("$key load failed, $message", "LorbeLix_AD")
        }

        fun onLoadSuccess(key: String) {
            Log.logInfo("$key load success", "LorbeLix_AD")
        }

        fun onShowFailed(key: String, message: String) {
            // The failed ad is dropped rather than kept for a retry. showAd and showNativeAd also
            // route "No ad cached" here, so a caller always hears back through onShowFailed even
            // when nothing was loaded.
            cache.remove(key)
            callbacks[key]?.onShowFailed()
            callbacks.remove(key)
            Log.logInfo("$key show failed, $message", "LorbeLix_AD")
        }

        fun onShowSuccess(key: String) {
            // The callback is kept so the later click and close events can still reach it.
            cache.remove(key)
            callbacks[key]?.onShowSuccess()
            Log.logInfo("$key show success", "LorbeLix_AD")
        }

    }

    /**
     * 获取缓存的广告
     */
    fun getCachedAd(key: String): CachedAd? = cache[key]

    /**
     * 广告是否正在加载
     */
    fun isLoading(key: String): Boolean = loading[key] ?: false

    /**
     * 是否执行广告预加载
     */
    private fun canPreload(key: String): Boolean {
        // Returns false while a valid ad is cached. An expired entry is discarded here, so after
        // expiry the key can be loaded again unless a load is already in progress.
        val cachedAd = cache[key]
        return if (cachedAd != null && !cachedAd.isExpired()) {
            false
        } else {
            cache.remove(key)

            loading[key] != true
        }
    }

    /**
     * Maps the SDK full-screen events onto the logger. Dismissal becomes onAdClosed, which is the
     * only path that removes the callback after a successful show.
     */
    internal class InterstitialShowListener(private val key: String) : FullScreenContentCallback() {
        override fun onAdClicked() {
            logger.onAdClicked(key)
        }

        override fun onAdDismissedFullScreenContent() {
            logger.onAdClosed(key)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            logger.onShowFailed(key, error.message)
        }

        override fun onAdShowedFullScreenContent() {
            logger.onShowSuccess(key)
        }

    }

    internal class OpenShowListener(private val key: String) : FullScreenContentCallback() {
        override fun onAdClicked() {
            logger.onAdClicked(key)
        }

        override fun onAdDismissedFullScreenContent() {
            logger.onAdClosed(key)
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            logger.onShowFailed(key, error.message)
        }

        override fun onAdShowedFullScreenContent() {
            logger.onShowSuccess(key)
        }

    }

    private fun showInterstitial(
        ad: InterstitialAd,
        key: String,
        activity: Activity
    ) {
        // The listener is set before show() so no full-screen event is missed.
        ad.fullScreenContentCallback = InterstitialShowListener(key)
        ad.show(activity)
    }

    private fun showOpenAd(
        ad: AppOpenAd,
        key: String,
        activity: Activity
    ) {
        ad.fullScreenContentCallback = OpenShowListener(key)
        ad.show(activity)
    }

    /**
     * 显示非 native 广告
     */
    fun showAd(key: String, callback: AdCallback, activity: Activity) {
        // The callback is registered before any check, so even the early failures below reach it
        // through onShowFailed, which then removes it again.
        callbacks[key] = callback
        val cachedAd = cache[key]
        if (cachedAd == null) {
            logger.onShowFailed(key, "No ad cached")
            return
        }
        if (cachedAd.isExpired()) {
            logger.onShowFailed(key, "Ad out time")
            cache.remove(key)
            return
        }
        val ad = cachedAd.ad
        // Only interstitial and app-open ads can be shown here. A native ad cached under the given
        // key falls to the else branch and is discarded.
        if (ad is InterstitialAd) {
            showInterstitial(ad, key, activity)
        } else if (ad is AppOpenAd) {
            showOpenAd(ad, key, activity)
        } else {
            logger.onShowFailed(key, "Ad type is error")
            cache.remove(key)
        }
    }

    private fun renderExitAd(adContainer: ViewGroup, nativeAd: NativeAd) {
        // The layout is inflated without attaching it, the container is cleared, and then the ad
        // view is added once, so repeated calls replace the previous ad instead of stacking ads.
        val adUiBinding = ExitAdUiBinding.inflate(
            LayoutInflater.from(adContainer.context), adContainer, false
        )
        adContainer.removeAllViews()
        val adView = adUiBinding.root as NativeAdView
        adUiBinding.image.setImageDrawable(nativeAd.icon?.drawable)
        // Each asset view is registered on the NativeAdView so the SDK can attribute clicks to it.
        // setNativeAd is called only after all of them are set.
        adView.iconView = adUiBinding.image
        adUiBinding.title.text = nativeAd.headline
        adView.headlineView = adUiBinding.title
        adUiBinding.body.text = nativeAd.body
        adView.bodyView = adUiBinding.body
        if (nativeAd.callToAction != null) {
            adUiBinding.callToAction.visibility = View.VISIBLE
            adUiBinding.callToAction.text = nativeAd.callToAction
            adView.callToActionView = adUiBinding.callToAction
        } else {
            // INVISIBLE keeps the button's space in the layout, so the card keeps its size when
            // there is no call to action.
            adUiBinding.callToAction.visibility = View.INVISIBLE
        }
        val mediaContent = nativeAd.mediaContent
        // The media view is registered only when there is content to show; otherwise it stays
        // unbound.
        if (mediaContent != null) {
            adUiBinding.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            adUiBinding.mediaView.setMediaContent(mediaContent)
            adView.mediaView = adUiBinding.mediaView
        }
        adView.setNativeAd(nativeAd)
        adContainer.addView(adView)
    }

    /**
     * Same steps as renderExitAd, but in the home layout adTag serves as the call-to-action view
     * and image serves as the media view.
     */
    private fun renderHomeAd(adContainer: ViewGroup, nativeAd: NativeAd) {
        val adUiBinding = HomeAdUiBinding.inflate(
            LayoutInflater.from(adContainer.context), adContainer, false
        )
        adContainer.removeAllViews()
        val adView = adUiBinding.root as NativeAdView
        adUiBinding.icon.setImageDrawable(nativeAd.icon?.drawable)
        adView.iconView = adUiBinding.icon
        adUiBinding.title.text = nativeAd.headline
        adView.headlineView = adUiBinding.title
        adUiBinding.body.text = nativeAd.body
        adView.bodyView = adUiBinding.body
        if (nativeAd.callToAction != null) {
            adUiBinding.adTag.visibility = View.VISIBLE
            adUiBinding.adTag.text = nativeAd.callToAction
            adView.callToActionView = adUiBinding.adTag
        } else {
            adUiBinding.adTag.visibility = View.INVISIBLE
        }
        val mediaContent = nativeAd.mediaContent
        if (mediaContent != null) {
            adUiBinding.image.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            adUiBinding.image.setMediaContent(mediaContent)
            adView.mediaView = adUiBinding.image
        }
        adView.setNativeAd(nativeAd)
        adContainer.addView(adView)
    }

    /**
     * 显示 native 广告
     */
    fun showNativeAd(adContainer: ViewGroup, key: String, callback: AdCallback): NativeAd? {
        // Returns the rendered NativeAd, or null on any failure. The ad is removed from the cache
        // either way, because rendering counts as neither show success nor failure until the SDK
        // reports an event.
        callbacks[key] = callback
        val cachedAd = cache[key]
        if (cachedAd == null) {
            logger.onShowFailed(key, "No ad cached")
            return null
        }
        if (cachedAd.isExpired()) {
            logger.onShowFailed(key, "Ad out time")
            cache.remove(key)
            return null
        }
        val nativeAd = cachedAd.ad
        if (nativeAd is NativeAd) {
            // Only "exit" and "home" have layouts. Any other key fails and throws away the cached
            // ad even though it is a valid native ad.
            when (key) {
                "exit" -> {
                    renderExitAd(adContainer, nativeAd)
                }


                "home" -> {
                    renderHomeAd(adContainer, nativeAd)
                }

                else -> {
                    logger.onShowFailed(key, "Key Error")
                    cache.remove(key)
                    return null
                }
            }
        } else {
            logger.onShowFailed(key, "Ad type is error")
            cache.remove(key)
            return null
        }
        return nativeAd
    }

    /**
     * 预加载广告
     */
    fun preloadAd(key: String) {
        // canPreload already returns false while a load runs, and it clears an expired entry
        // before the config lookup.
        if (!canPreload(key)) return
        val configs = getAdConfigs(key)
        if (configs.isNullOrEmpty()) return
        if (loading[key] == true) {
            return
        }
        // The flag is set before launching, so a second preloadAd for the same key returns early
        // until this loop finishes.
        loading[key] = true
        // Runs on the main dispatcher, and each loop step suspends until the SDK answers. The
        // loads are therefore strictly sequential, never parallel.
        GlobalScope.launch(Dispatchers.Main) {
            for (config in configs) {
                //priority 递减，依次加载广告，加载失败则继续加载下一个，加载成功则停止
                val `continue` = suspendCoroutine<Boolean> {
                    val configStr = "${config.id}, ${config.priority}"
                    Log.logInfo("$key load start $configStr", "LorbeLix_AD")
                    when (config.type) {
                        "interstitial" -> {
                            loadInterstitialAd(config, key) { result ->
                                it.resume(!result)
                            }
                        }

                        "native" -> {
                            loadNativeAd(config, key) { result ->
                                it.resume(!result)
                            }
                        }

                        "open" -> {
                            loadOpenAd(config, key) { result ->
                                it.resume(!result)
                            }
                        }

                        else -> {
                            // An unsupported type resumes with true, so the next config is tried.
                            it.resume(true)
                            Log.logInfo(
                                "$key load failed, not supported ${config.type}",
                                "LorbeLix_AD"
                            )
                        }
                    }
                }
                if (!`continue`) {
                    break
                }
            }
            // Cleared whether a config succeeded or all failed, so a later preloadAd can try
            // again. If all failed, the cache stays empty for this key.
            loading[key] = false
        }
    }
}
