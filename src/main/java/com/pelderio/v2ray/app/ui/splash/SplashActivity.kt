/*
 * Runs the splash screen, which connects through a chosen location's servers and then hands off to
 * ServerActivity. A ChangeServerEvent on RxBus sets the location and server index and starts the
 * service. navigateAfterConnect then either publishes the next index, which loops back through the
 * same subscription, or gives up through disconnectV2ray. Ad dismissal, ad failures, a missing
 * network and errors in fetchSmartProfiles all end in finishSplash, which opens ServerActivity and
 * finishes this activity. messageReceiver, startReceiver and the bus subscription are set up in
 * onCreate and released in onDestroy, while paused decides whether a loaded interstitial may be
 * shown.
 */
package com.pelderio.v2ray.app.ui.splash

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.splash.AdInitListener
import app.splash.FetchSmartProfilesTask
import app.splash.LaunchMainTask
import app.splash.SplashBroadcastReceiver
import base.HostActivity
import bus.ChangeServerEvent
import bus.RxBus
import com.pelderio.v2ray.app.App
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.dto.LocationModel
import com.pelderio.v2ray.app.ui.about.AboutActivity
import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.ui.home.MainViewModel
import com.pelderio.v2ray.app.ui.servers.ServerActivity
import com.pelderio.v2ray.app.utils.AppUtils
import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.tencent.mmkv.MMKV
import compat.ApiCompat
import databinding.SplashBinding
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import kotlinx.coroutines.launch
import prefs.AppPreference
import core.V2RayHelper

class SplashActivity : HostActivity() {

    val splashViewModel: SplashViewModel by viewModels()
    private val mainViewModel: MainViewModel by viewModels()

    /**
     * True after onPause until the next onResume; while it is true, a newly loaded interstitial is
     * skipped and the splash finishes instead.
     */
    var paused = false
    /**
     * Index into location.servers of the server being tried. It is -1 until the first
     * ChangeServerEvent arrives and is reset to 0 by disconnectV2ray.
     */
    private var serverIndex = -1
    private var binding: SplashBinding? = null
    /**
     * The location whose servers are tried in order. When it is null, navigateAfterConnect has
     * nothing to switch to and disconnects.
     */
    @JvmField var location: LocationModel? = null
    private lateinit var serverChangeSubscription: Disposable
    /**
     * Holds the ad while it is loaded; it is cleared when the ad is dismissed, fails to show or
     * fails to load.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField val className = "SplashActivity"

    /**
     * Opened lazily on first use; startV2Ray reads the SELECTED_SERVER key from it.
     */
    private val serverStorage by lazy {
        MMKV.mmkvWithID("MAIN")
    }

    val settingsStorage by lazy {
        MMKV.mmkvWithID("SETTINGS")
    }

    /**
     * Registered in a field initializer, which happens before the activity starts, as
     * registerForActivityResult requires. Only RESULT_OK starts the service.
     */
    @JvmField val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                startV2Ray()
            }
        }
    /**
     * Copies the isRunning extra into SMART_VPN_CONNECTED; a true value also re-enables the info
     * text through setLoading(true).
     */
    private val activityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getBooleanExtra("isRunning", false)) {
                AppPreference.SMART_VPN_CONNECTED.setBoolean(true)

                setLoading(true)

            } else {
                AppPreference.SMART_VPN_CONNECTED.setBoolean(false)

            }
        }
    }

    /**
     * Registered in registerReceivers for two separate actions and unregistered in onDestroy.
     */
    private val messageReceiver = SplashBroadcastReceiver(this, 1)
    private val startReceiver = SplashBroadcastReceiver(this, 0)

    /**
     * Starts the service on any broadcast it receives, subject to the selected-server check in
     * startV2Ray.
     */
    private val startServiceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.e(className, "Start Service StartServiceBroadcast")
            startV2Ray()
        }
    }

    /**
     * Clearing the reference before finishSplash means a dismissed or failed ad is never shown
     * again, and both outcomes still leave the splash.
     */
    @JvmField val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            interstitialAd = null
            finishSplash()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            interstitialAd = null
            finishSplash()
        }
    }

    /**
     * Applies the same locale wrapping as ServerActivity: App.language becomes both the JVM
     * default locale and the locale of the base context's configuration.
     */
    override fun attachBaseContext(newBase: Context?) {
        val currentLanguage = App.language
        val locale = Locale(currentLanguage)
        Locale.setDefault(locale)
        val config: Configuration? = newBase?.resources?.configuration
        config?.setLocale(locale)
        val context = if (config != null) newBase?.createConfigurationContext(config) else null
        super.attachBaseContext(context ?: newBase)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Subscribed first so that it can receive the events navigateAfterConnect publishes.
            // Each event replaces location and serverIndex and then calls startV2Ray. A failure to
            // subscribe is only logged.
            serverChangeSubscription = RxBus.listen(ChangeServerEvent::class.java)
                .subscribe { event ->
                    location = event.location
                    serverIndex = event.serverIndex
                    startV2Ray()
                }
        } catch (ex: Exception) {
            AppUtils.logError(className, "subscribeBus", ex, "")
        }

        try {
            binding = SplashBinding.inflate(layoutInflater)
            // API 30 and later hide both the status and navigation bars. Older versions use the
            // no-title feature and the fullscreen flag, which must come before setContentView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController
                    ?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            } else {
                @Suppress("DEPRECATION")
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                @Suppress("DEPRECATION")
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            setContentView(binding!!.root)
            binding!!.infoText.setOnClickListener {
                startActivity(Intent(this, AboutActivity::class.java))
            }
            binding!!.versionText.text = "Version 1.4"

            // Registered only after the layout is set; onDestroy unregisters both receivers.
            registerReceivers()
            try {
                // Exactly API 26 leaves the orientation unspecified, while every other level locks
                // portrait. A failure here is logged without aborting the rest of onCreate.
                requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } catch (ex: Exception) {
                AppUtils.logError(className, "OnCreate", ex, "requestedOrientation")
            }

            // Starts the Mobile Ads SDK; what happens once it is ready is left to AdInitListener.
            MobileAds.initialize(this, AdInitListener(this))


        } catch (ex: Exception) {
            AppUtils.logError(className, "onCreate", ex, "")
        }

    }


    /**
     * Runs after a connection attempt. Without a usable network it disconnects and returns.
     * Otherwise it advances through the location's servers: with three servers (lastIndex 2),
     * index 0 publishes 1, index 1 publishes 2, and index 2 disconnects. The current service is
     * stopped before the event goes out, because the onCreate subscription starts the next one.
     */
    fun navigateAfterConnect() {

        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        if (network != null) {
            // Uses the same transport test as the other network checks: null capabilities make
            // nc!! throw, which counts as not connected.
            val isConnected = try {
                val nc = connectivityManager.getNetworkCapabilities(network)
                nc!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } catch (e: Exception) {
                false
            }
            if (!isConnected) {
                disconnectV2ray()
                return
            }
        } else {
            disconnectV2ray()
            return
        }


        if (location != null) {

            if (serverIndex == location!!.servers.lastIndex) {
                disconnectV2ray()
            } else {
                V2RayHelper.stopV2Ray(this)
                val changeServerCommand = ChangeServerEvent(location!!, serverIndex + 1)
                // Delivered to the subscription in onCreate, which stores the new index and starts
                // again.
                RxBus.publisher.onNext(changeServerCommand)
            }

        } else {
            disconnectV2ray()

        }

    }

    /**
     * Loads the interstitial whose unit id is stored in CONNECTED_SMART_INT_ID; a null id makes !!
     * throw, which is caught and ends the splash. A loaded ad is shown only while the activity is
     * not paused, otherwise the splash finishes at once. A shown ad finishes the splash through
     * fullScreenContentCallback.
     */
    fun loadSmartProfilesIntAdByVPN() {
        try {
            val connectedSmartIntAdId = AppPreference.CONNECTED_SMART_INT_ID.getString()!!

            InterstitialAd.load(
                this, connectedSmartIntAdId, AdManagerAdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                        ad.fullScreenContentCallback = fullScreenContentCallback
                        if (!paused) {
                            ad.show(this@SplashActivity)
                        } else {
                            finishSplash()
                        }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        interstitialAd = null
                        finishSplash()
                    }
                }
            )
        } catch (ex: Exception) {
            AppUtils.logError(className, "loadInterstitialConnectByVPN", ex, "")
            finishSplash()
        }
    }

    /**
     * Resets the server walk (index 0, no location), marks the smart VPN as disconnected and stops
     * the service. finishSplash runs even when stopping throws.
     */
    fun disconnectV2ray() {
        serverIndex = 0
        location = null
        AppPreference.SMART_VPN_CONNECTED.setBoolean(false)
        try {
            AppPreference.SMART_VPN_CONNECTED.setBoolean(false)
            V2RayHelper.stopV2Ray(this)
        } catch (ex: Exception) {
            AppUtils.logError(className, "disConnectV2ray", ex, "")
        }
        finishSplash()

    }

    /**
     * Posts to the UI thread so that receivers and background callers can use it. The argument
     * becomes the info text's enabled state: false disables it while work runs and true enables it
     * again. Once binding is null after onDestroy, nothing changes.
     */
    fun setLoading(isLoading: Boolean) {
        runOnUiThread { binding?.infoText?.isEnabled = isLoading }
    }


    /**
     * Without a usable network it goes straight to finishSplash. Otherwise it disables the info
     * text and runs FetchSmartProfilesTask in lifecycleScope, which is cancelled if the activity
     * is destroyed. Any exception here also ends in finishSplash.
     */
    fun fetchSmartProfiles() {
        try {
            val connectivityManager =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            if (network != null) {
                val isConnected = try {
                    val nc = connectivityManager.getNetworkCapabilities(network)
                    nc!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                } catch (e: Exception) {
                    false
                }
                if (!isConnected) {
                    finishSplash()
                    return
                }
            } else {
                finishSplash()
                return
            }


            setLoading(false)
            lifecycleScope.launch {
                FetchSmartProfilesTask(this@SplashActivity).run()
            }
        } catch (e: Exception) {
            finishSplash()
        }

    }

    /**
     * Turns off loading and opens the server list.
     */
    fun finishSplash() {
        // Runs on the UI thread so that ad callbacks, receivers and coroutines can call it.
        // Because finish() follows startActivity, back from ServerActivity does not return to the
        // splash.
        runOnUiThread {
            setLoading(true)
            startActivity(Intent(this, ServerActivity::class.java))
            finish()
        }
    }

    /**
     * With a usable network it disables the info text and runs LaunchMainTask in lifecycleScope.
     * Without one, or on an exception, it re-enables the info text; only the no-network case shows
     * a toast. Unlike fetchSmartProfiles, it never calls finishSplash itself.
     */
    fun launchMainActivity() {
        try {
            val connectivityManager =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            if (network != null) {
                val isConnected = try {
                    val nc = connectivityManager.getNetworkCapabilities(network)
                    nc!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                } catch (e: Exception) {
                    false
                }
                if (isConnected) {
                    setLoading(false)
                    lifecycleScope.launch {
                        LaunchMainTask(this@SplashActivity).run()
                    }
                    return
                }
            }
            setLoading(true)
            Toast.makeText(
                this,
                getString(R.string.string_network_not_connected),
                Toast.LENGTH_LONG
            ).show()

        } catch (ex: Exception) {
            setLoading(true)
            AppUtils.logError(className, "launchMainActivity", ex, "")
        }
    }

    // Register broadcast receivers
    private fun registerReceivers() {
        // API 33 and later register through ApiCompat.registerReceiverCompat. Older versions use
        // ContextCompat with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not
        // delivered. Each receiver registered here must be unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(
                this,
                messageReceiver,
                IntentFilter("com.tddena.armiti.armitivp.action.activity")
            )
        } else {
            ContextCompat.registerReceiver(
                this,
                messageReceiver,
                IntentFilter("com.tddena.armiti.armitivp.action.activity"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        // startReceiver listens on its own action, separate from the one messageReceiver uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(
                this,
                startReceiver,
                IntentFilter("StartV2rayServiceAndShowNotificationIntentFilterArmitiVpn")
            )
        } else {
            ContextCompat.registerReceiver(
                this,
                startReceiver,
                IntentFilter("StartV2rayServiceAndShowNotificationIntentFilterArmitiVpn"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )

        }


    }

    /**
     * With no selected server in the MAIN store, the smart VPN is marked disconnected and
     * nothing starts.
     */
    private fun startV2Ray() {
        try {
            // isNullOrEmpty treats a missing key the same as a stored empty value.
            val result = serverStorage.decodeString("SELECTED_SERVER")
            if (result.isNullOrEmpty()) {
                AppPreference.SMART_VPN_CONNECTED.setBoolean(false)
                return
            }
            // The service manager does the actual start; an exception from reading the store or
            // from starting is logged, not rethrown.
            V2RayServiceManager.startV2Ray(this)
        } catch (ex: Exception) {
            AppUtils.logError(className, "startV2Ray", ex, "")
        }


    }


    override fun onDestroy() {
        // binding is cleared first, so setLoading calls that arrive later do nothing. Both
        // receivers are unregistered and the bus subscription disposed before super.onDestroy.
        binding = null
        unregisterReceiver(messageReceiver)
        unregisterReceiver(startReceiver)
        serverChangeSubscription.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        paused = true

    }

    override fun onResume() {
        super.onResume()
        paused = false

    }


}
