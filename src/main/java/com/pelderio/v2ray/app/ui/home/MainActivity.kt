/*
 * Runs the home screen of a VPN client built on the V2Ray core. It shows the connecting, connected
 * and disconnected states, starts and stops the core, and puts interstitial and rewarded ads in
 * front of connects and disconnects. State arrives in three ways: broadcast receivers set up in
 * registerReceivers, RxBus events subscribed in subscribeBus, and AppPreference values that keep
 * the selected location, timer and connection flags across restarts. onCreate builds the timer
 * intent and the binding before anything reads them, and calls restoreConnectionState only after
 * the view model has been reset. onDestroy undoes the subscriptions and receiver registrations.
 * Most steps catch their own exceptions and pass them to AppUtils.logError, so one failing step
 * does not stop the rest of the setup.
 */
package com.pelderio.v2ray.app.ui.home

import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ads.FullScreenAdCallback
import app.ads.InterstitialLoadHandler
import app.ads.MainActivityReceiver
import base.HostActivity
import binding.RewardDialogBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBindings
import bus.RxBus
import bus.ServerDataEvent
import bus.StopProxyEvent
import channels.ChannelSupport
import com.airbnb.lottie.LottieDrawable
import com.pelderio.v2ray.app.App
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.dto.LocationModel
import com.pelderio.v2ray.app.services.ConnectionTimerService
import com.pelderio.v2ray.app.ui.cv.ButtonRegular
import com.pelderio.v2ray.app.ui.cv.TextViewBold
import com.pelderio.v2ray.app.ui.cv.TextViewRegular
import com.pelderio.v2ray.app.utils.AppUtils
import com.pelderio.v2ray.app.utils.DeviceChecks
import com.pelderio.v2ray.app.utils.NetworkChangeReceiver
import com.pelderio.v2ray.app.utils.NetworkStateListener
import com.pelderio.v2ray.app.v2ray.service.V2RayServiceManager
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import common.BadPingDialogBinding
import service.ServiceCommands
import compat.ApiCompat
import core.MmkvManager
import core.V2RayHelper
import databinding.ActivityMainBinding
import dialogs.ExitDialogBinding
import handlers.MainCallbacks
import homeui.AnimationLoadedListener
import homeui.ConfigObserver
import homeui.CopyAssetsTask
import homeui.DialogActionListener
import homeui.DismissClickListener
import homeui.EventConsumer
import homeui.EventHandler
import homeui.FetchDataTask
import homeui.LoadingStateRunnable
import homeui.MainActivityCallbacks
import homeui.MainClickListener
import homeui.MainRunnable
import homeui.MenuAdapter
import homeui.MigrateLegacyTask
import homeui.RecyclerItemClickListener
import homeui.SettingsConfigTask
import homeui.UpdateClickListener
import java.util.Locale
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import menu.MenuActions
import model.MenuItem
import model.UpdateInfo
import prefs.AppPreference
import startup.Startup
import app.splash.MmkvStoreSupplier
import app.util.CompositeAdapter

/**
 * Also serves as the listener for earned rewards and as the NetworkStateListener that
 * NetworkChangeReceiver.listener points at from onResume until onDestroy.
 */
class MainActivity : HostActivity(), OnUserEarnedRewardListener, NetworkStateListener {

    /**
     * Set in onCreate and cleared in onDestroy. Most UI methods dereference it with !!, so after
     * onDestroy they throw; the ones wrapped in try only log the error.
     */
    var binding: ActivityMainBinding? = null

    val networkChangeReceiver = NetworkChangeReceiver()
    val logTag: String = "MainActivity"
    private val mainViewModel: MainViewModel by viewModels()
    /**
     * Both stores are opened lazily on first use. startV2Ray reads "SELECTED_SERVER" from
     * serverStore, and connectV2ray reads "pref_mode" from settingsStore.
     */
    val serverStore: Lazy<MMKV?> = lazy(MmkvStoreSupplier.mainStore)
    val settingsStore: Lazy<MMKV?> = lazy(MmkvStoreSupplier.settingStore)
    /**
     * Registered while the activity is being constructed, because result launchers must be
     * registered before the activity starts. The result of the system VPN consent screen goes to
     * MainActivityCallbacks.
     */
    val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainActivityCallbacks(this))
    /**
     * -1 means no server is being tried. tryNextServer compares this value with the pending
     * location's last server index and publishes the next index. For example, with three servers
     * (lastIndex 2), index 0 leads to an event for index 1, and index 2 ends the attempt.
     */
    var serverTrialIndex: Int = -1
    /**
     * Each MainActivityReceiver gets a different number. registerReceivers fixes which action each
     * one hears, and onDestroy unregisters all of them.
     */
    val activityReceiver = MainActivityReceiver(this, 2)
    var downloadSpeed: String = ""
    var uploadSpeed: String = ""
    val speedReceiver = MainActivityReceiver(this, 5)
    val stopReceiver = MainActivityReceiver(this, 4)
    val startNotificationReceiver = MainActivityReceiver(this, 3)
    val connectedReceiver = MainActivityReceiver(this, 0)
    val connectReceiver = MainActivityReceiver(this, 1)
    val timerReceiver = MainActivityReceiver(this, 6)
    val DEFAULT_MODE = 1
    /**
     * Launched only by askNotificationPermission. The grant or denial result is handed to
     * MainCallbacks.
     */
    val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), MainCallbacks(7))
    @JvmField
    val smartDisconnectAdCallback = FullScreenAdCallback(this, 3)
    @JvmField
    val disconnectAdCallback = FullScreenAdCallback(this, 2)
    val connectAdCallback = FullScreenAdCallback(this, 1)

    /**
     * onStop sets this flag and onResume clears it, together with isPaused.
     */
    @JvmField
    var isStopped = false
    var isPaused = false // To check if the activity is paused
    /**
     * showConnectingState sets it to true, and both showConnectedState and showDisconnectedState
     * reset it. onStop reads it to decide whether to send the stop broadcast.
     */
    var isConnecting = false

    var bindingHelper: Any? = null
    var notificationBuilder: NotificationCompat.Builder? = null
    var notificationManagerInstance: NotificationManager? = null

    /**
     * selectedLocation describes the live connection, while fallbackLocation is what
     * openConnectionStatus reads when it reports a disconnected state.
     */
    var selectedLocation: LocationModel? = null
    var fallbackLocation: LocationModel? = null
    /**
     * Assigned at the start of onCreate. startTimer checks whether it is initialized, and
     * stopTimer relies on its own catch if it is not.
     */
    lateinit var timerServiceIntent: Intent
    var timerSeconds = 0

    @JvmField
    var connectInterstitialAd: InterstitialAd? = null
    @JvmField
    var smartDisconnectInterstitialAd: InterstitialAd? = null
    @JvmField
    var connectAdShowing = false
    /**
     * Both interstitial loaders set this before they request an ad. onStop combines it with
     * isConnectionActive.
     */
    @JvmField
    var connectAdRequested = false
    @JvmField
    var disconnectInterstitialAd: InterstitialAd? = null
    /**
     * When this is true, onStop closes the current dialog instead of sending the stop broadcast.
     */
    @JvmField
    var adDialogVisible = false
    /**
     * Holds the most recent dialog opened by showLoadingDialog or showConnectionProgressDialog.
     * dismissDialog closes it and forgets it.
     */
    var currentDialog: Dialog? = null
    @JvmField
    var rewardDialog: Dialog? = null
    @JvmField
    var rewardDialogBinding: RewardDialogBinding? = null
    var pendingLocation: LocationModel? = null
    /**
     * Index into the chosen location's servers list. openConnectionStatus reads it, and
     * showDisconnectedState resets it to 0.
     */
    var selectedServerIndex = 0
    /**
     * Ping of the chosen server. Zero or a negative value makes showConnectedState show the
     * speed-unknown text instead of a millisecond value.
     */
    var selectedServerSpeed = 0L
    var isConnectionAttemptPending = false

    @JvmField
    var rewardedInterstitialAd: RewardedInterstitialAd? = null // nullable to be able to reset it

    var consentInformation: ConsentInformation? = null
    var consentForm: ConsentForm? = null

    /**
     * Assigned by setupMenuItems, which setupMenu calls during onCreate.
     */
    lateinit var adapter: MenuAdapter

    /**
     * onDestroy reads both subscriptions without checking them, so subscribeBus must have assigned
     * them before the activity is destroyed.
     */
    lateinit var stopProxyServiceDisposable: Disposable
    lateinit var passServerDataDisposable: Disposable

    /**
     * Moves the UI to the connected state. When restoreConnectionState passes true, the running
     * timer is kept and startTimer restarts the service from the saved CONNECTION_TIMER value. Any
     * other caller passes false, which resets the displayed time through stopTimer first.
     */
    fun showConnectedState(skipStartTimer: Boolean) {
        try {
            isConnecting = false

            if (!skipStartTimer) {
                stopTimer()
            }
            startTimer()
            binding!!.timerText.visibility = View.VISIBLE
            // A positive speed is formatted through the ping_ms string, so 85 is shown as that
            // template filled with "85". A speed of 0 falls back to the unknown text.
            if (selectedServerSpeed > 0L) binding!!.serverSpeedText.text =
                getString(R.string.ping_ms, selectedServerSpeed.toString())
            else binding!!.serverSpeedText.text = getText(R.string.speed_unknown)
            binding!!.serverSpeedText.visibility = View.VISIBLE
            binding!!.connectionInfoLayout.visibility = View.VISIBLE
            binding!!.statusText.setTextColor(ContextCompat.getColor(this, R.color.connecting_text))
            binding!!.connectLabel.text = getString(R.string.state_connected)

            // Posts LoadingStateRunnable to the UI thread, so this line does not depend on which
            // thread called it.
            setLoadingState(true)

            // The reward button appears only when ads are on, rewarded ads are active and a reward
            // unit id is stored.
            if (isRewardAdEnabled()) {
                binding!!.rewardButton.visibility = View.VISIBLE
            } else {
                binding!!.rewardButton.visibility = View.INVISIBLE
            }
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "changeUiStateToConnected", ex, "")
        }
    }

    /**
     * Moves the UI to the disconnected state and tears down the connection: preferences, timer,
     * core and any open full-screen dialog.
     */
    fun showDisconnectedState() {
        try {
            // Copies the base limit back over the increased one, so a doubled limit from a reward
            // lasts for one connection only. For example, a base of 30 raised to 60 by a reward
            // becomes 30 again here.
            val connectionLimit = AppPreference.USER_CONNECTION_LIMIT.getInt()
            AppPreference.USER_CONNECTION_LIMIT_INCREASED.setInt(connectionLimit)
            binding!!.rewardButton.visibility = View.INVISIBLE

            isConnecting = false
            stopTimer()
            selectedLocation = null
            // Clearing the saved location and speed stops restoreConnectionState from bringing
            // back a connected UI on the next launch.
            AppPreference.SELECTED_LOCATION.setString(null)
            AppPreference.SELECTED_SERVER_SPEED.setLong(0L)
            selectedServerIndex = 0
            binding!!.downloadSpeedText.text = "0 Mbp/s"
            binding!!.uploadSpeedText.text = "0 Mbp/s"
            binding!!.statusText.text = getString(R.string.state_disconnected)
            binding!!.statusText.setTextColor(ContextCompat.getColor(this, R.color.disconnected_text))

            // Stores the disconnected preferences and stops the core before the text and loading
            // state change.
            disconnectV2ray()

            setLoadingState(false)

            binding!!.connectLabel.text = getString(R.string.state_disconnected)

            binding!!.timerText.visibility = View.VISIBLE

            binding!!.serverSpeedText.visibility = View.VISIBLE
            binding!!.serverSpeedText.text = getText(R.string.speed_unknown)

            binding!!.connectionInfoLayout.visibility = View.VISIBLE

            binding!!.rewardButton.visibility = View.INVISIBLE

            // Closes a loading or progress dialog that may still be open from a connect or
            // disconnect attempt.
            dismissDialog()
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "changeUiStateToDisConnected", ex, "")
        }
    }

    /**
     * Rebuilds the UI from stored preferences when the screen is created. The cases are checked in
     * order, and the first match wins.
     */
    fun restoreConnectionState() {
        // When a smart connection is live and the smart-disconnect ad is set up with a unit id,
        // the UI is left exactly as the layout built it.
        if (AppPreference.SMART_VPN_CONNECTED.getBoolean(false) && AppPreference.IS_DIS_CONNECTED_SMART_AD_ENABLED.getBoolean(
                false
            ) && AppPreference.DIS_CONNECTED_SMART_INT_ID.getString() != null
        ) {
            return
        }

        // Not active: the increased limit goes back to the base value and the saved timer is
        // zeroed, but the UI is not touched.
        if (!isConnectionActive()) {
            val connectionLimit = AppPreference.USER_CONNECTION_LIMIT.getInt()
            AppPreference.USER_CONNECTION_LIMIT_INCREASED.setInt(connectionLimit)
            AppPreference.CONNECTION_TIMER.setInt(0)
        } else if (AppPreference.SELECTED_LOCATION.getString() != null) {
            selectedLocation = Gson().fromJson(
                AppPreference.SELECTED_LOCATION.getString(), LocationModel::class.java
            ) as LocationModel
            // The restored location is kept as the fallback too, so a disconnected
            // openConnectionStatus has data after a restart.
            fallbackLocation = selectedLocation // store as fallback
            selectedServerSpeed = AppPreference.SELECTED_SERVER_SPEED.getLong()
            // Passes true so the timer keeps counting from the saved value instead of restarting
            // at zero.
            showConnectedState(true)
        } else if (!AppPreference.SMART_VPN_CONNECTED.getBoolean(false)) {
            showDisconnectedState()
        }
    }

    /**
     * Shares a store link as plain text through the system chooser. A non-empty GOOGLE_PLAY_LINK
     * preference replaces the built-in link.
     */
    fun shareApp() {
        try {
            var link =
                "https://play.google.com/store/apps/details?id=com.example.vpnapp"
            val storedLink = AppPreference.GOOGLE_PLAY_LINK.getString()
            if (!storedLink.isNullOrEmpty()) {
                link = AppPreference.GOOGLE_PLAY_LINK.getString()!!
            }

            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n$link")
            shareIntent.type = "text/plain"
            startActivity(Intent.createChooser(shareIntent, null))

        } catch (ex: Exception) {
            AppUtils.logError(logTag, "setupMenuRecyclerview", ex, "googlePlayLink")
        }
    }

    /**
     * The unit id is read with !! before the loading dialog opens. A missing id therefore throws,
     * is logged, and leaves no dialog on screen.
     */
    fun loadDisconnectInterstitial() {
        try {
            val adUnitId = AppPreference.DIS_CONNECTED_SMART_INT_ID.getString()!!
            val adRequest = AdManagerAdRequest.Builder().build()
            showLoadingDialog()
            // The load result goes to InterstitialLoadHandler, which is given this activity and
            // the number 4.
            InterstitialAd.load(this, adUnitId, adRequest, InterstitialLoadHandler(this, 4))
        } catch (e: Exception) {
            AppUtils.logError(logTag, "loadInterstitialConnectByVPN", e, "")
        }
    }

    /**
     * Builds the update prompt from the downloaded settings. The version and time are recorded
     * before the views are checked, so the prompt counts as shown even if building it throws.
     */
    fun showUpdateDialog(settings: UpdateInfo) {
        val isForceUpdate = settings.update.forceUpdate
        val newUpdateVersion = settings.update.version
        AppPreference.SHOWED_APP_VERSION_UPDATE.setFloat(newUpdateVersion)

        AppPreference.LAST_UPDATE_TIME.setLong(System.currentTimeMillis())

        val dialog = Dialog(this)
        dialog.window?.setDimAmount(0.4f)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val dialogView = dialog.layoutInflater.inflate(R.layout.dialog_update, null, false)
        // missingId always holds the view being looked up. The first lookup that returns null
        // skips to the throw at the end, which names that view. For example, if btnUpdate is
        // absent, the message names btnUpdate.
        var missingId = R.id.btnIgnore
        val ignoreButton = ViewBindings.findChildViewById(dialogView, R.id.btnIgnore) as ButtonRegular?
        if (ignoreButton != null) {
            missingId = R.id.btnUpdate
            val updateButton = ViewBindings.findChildViewById(dialogView, R.id.btnUpdate) as ButtonRegular?
            if (updateButton != null) {
                missingId = R.id.ivClose
                val closeImage = ViewBindings.findChildViewById(dialogView, R.id.ivClose) as ImageView?
                if (closeImage != null) {
                    missingId = R.id.tvDialogTitle
                    val title = ViewBindings.findChildViewById(dialogView, R.id.tvDialogTitle) as TextViewBold?
                    if (title != null) {
                        val rootView = dialogView as ConstraintLayout
                        // A forced update hides the ignore button and blocks back and outside
                        // taps, so only the update button is left.
                        if (isForceUpdate) {
                            dialog.setCancelable(false)
                            dialog.setCanceledOnTouchOutside(false)
                            ignoreButton.visibility = View.GONE
                        } else {
                            dialog.setCancelable(true)
                            dialog.setCanceledOnTouchOutside(false)
                        }

                        updateButton.setOnClickListener(
                            UpdateClickListener(
                                dialog,
                                settings,
                                this
                            )
                        )
                        ignoreButton.setOnClickListener(DismissClickListener(dialog, 2))
                        val screenWidth = resources.displayMetrics.widthPixels
                        // The dialog takes 90 percent of the screen width; on a 1080-pixel-wide
                        // screen that is 972 pixels.
                        val newWidth = (screenWidth.toDouble() * 0.9).toInt()
                        dialog.setContentView(rootView)
                        val layoutParams = rootView.layoutParams
                        layoutParams.width = newWidth
                        rootView.layoutParams = layoutParams
                        // A forced update must stay non-cancelable
                        dialog.setCancelable(!isForceUpdate)
                        dialog.show()
                        return
                    }
                }
            }
        }

        val resourceName = dialogView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Shows a non-cancelable result dialog after a ping test. The two buttons hand this activity
     * to DialogActionListener with the numbers 2 and 3.
     */
    fun showBadPingDialog(ping: Long, errorText: String) {
        try {
            val dialog = Dialog(this)
            val dialogBinding = BadPingDialogBinding.inflate(dialog.layoutInflater)
            val rootView = dialogBinding.container
            dialog.setContentView(dialogBinding.root)
            val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            val layoutParams = rootView.layoutParams
            layoutParams.width = width
            rootView.layoutParams = layoutParams
            dialog.window?.setDimAmount(0.4f)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // A ping of 9000 or more is reported as bad. A ping of exactly 0 means no working
            // config was found. Any other value is shown after errorText.
            dialogBinding.messageText.text = when {
                ping >= 9000L -> "Bad Ping!  - " + ping + " Ms"
                ping == 0L -> "There is no stable config for your network!"
                else -> errorText + " " + ping
            }
            dialogBinding.positiveButton.setOnClickListener(DialogActionListener(dialog, this, 2))
            dialogBinding.negativeButton.setOnClickListener(DialogActionListener(dialog, this, 3))

            // Back and outside taps cannot close it, so one of the two buttons has to be pressed.
            dialog.setCancelable(false)
            dialog.show()
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "showExitDialog", ex, "")
        }
    }

    fun loadConsentForm() {
        try {
            // The UMP call takes a success listener and a failure listener; here these are
            // MainActivityCallbacks and MainCallbacks(6).
            UserMessagingPlatform.loadConsentForm(this, MainActivityCallbacks(this), MainCallbacks(6))
        } catch (e: Exception) {
            AppUtils.logError(logTag, "loadForm", e, "")
        }
    }

    companion object {
        const val INITIAL_CODE = 0

        /**
         * Called when a connection attempt with the current server ends. It either gives up or
         * asks for the pending location's next server through RxBus.
         */
        @JvmStatic
        fun tryNextServer(activity: MainActivity) {
            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork
            val hasUsableTransport = network != null && try {
                val caps = cm.getNetworkCapabilities(network)!!
                // A missing capabilities object throws on the !! and is treated as no usable
                // network.
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            } catch (ex: Exception) {
                false
            }
            // Without a usable network the trial state is cleared and the core is stopped, without
            // going on to other servers.
            if (!hasUsableTransport) {
                activity.serverTrialIndex = -1
                activity.pendingLocation = null
                activity.isConnectionAttemptPending = false
                activity.disconnectV2ray()
                return
            }
            val pendingLocation = activity.pendingLocation
            if (pendingLocation != null) {
                val lastIndex = pendingLocation.servers.lastIndex
                // Checked before any increment, so the index stays between 0 and lastIndex. An
                // empty servers list has lastIndex -1, which matches the idle value -1 and ends
                // the attempt at once.
                if (activity.serverTrialIndex == lastIndex) {
                    // All servers of the location have been tried
                    activity.serverTrialIndex = -1
                    activity.pendingLocation = null
                    activity.isConnectionAttemptPending = false
                    activity.disconnectV2ray()
                    // runOnUiThread makes the runnable run on the main thread, whichever thread
                    // called this method.
                    activity.runOnUiThread(MainRunnable(activity, 1))
                } else {
                    // Try next server
                    V2RayHelper.stopV2Ray(activity)
                    // The current core is stopped before the event is published. The
                    // ServerDataEvent subscriber set up in subscribeBus then receives the location
                    // together with the next index.
                    RxBus.publisher.onNext(ServerDataEvent(pendingLocation, activity.serverTrialIndex + 1))
                }
            } else {
                // With no pending location there is nothing left to try, so the attempt is reset
                // and the core is stopped.
                activity.serverTrialIndex = -1
                activity.pendingLocation = null
                activity.isConnectionAttemptPending = false
                activity.disconnectV2ray()
            }
        }

        @JvmStatic
        fun openConnectionStatus(activity: MainActivity, isConnected: Boolean) {
            // A disconnected status reads fallbackLocation and a connected one selectedLocation.
            // selectedServerIndex must be within the chosen location's server list, or get throws.
            val location = if (!isConnected) activity.fallbackLocation else activity.selectedLocation
            val countryName = location?.name ?: ""
            val flagUrl = location?.flagUrl ?: ""
            // When the location is null, every value falls back to an empty string before it goes
            // into the status intent.
            val ping = location?.servers?.get(activity.selectedServerIndex)?.ping ?: ""
            val name = location?.servers?.get(activity.selectedServerIndex)?.name ?: ""

            activity.startActivity(CompositeAdapter.createConnectionIntent(activity, name, countryName, flagUrl, ping, isConnected))
        }

        /**
         * Static twin of loadInterstitialByVpn. It differs only in the number given to
         * InterstitialLoadHandler.
         */
        @JvmStatic
        fun loadConnectInterstitial(activity: MainActivity) {
            try {
                // The request time is saved before loading, even if the load fails afterwards.
                AppPreference.LAST_CONNECT_ADS_TIME.setLong(System.currentTimeMillis())
                val adUnitId = AppPreference.INTERSTITIAL_CONNECT_AD_UNIT.getString()!!
                val adRequest = AdManagerAdRequest.Builder().build()
                activity.connectAdRequested = true
                activity.showConnectionProgressDialog(1)
                InterstitialAd.load(activity, adUnitId, adRequest, InterstitialLoadHandler(activity, 0))
            } catch (e: Exception) {
                AppUtils.logError(activity.logTag, "loadInterstitialConnectByVPN", e, "")
                // If the request cannot be made, the connected broadcast is sent at once.
                // connectedReceiver listens for that broadcast.
                activity.broadcastConnectedState()
            }
        }

        @JvmStatic
        fun isConnectAdEnabled(): Boolean {
            // All three conditions must hold. A null or empty connect unit id turns the ad off
            // even when both flags are on.
            return AppPreference.SHOW_ADMOB_ADS.getBoolean() && AppPreference.INT_CON_ACTIVE.getBoolean() && !AppPreference.INTERSTITIAL_CONNECT_AD_UNIT.getString().isNullOrEmpty()
        }

        @JvmStatic
        fun isRewardAdEnabled(): Boolean {
            return AppPreference.SHOW_ADMOB_ADS.getBoolean() && AppPreference.REW_ACTIVE.getBoolean() && !AppPreference.REWARD_AD_UNIT.getString().isNullOrEmpty()
        }
    }

    /**
     * Back never closes the screen directly, because super is not called. It opens an exit dialog
     * whose exit button is handled by DialogActionListener with the number 0.
     */
    override fun onBackPressed() {
        try {
            val dialog = Dialog(this)
            dialog.window?.setDimAmount(0.4f)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val dialogBinding = ExitDialogBinding.inflate(dialog.layoutInflater)
            val dialogView = dialogBinding.container

            dialogBinding.exitButton.setOnClickListener(DialogActionListener(dialog, this, 0))
            val screenWidth = resources.displayMetrics.widthPixels
            val newWidth = (screenWidth.toDouble() * 0.9).toInt()

            dialog.setContentView(dialogBinding.root)
            val layoutParams = dialogView.layoutParams

            layoutParams.width = newWidth
            dialogView.layoutParams = layoutParams
            dialog.setCancelable(true)
            dialog.show()
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "showExitDialog", ex, "")
        }
    }

    /**
     * Builds the base context for the language in App.language. It also sets that locale as the
     * JVM default, so later formatting uses the same language.
     */
    override fun attachBaseContext(context: Context?) {
        var newBase = context
        val locale = Locale(App.language)
        Locale.setDefault(locale)
        // A null context, or one without resources, is passed through unchanged. Otherwise the
        // configuration object gets the locale, and a context built from it is used instead.
        val configuration = context?.resources?.configuration
        if (configuration != null) {
            configuration.setLocale(locale)
            val localizedContext = context.createConfigurationContext(configuration)
            if (localizedContext != null) {
                newBase = localizedContext
            }
        }
        super.attachBaseContext(newBase)
    }

    /**
     * Stores the consent information before requesting an update, so the callbacks can read
     * consentInformation.
     */
    fun checkGdprConsent() {
        try {
            val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
            val info = UserMessagingPlatform.getConsentInformation(this)
            consentInformation = info

            info.requestConsentInfoUpdate(this, params, MainActivityCallbacks(this), MainCallbacks(5))
        } catch (e: Exception) {
            AppUtils.logError(logTag, "checkGDPR", e, "")
        }
    }

    /**
     * Wipes the three MMKV stores and downloads fresh data, but only when the active network uses
     * a cellular, Wi-Fi or VPN transport.
     */
    fun fetchData() {
        try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val net = cm.activeNetwork
            if (net != null) {
                val hasUsableTransport = try {
                    val nc = cm.getNetworkCapabilities(net)!!
                    nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                } catch (ex: Exception) {
                    false
                }
                if (hasUsableTransport) {
                    // All three stores are wiped before fetching. Without a usable network the data
                    // stays and only a toast is shown.
                    MmkvManager.defaultStorage()?.clearAll()
                    MmkvManager.serverStorage.value?.clearAll()
                    MmkvManager.settingsStorage.value?.clearAll()
                    // Launched on the lifecycle scope, so the fetch is cancelled when the activity
                    // is destroyed.
                    lifecycleScope.launch(block = FetchDataTask(this, null))
                    return
                }
            }
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // A failure here also clears the loading state, so the screen is not left showing
            // progress.
            setLoadingState(false)
            AppUtils.logError(logTag, "fetchData", e, "")
        }
    }

    fun connectV2ray() {
        try {
            // A missing mode counts as "VPN". Any other stored mode skips the system permission
            // step and starts the core directly.
            val mode = settingsStore.value?.decodeString("pref_mode") ?: "VPN"
            if (mode == "VPN") {
                // VpnService.prepare returns null when consent is already given. Otherwise its
                // intent opens the system dialog, and the result arrives through
                // vpnPermissionLauncher.
                val intent = VpnService.prepare(this)
                if (intent == null) startV2Ray()
                else vpnPermissionLauncher.launch(intent)
            } else {
                startV2Ray()
            }
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "connectV2ray", ex, "")
        }
    }

    fun createNotificationChannel() {
        ChannelSupport.ensureAvailable()
        val channel: NotificationChannel = ApiCompat.newNotificationChannel()
        ApiCompat.setupLights(channel)
        ApiCompat.setupVibration(channel)
        ApiCompat.setupVisibility(channel)
        // The channel is created through the notification manager cached by
        // obtainNotificationManager.
        obtainNotificationManager()?.createNotificationChannel(channel)
    }

    /**
     * Looks up the system service once and then returns the cached instance.
     */
    fun obtainNotificationManager(): NotificationManager? {
        if (notificationManagerInstance == null) {
            notificationManagerInstance = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return notificationManagerInstance
    }

    /**
     * Starts two independent IO coroutines, so asset copying and legacy migration can overlap and
     * may finish in either order.
     */
    fun copyAssetsAndMigrate() {
        try {
            val assetPath = V2RayHelper.userAssetPath(this)
            // launch returns at once, so this catch only covers failures to start the task, not
            // errors inside CopyAssetsTask.
            lifecycleScope.launch(Dispatchers.IO, block = CopyAssetsTask(this, assetPath, null))
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "copyAssets", ex, "")
        }
        try {
            lifecycleScope.launch(Dispatchers.IO, block = MigrateLegacyTask(this, null))
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "migrateLegacy", ex, "")
        }
    }

    /**
     * Registers all eight receivers. From API 33 (TIRAMISU) this goes through ApiCompat; below it
     * goes through ContextCompat with RECEIVER_NOT_EXPORTED. broadcastConnectedState and
     * broadcastStopService send two of these actions.
     */
    fun registerReceivers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, this.activityReceiver, IntentFilter("com.tddena.armiti.armitivp.action.activity"))
        } else {
            ContextCompat.registerReceiver(this, this.activityReceiver, IntentFilter("com.tddena.armiti.armitivp.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, this.timerReceiver, IntentFilter("com.tddena.armiti.armitivp.timerUpdated"))
        } else {
            ContextCompat.registerReceiver(this, this.timerReceiver, IntentFilter("com.tddena.armiti.armitivp.timerUpdated"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, this.speedReceiver, IntentFilter("PublishDownloadUploadSpeedIntentFilterArmitiVpn"))
        } else {
            ContextCompat.registerReceiver(this, this.speedReceiver, IntentFilter("PublishDownloadUploadSpeedIntentFilterArmitiVpn"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, this.stopReceiver, IntentFilter("StopV2rayServiceAndDisconnectIntentFilterArmitiVpn"))
        } else {
            ContextCompat.registerReceiver(this, this.stopReceiver, IntentFilter("StopV2rayServiceAndDisconnectIntentFilterArmitiVpn"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, this.startNotificationReceiver, IntentFilter("StartV2rayServiceAndShowNotificationIntentFilterArmitiVpn"))
        } else {
            ContextCompat.registerReceiver(this, this.startNotificationReceiver, IntentFilter("StartV2rayServiceAndShowNotificationIntentFilterArmitiVpn"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, this.networkChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        } else {
            // Below API 33 the network receiver uses the plain registerReceiver call, without the
            // not-exported flag the others get.
            this.registerReceiver(this.networkChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, this.connectedReceiver, IntentFilter("changeUiStateToConnectedBroadCastIntentFilterArmitiVpn"))
        } else {
            ContextCompat.registerReceiver(this, this.connectedReceiver, IntentFilter("changeUiStateToConnectedBroadCastIntentFilterArmitiVpn"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, this.connectReceiver, IntentFilter("connectV2rayBroadCastIntentFilterArmitiVpn"))
        } else {
            ContextCompat.registerReceiver(this, this.connectReceiver, IntentFilter("connectV2rayBroadCastIntentFilterArmitiVpn"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    fun getViewModel(): MainViewModel = mainViewModel

    /**
     * runOnUiThread runs the runnable right away on the main thread and posts it from any other
     * thread, so background tasks can call this method.
     */
    fun setLoadingState(state: Boolean) {
        runOnUiThread(LoadingStateRunnable(this, state))
    }

    /**
     * Builds the connection confirmation dialog, using the same missingId pattern as
     * showUpdateDialog. Confirm goes to DialogActionListener with the number 1; the other button
     * only dismisses the dialog.
     */
    fun showConfirmDialog() {
        val dialog = Dialog(this)
        val dialogView = dialog.layoutInflater.inflate(R.layout.dialog_confirm_connection, null, false)
        var missingId = R.id.btnDontAllow
        val dontAllowButton = ViewBindings.findChildViewById(dialogView, R.id.btnDontAllow) as ButtonRegular?
        if (dontAllowButton != null) {
            missingId = R.id.btnConfirmConnection
            val confirmButton = ViewBindings.findChildViewById(dialogView, R.id.btnConfirmConnection) as ButtonRegular?
            if (confirmButton != null) {
                val rootView = dialogView as ConstraintLayout
                missingId = R.id.ivCloseRequest
                val closeButton = ViewBindings.findChildViewById(dialogView, R.id.ivCloseRequest) as AppCompatImageView?
                if (closeButton != null) {
                    missingId = R.id.tvVpnDescription
                    val descriptionView = ViewBindings.findChildViewById(dialogView, R.id.tvVpnDescription) as TextViewRegular?
                    if (descriptionView != null) {
                        missingId = R.id.tvVpnTitle
                        val titleView = ViewBindings.findChildViewById(dialogView, R.id.tvVpnTitle) as TextViewBold?
                        if (titleView != null) {
                            val screenWidth = resources.displayMetrics.widthPixels
                            val newWidth = (screenWidth.toDouble() * 0.9).toInt()
                            dialog.setContentView(rootView)
                            val layoutParams = rootView.layoutParams
                            layoutParams.width = newWidth
                            rootView.layoutParams = layoutParams
                            dialog.window?.setDimAmount(0.4f)
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            confirmButton.setOnClickListener(DialogActionListener(dialog, this, 1))
                            dontAllowButton.setOnClickListener(
                                DismissClickListener(
                                    dialog,
                                    0
                                )
                            )
                            dialog.setCancelable(true)
                            dialog.show()
                            return
                        }
                    }
                }
            }
        }

        val resourceName = dialogView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Does nothing until onCreate has built the intent. The saved CONNECTION_TIMER value is put
     * into the intent as an extra each time the service is started.
     */
    fun startTimer() {
        try {
            if (this::timerServiceIntent.isInitialized) {
                this.timerServiceIntent.putExtra("com.tddena.armiti.armitivp.timeExtra", AppPreference.CONNECTION_TIMER.getInt())
                this.startService(this.timerServiceIntent)
            }
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "startTimer", ex, "")
        }
    }

    /**
     * The speed is saved before the broadcast so that restoreConnectionState reads the current
     * value after a restart.
     */
    fun broadcastConnectedState() {
        AppPreference.SELECTED_SERVER_SPEED.setLong(selectedServerSpeed)
        this.sendBroadcast(Intent("changeUiStateToConnectedBroadCastIntentFilterArmitiVpn"))
    }

    /**
     * Asks only on API 33 and above, only when the permission is missing, and only when no
     * rationale is due. When the system says a rationale should be shown, no request is made.
     */
    fun askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * Starting at progress 0 makes each connect attempt play the animation from its beginning.
     */
    fun startConnectAnimation() {
        binding!!.connectAnimation.progress = 0.0f
        // The animation loops until it is stopped elsewhere.
        binding!!.connectAnimation.repeatCount = LottieDrawable.INFINITE
        binding!!.connectAnimation.playAnimation()
    }

    fun stopTimer() {
        try {
            // The inner catch also covers a timer intent that was never initialized, so the
            // display below is still reset to zero.
            try {
                this.stopService(this.timerServiceIntent)
            } catch (ex: Exception) {
                AppUtils.logError(logTag, "stopTimer", ex, "")
            }
            // Only the on-screen counter is reset here; the saved CONNECTION_TIMER value is left
            // as it is.
            this.timerSeconds = 0
            binding!!.timerText.text = AppUtils.formatTime(this.timerSeconds)
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "resetTimer", ex, "")
        }
    }

    /**
     * stopReceiver listens for this action.
     */
    fun broadcastStopService() {
        sendBroadcast(Intent("StopV2rayServiceAndDisconnectIntentFilterArmitiVpn"))
    }

    /**
     * The preferences are written before the core is stopped, so they show the disconnected state
     * even if stopV2Ray throws. Storing true in CONNECTION_STATUS makes isConnectionActive depend
     * only on isRunning.
     */
    fun disconnectV2ray() {
        try {
            AppPreference.CONNECTION_TIMER.setInt(0)
            AppPreference.CONNECTION_STATUS.setBoolean(true)
            AppPreference.SMART_VPN_CONNECTED.setBoolean(false)
            V2RayHelper.stopV2Ray(this)
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "disConnectV2ray", ex, "")
        }
    }

    fun markSmartVpnDisconnected() {
        AppPreference.SMART_VPN_CONNECTED.setBoolean(false)
        disconnectV2ray()
    }

    /**
     * isRunning is reset to false first, so until a message says otherwise, isConnectionActive
     * relies only on the stored status.
     */
    fun initViewModelObservers() {
        val vm = getViewModel()
        vm.isRunning.value = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val app = vm.getApplication<App>()
            // The message receiver is registered on the Application, not on this activity, so it
            // is not one of the receivers that onDestroy unregisters.
            ApiCompat.registerAppReceiverCompat(app, vm.messageReceiver, IntentFilter("com.tddena.armiti.armitivp.action.activity"))
        } else {
            ContextCompat.registerReceiver(vm.getApplication<App>(), vm.messageReceiver, IntentFilter("com.tddena.armiti.armitivp.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        ServiceCommands.sendCommand(vm.getApplication<App>(), 1)
        // Observing with this activity as lifecycle owner stops delivery to ConfigObserver once
        // the activity is destroyed.
        getViewModel().settingsConfig.observe(this, ConfigObserver())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any preference or view work.
        Startup.initialize()

        try {
            // Built before anything else because startTimer, stopTimer and the UI-state methods
            // depend on it.
            this.timerServiceIntent = Intent(this.applicationContext, ConnectionTimerService::class.java)

            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding!!.root)

            // Speed display is switched on in the settings store every time the screen is created.
            getViewModel().settingsStorage.encode("pref_speed_enabled", true)

            try {
                // API 26 alone is left unspecified; every other level locks the screen to
                // portrait. A failure is logged and setup continues.
                requestedOrientation =
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (ex: Exception) {
                AppUtils.logError(logTag, "OnCreate", ex, "")
            }

            if (AppUtils.isUnsupportedDevice() || DeviceChecks.isBlocked.value) {
                // finish only schedules the close, so the rest of this method still runs for this
                // instance.
                finish()
                Toast.makeText(applicationContext, getString(R.string.device_not_supported), Toast.LENGTH_LONG).show()
            }

            initViews()

            try {
                askNotificationPermission()
            } catch (ex: Exception) {
                AppUtils.logError(logTag, "askNotificationPermission", ex, "")
            }

            val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork != null) {
                val hasUsableTransport = try {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)!!
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                } catch (ex: Exception) {
                    false
                }
                // Firebase is started only when a cellular, Wi-Fi or VPN network is active.
                if (hasUsableTransport) {
                    initFirebase()
                }
            }
            copyAssetsAndMigrate()
            subscribeBus()
            registerReceivers()
            setupMenu()
            initViewModelObservers()
            // Must come after initViewModelObservers, because isConnectionActive reads the
            // isRunning value that method has just reset.
            restoreConnectionState()
            // Consent is checked only when the GDPR flag is on.
            if (AppPreference.IS_GDPR_ACTIVE.getBoolean()) {
                checkGdprConsent()
            }
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "onCreate", ex, "")
        }
    }

    override fun onDestroy() {
        // Both disposables are released so RxBus no longer calls into a destroyed activity.
        if (!passServerDataDisposable.isDisposed) {
            this.passServerDataDisposable.dispose()
        }
        if (!stopProxyServiceDisposable.isDisposed) {
            this.stopProxyServiceDisposable.dispose()
        }
        binding = null
        smartDisconnectInterstitialAd = null
        disconnectInterstitialAd = null
        rewardedInterstitialAd = null
        // Unregisters the same eight receivers that registerReceivers added. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        unregisterReceiver(this.timerReceiver)
        unregisterReceiver(this.speedReceiver)
        unregisterReceiver(this.stopReceiver)
        unregisterReceiver(this.networkChangeReceiver)
        unregisterReceiver(this.startNotificationReceiver)
        unregisterReceiver(this.connectedReceiver)
        unregisterReceiver(this.connectReceiver)
        unregisterReceiver(this.activityReceiver)
        // The static network-change listener lets go of this screen, so it is neither kept nor called.
        if (NetworkChangeReceiver.listener === this) {
            NetworkChangeReceiver.listener = null
        }
        super.onDestroy()
    }

    /**
     * ServerDataEvent, such as the one tryNextServer publishes, goes to EventHandler 0, and
     * StopProxyEvent goes to EventHandler 1. The returned subscriptions are kept for onDestroy.
     */
    fun subscribeBus() {
        try {
            passServerDataDisposable =
                RxBus.listen(ServerDataEvent::class.java).subscribe(EventConsumer(0, EventHandler(this, 0)))
            stopProxyServiceDisposable =
                RxBus.listen(StopProxyEvent::class.java).subscribe(EventConsumer(1, EventHandler(this, 1)))
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "subscribeBus", ex, "")
        }
    }

    fun initViews() {
        try {
            binding!!.rewardButton.setOnClickListener(MainClickListener(this, 0))

            // The shown version is the label resource followed by a version number written
            // directly into the code.
            val version = this.resources.getString(R.string.version_label) + " " + "1.4"
            binding!!.versionText.text = version
            binding!!.toolbar.backIcon.visibility = View.VISIBLE
            binding!!.toolbar.endIcon.visibility = View.VISIBLE
            binding!!.locationLayout.setOnClickListener(MainClickListener(this, 1))
            binding!!.settingsButton.setOnClickListener(MainClickListener(this, 2))
            binding!!.drawerButton.setOnClickListener(MainClickListener(this, 3))
            binding!!.connectAnimation.setOnClickListener(MainClickListener(this, 4))
            // The Lottie file is named in the code. AnimationLoadedListener runs once its
            // composition has loaded.
            binding!!.connectAnimation.setAnimation("connecting_1.json")
            binding!!.connectAnimation.addLottieOnCompositionLoadedListener(AnimationLoadedListener(this))

        } catch (e: Exception) {
            AppUtils.logError(logTag, "initViews", e, "")
        }
    }

    fun setupMenu() {
        try {
            binding!!.menuRecyclerView.layoutManager = LinearLayoutManager(this)
            binding!!.menuRecyclerView.setHasFixedSize(true)
            // Taps on rows are caught by a touch listener on the list rather than by the adapter;
            // MenuActions(this, 9) handles them.
            binding!!.menuRecyclerView.addOnItemTouchListener(RecyclerItemClickListener(this, MenuActions(this, 9)))
            setupMenuItems()

            binding!!.toolbar.backIcon.setOnClickListener(MainClickListener(this, 5))
            binding!!.toolbar.endIcon.setOnClickListener(MainClickListener(this, 6))
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "setupMenuRecyclerview", ex, "")
        }
    }

    /**
     * Fills the side menu with five entries in a fixed order; the list order is the order of the
     * rows shown.
     */
    fun setupMenuItems() {
        val connection = MenuItem(
            R.drawable.ic_menu_connection,
            this.resources.getString(R.string.menu_connection)
        )
        val shareTheApp =
            MenuItem(
                R.drawable.ic_menu_share,
                this.resources.getString(R.string.menu_share_app)
            )
        val privacyPolicy =
            MenuItem(
                R.drawable.ic_menu_privacy,
                this.resources.getString(R.string.menu_privacy_policy)
            )
        val telegramChannels =
            MenuItem(
                R.drawable.ic_menu_telegram,
                this.resources.getString(R.string.menu_telegram)
            )
        val options =
            MenuItem(
                R.drawable.ic_menu_options,
                this.resources.getString(R.string.menu_options)
            )
        val menuItems = arrayListOf(
            connection,
            shareTheApp,
            privacyPolicy,
            telegramChannels,
            options
        )
        val menuAdapter = MenuAdapter()
        menuAdapter.items = menuItems
        this.adapter = menuAdapter
        binding!!.menuRecyclerView.adapter = this.adapter
        this.adapter.notifyDataSetChanged()
    }

    fun initFirebase() {
        try {
            FirebaseAnalytics.getInstance(this)
            // The messaging token is fetched asynchronously, and MainActivityCallbacks receives
            // the completed task.
            FirebaseMessaging.getInstance().token.addOnCompleteListener(MainActivityCallbacks(this))
        } catch (e: Exception) {
            AppUtils.logError(logTag, "initFireBase", e, "FirebaseMessaging.getInstance()")
        }
    }

    fun startV2Ray() {
        try {
            // Without a selected server entry nothing is started, and the method returns without
            // any message.
            val selectedServer = serverStore.value?.decodeString("SELECTED_SERVER")
            if (selectedServer.isNullOrEmpty()) {
                return
            }
            V2RayServiceManager.startV2Ray(this)
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "startV2Ray", ex, "")
        }
    }

    /**
     * Saves the request time, marks the connect ad as requested and shows the connecting progress
     * dialog before loading. If the request cannot be made, it falls back to the connected
     * broadcast.
     */
    fun loadInterstitialByVpn() {
        try {
            AppPreference.LAST_CONNECT_ADS_TIME.setLong(System.currentTimeMillis())
            val adUnitId = AppPreference.INTERSTITIAL_CONNECT_AD_UNIT.getString()!!
            val adRequest = AdManagerAdRequest.Builder().build()
            this.connectAdRequested = true
            showConnectionProgressDialog(1)
            InterstitialAd.load(this, adUnitId, adRequest, InterstitialLoadHandler(this, 1))
        } catch (e: Exception) {
            AppUtils.logError(logTag, "loadInterstitialConnectByVPN", e, "")
            broadcastConnectedState()
        }
    }

    /**
     * Moves the UI to the connecting state and begins a connection, with or without a connect ad
     * first.
     */
    fun showConnectingState() {
        try {
            isConnecting = true

            binding!!.connectionInfoLayout.visibility = View.GONE
            binding!!.connectLabel.text = getString(R.string.state_connecting)
            binding!!.statusText.setTextColor(ContextCompat.getColor(this, R.color.connecting_text))
            binding!!.timerText.visibility = View.INVISIBLE
            binding!!.serverSpeedText.visibility = View.INVISIBLE

            startConnectAnimation()

            // The ad is loaded first only when LOAD_ADS_BY_VPN is off and ads are on and enabled.
            // Every other case connects at once; for example, LOAD_ADS_BY_VPN set to true goes
            // straight to connectV2ray.
            if (!AppPreference.LOAD_ADS_BY_VPN.getBoolean() && AppPreference.SHOW_ADMOB_ADS.getBoolean() && isConnectAdEnabled()) {
                loadInterstitialByVpn()
            } else if (!AppPreference.SHOW_ADMOB_ADS.getBoolean()) {
                connectV2ray()
            } else {
                connectV2ray()
            }
        } catch (ex: Exception) {
            AppUtils.logError(logTag, "changeUiStateToConnecting", ex, "")
        }
    }

    /**
     * True when the stored status is false or the view model reports that the core is running. For
     * example, after disconnectV2ray stores true, this returns true only if isRunning is true.
     */
    fun isConnectionActive(): Boolean {
        return !AppPreference.CONNECTION_STATUS.getBoolean() || this.getViewModel().isRunning.value == true
    }

    override fun onResume() {
        super.onResume()

        this.getViewModel().refresh()
        this.isPaused = false
        this.isStopped = false
        this.getViewModel().refresh()

        // Pointing the static listener at this screen makes NetworkChangeReceiver report to it;
        // onDestroy clears it only while it still points here.
        NetworkChangeReceiver.listener = this

        val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        if (network != null) {
            val hasUsableTransport = try {
                val caps = cm.getNetworkCapabilities(network)!!
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            } catch (ex: Exception) {
                false
            }
            if (hasUsableTransport) {
                try {
                    // The settings are reloaded on every resume that has a usable network.
                    lifecycleScope.launch(block = SettingsConfigTask(this, null))
                } catch (ex: Exception) {
                    AppUtils.logError(logTag, "getSettingsConfigAndSetup", ex, "")
                }
            }
        }

        // On the first connection, with rewarded ads enabled, MainRunnable 0 runs one second later
        // unless the activity is finishing.
        if (isConnectionActive() && AppPreference.IS_FIRST_CONNECTION.getBoolean() && isRewardAdEnabled()) {
            if (!isFinishing) {
                Handler(Looper.getMainLooper()).postDelayed(
                    MainRunnable(this,
                        0), 1000L
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()

        this.isPaused = true
    }

    override fun onStop() {
        super.onStop()
        this.isStopped = true

        // Nothing happens here when ads are off.
        if (AppPreference.SHOW_ADMOB_ADS.getBoolean()) {
            if (adDialogVisible) {
                this.dismissDialog()
            } else if (isConnecting || isConnectionActive() && connectAdRequested) {
                this.broadcastStopService()
            }
        }
    }

    fun dismissDialog() {
        this.currentDialog?.dismiss()
        this.currentDialog = null
    }

    /**
     * Doubles the increased limit for each reward. For example, 30 becomes 60 and then 120 after a
     * second reward; showDisconnectedState brings it back to the base value.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        try {
            val newLimit = AppPreference.USER_CONNECTION_LIMIT_INCREASED.getInt() * 2
            AppPreference.USER_CONNECTION_LIMIT_INCREASED.setInt(newLimit)
            binding!!.rewardButton.visibility = View.INVISIBLE
            Toast.makeText(this, R.string.reward_earned, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A full-screen, non-cancelable spinner. The only way to close it is dismissDialog, because it
     * is stored as currentDialog.
     */
    fun showLoadingDialog() {
        val dialog = Dialog(this, R.style.FullScreenDialog)
        currentDialog = dialog

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.apply {
            setDimAmount(0.4f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog fills the screen.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        val rootView = dialog.layoutInflater.inflate(R.layout.dialog_loading, null, false)
            ?: throw NullPointerException("rootView")

        dialog.setContentView(rootView as ConstraintLayout)
        dialog.show()
    }

    /**
     * Full-screen, non-cancelable progress dialog. Type 0 shows the disconnecting text, type 1 the
     * connecting text, and type 2 a connect button instead of progress. Any other value keeps the
     * layout's own text.
     */
    fun showConnectionProgressDialog(dialogType: Int) {
        val dialog = Dialog(this, R.style.FullScreenDialog)
        currentDialog = dialog

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.let {
            it.setDimAmount(0.4f)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        val dialogView = dialog.layoutInflater.inflate(R.layout.dialog_connection_progress, null, false)

        // Uses the same missingId pattern as showUpdateDialog: the first absent view ends the
        // chain and is named in the exception.
        var missingId = R.id.btnCloseProgress
        val connectButton = ViewBindings.findChildViewById(dialogView, R.id.btnCloseProgress) as Button?
        if (connectButton != null) {
            missingId = R.id.progressBar
            val progressBar = ViewBindings.findChildViewById(dialogView, R.id.progressBar) as ProgressBar?
            if (progressBar != null) {
                missingId = R.id.tvDialogTitle
                val titleView = ViewBindings.findChildViewById(dialogView, R.id.tvDialogTitle) as TextViewBold?
                if (titleView != null) {
                    missingId = R.id.tvDialogMessage
                    val messageView = ViewBindings.findChildViewById(dialogView, R.id.tvDialogMessage) as TextViewBold?
                    if (messageView != null) {
                        missingId = R.id.tvDialogDescription
                        val descriptionView = ViewBindings.findChildViewById(dialogView, R.id.tvDialogDescription) as TextViewBold?
                        if (descriptionView != null) {
                            missingId = R.id.dialogPositionLayout
                            val positionLayout = ViewBindings.findChildViewById(dialogView, R.id.dialogPositionLayout) as LinearLayoutCompat?
                            if (positionLayout != null) {
                                val rootView = dialogView as ConstraintLayout

                                dialog.setContentView(rootView)

                                when (dialogType) {
                                    0 -> {
                                        titleView.text = "Please wait for Disconnecting ... "
                                        descriptionView.text = "Don't leave application while Disconnecting"
                                    }
                                    1 -> {
                                        titleView.text = "Please wait for Connecting ... "
                                        descriptionView.text = "Don't leave application while Connecting"
                                    }
                                    2 -> {
                                        titleView.text = "Click To Connect VPN"
                                        descriptionView.visibility = View.GONE
                                        messageView.visibility = View.GONE
                                        progressBar.visibility = View.INVISIBLE
                                        connectButton.visibility = View.VISIBLE
                                    }
                                }

                                // The button is always wired to MainClickListener 7, but only type
                                // 2 makes it visible here.
                                connectButton.setOnClickListener(MainClickListener(this, 7))

                                dialog.show()
                                return
                            }
                        }
                    }
                }
            }
        }

        val resourceName = dialogView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
