/*
 * Hosts the server list screen: a view pager of operators with matching tabs, a back button that
 * steps back through pages, and an info dialog. Hilt injection is wired by hand through one
 * ActivityComponentManager. The injector in the init block, the view model factory and the saved
 * state holder set up in inject all share that manager. On creation the activity checks for a
 * usable network and, based on the auto connect preference, launches one of the list coroutines in
 * lifecycleScope. A CloseServerActivityEvent on RxBus finishes it. onCreate and onDestroy make
 * their super calls through inject and cleanupComponent, so those helpers must run first.
 */
package com.pelderio.v2ray.app.ui.servers

import adapters.OperatorCollectionAdapter
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast
import app.ui.list.ServerActivityCoroutine
import app.ui.list.ShowServersCopyCoroutine
import app.ui.list.ShowServersCoroutine
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import bus.CloseServerActivityEvent
import bus.RxBus
import com.pelderio.v2ray.app.App
import com.pelderio.v2ray.app.R
import com.pelderio.v2ray.app.dto.OperatorModel
import com.pelderio.v2ray.app.utils.AppUtils
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import databinding.InfoDialogBinding
import databinding.ActivityServerBinding
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.launch
import prefs.AppPreference

/**
 * Implements GeneratedComponentManager so generatedComponent() can hand the Hilt component to the
 * injector cast in the init block.
 */
class ServerActivity : BaseActivity(), GeneratedComponentManager<Any> {
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    private val componentLock = Any()
    /**
     * Set the first time the context-available listener runs, so member injection happens once
     * even if the listener fires again.
     */
    private var injected = false
    /**
     * Cleared in onDestroy. Code that uses binding!! after that throws, and setupViewPager and
     * setupTabLayout log such exceptions instead of letting them escape.
     */
    @JvmField var binding: ActivityServerBinding? = null
    /**
     * Assigned in setupViewPager; each call replaces the previous adapter.
     */
    private lateinit var operatorCollectionAdapter: OperatorCollectionAdapter
    /**
     * Tag passed to AppUtils.logError by every catch block in this class.
     */
    @JvmField val className: String = "ServerActivity"

    /**
     * Assigned in onCreate and disposed in onDestroy, so onDestroy relies on onCreate having
     * reached the subscription.
     */
    private lateinit var closeServerActivityDisposable: Disposable

    /**
     * Created through defaultViewModelProviderFactory below, so it comes from the Hilt-wrapped
     * factory.
     */
    private val serverViewModel: ServerViewModel by viewModels()
    /**
     * Captured in inject and cleared in cleanupComponent. It stays null when the application is
     * not a GeneratedComponentManager, because the && check stops before the holder is fetched.
     */
    private var componentHolder: SavedStateHandleHolder? = null


    init {
        // Hilt member injection once a context is available
        addOnContextAvailableListener {
            if (!injected) {
                injected = true
                (generatedComponent() as ServerActivity_GeneratedInjector).injectServerActivity(this)
            }
        }
    }


    /**
     * Keeps only operators whose countries list is non-empty, and uses that same list for the
     * adapter and for the tab titles so page and tab positions line up. For example, three
     * operators where one has no countries give two pages and two tabs. Failures are logged, not
     * rethrown.
     */
    fun setupViewPager(operatorModelList: List<OperatorModel>) {
        try {

            // filterTo with a new ArrayList yields the ArrayList type that setupTabLayout takes.
            val filteredList = operatorModelList.filterTo(ArrayList()) { it.countries.isNotEmpty() }
            operatorCollectionAdapter = OperatorCollectionAdapter(this)

            operatorCollectionAdapter.operators = filteredList

            binding!!.pager.adapter = operatorCollectionAdapter

            setupTabLayout(filteredList)
        } catch (ex: Exception) {
            AppUtils.logError(className, "setupViewPager", ex, "")

        }
    }

    /**
     * Shows a non-cancelable dialog with only the positive button visible; that button dismisses
     * it, while back presses and outside taps do not. The info layout is sized to 90% of the
     * screen width, so a 1080 px screen gives (1080 * 0.9).toInt() = 972 px.
     */
    fun showInfoDialog() {
        val dialog = Dialog(this)


        dialog.window?.setDimAmount(0.4f)
        // A transparent window background removes the default dialog background behind the
        // inflated layout; the 0.4 dim darkens the screen behind it.
        dialog.window?.
                setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT))

        val dialogBinding = InfoDialogBinding.inflate(dialog.layoutInflater)

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialogBinding.negativeButton.visibility = View.GONE
        dialogBinding.neutralButton.visibility = View.GONE
        dialogBinding.positiveButton.setOnClickListener {
            dialog.dismiss()
        }
        val screenWidth = resources.displayMetrics.widthPixels
        val dialogWidth = (screenWidth * 0.9).toInt()
        dialog.setContentView(dialogBinding.root)
        val infoLayout = dialogBinding.infoServerSelectLayout
        // The params object is read, changed and assigned back because assigning layoutParams
        // makes the view lay out again with the new width.
        val layoutParams = infoLayout.layoutParams
        layoutParams.width = dialogWidth
        infoLayout.layoutParams = layoutParams
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Delegates to the lazily created component manager, which builds the Hilt component on first
     * use.
     */
    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }




    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating a manager.
     */
    private fun getComponentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }






    // Hilt: runs super.onCreate and hands the creation extras to the saved state holder
    private fun inject(savedInstanceState: Bundle?) {
        // Because super.onCreate runs here, onCreate must call inject before anything else and
        // must not call super itself.
        super.onCreate(savedInstanceState)
        // When the application is a GeneratedComponentManager, the holder is stored in
        // componentHolder; the creation extras are passed only if the holder reports isInvalid.
        if (application is GeneratedComponentManager<*> && getComponentManager().savedStateHandleHolder.also { componentHolder = it }.isInvalid) {
            componentHolder!!.setExtras(defaultViewModelCreationExtras)
        }
    }



    // Hilt: runs super.onDestroy and releases the saved state holder
    private fun cleanupComponent() {
        // This is the activity's only super.onDestroy call, and it runs before the holder is
        // cleared.
        super.onDestroy()
        if (componentHolder != null) componentHolder!!.clear()
    }

    /**
     * The tab count comes from the pager adapter, and the mediator asks for each title by position
     * from filteredList, so this must be the same list given to the adapter.
     */
    private fun setupTabLayout(filteredList: ArrayList<OperatorModel>) {
        try {
            val tabLayout = binding!!.tabLayout
            val viewPager = binding!!.pager

            // Setup tab layout with view pager
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = filteredList[position].name
            }.attach()
        } catch (e: Exception) {
            AppUtils.logError(className, "setupTabLayout", e, "")
        }
    }

    /**
     * Wraps the base context in a configuration that uses App.language and also makes that locale
     * the JVM default, so resources resolve in the chosen language. For example, "de" gives
     * Locale("de"). When newBase or its configuration is null, newBase is passed through
     * unchanged.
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

    /**
     * Wraps the default factory with Hilt's factory, which is how serverViewModel receives its
     * dependencies.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Both the system back button and the header back icon end up here.
     */
    override fun onBackPressed() {
        with(binding!!) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            if (pager.getCurrentItem() == 0) {
                super.onBackPressed()
            } else {
                // Otherwise, select the previous step.
                pager.setCurrentItem(pager.getCurrentItem() - 1)
            }
        }
    }

    /**
     * The order of steps matters: inject runs super.onCreate first, window features are requested
     * before setContentView, and the layout is set before any header views are touched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        inject(savedInstanceState)


        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        binding = ActivityServerBinding.inflate(layoutInflater, null, false)


        // API 30 and later hide only the navigation bar through the insets controller. Older
        // versions drop the title and go fullscreen with window flags, and requestWindowFeature is
        // only allowed before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController
                ?.hide(WindowInsets.Type.navigationBars())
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
        try {
            // Exactly API 26 leaves the orientation unspecified, while every other level locks
            // portrait. Any exception here is logged and setup continues.
            requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        } catch (ex: Exception) {
            AppUtils.logError(className, "OnCreate", ex, "")

        }
        binding!!.header.backIcon.setImageResource(R.drawable.v_if)
        binding!!.header.backIcon.visibility = View.VISIBLE
        binding!!.header.endIcon.visibility = View.GONE
        binding!!.header.backIcon.setOnClickListener {
            onBackPressed()
        }
        // Any CloseServerActivityEvent posted on RxBus finishes this screen until the subscription
        // is disposed in onDestroy.
        closeServerActivityDisposable = RxBus.listen(CloseServerActivityEvent::class.java)
            .subscribe { _ -> finish() }
        // This preference chooses between the smart profile flow and the plain list flow; it
        // defaults to false.
        val isAutoConnect =
            AppPreference.IS_AUTO_CONNECT_ENABLED.getBoolean(false)

        if (isAutoConnect) {
            try {
                // Check For Internet is Connected or not
                val connectivityManager =
                    getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    // A network counts as connected only with a cellular, Wi-Fi or Ethernet
                    // transport. getNetworkCapabilities can return null, in which case nc!! throws
                    // and the inner catch yields false.
                    val isConnected = try {
                        val nc = connectivityManager.getNetworkCapabilities(network)
                        nc!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    } catch (e: Exception) {
                        false
                    }
                    if (isConnected) {
                        // setupSmartProfiles("") runs inside lifecycleScope, so it is cancelled
                        // with the activity. A non-null result goes to ShowServersCoroutine.
                        // ServerActivityCoroutine runs instead whenever the let chain yields null,
                        // as it does when setupSmartProfiles returns null.
                        lifecycleScope.launch {
                            serverViewModel.setupSmartProfiles("")?.let { ShowServersCoroutine(this@ServerActivity, it, null).invoke(this, null) }
                                ?: ServerActivityCoroutine(this@ServerActivity, null).invoke(this, null)
                        }
                        // Returning here skips the not-connected toast below.
                        return
                    }
                }
                // Reached when there is no active network or the network lacks one of the counted
                // transports.
                Toast.makeText(
                    this,
                    getString(R.string.string_network_not_connected),
                    Toast.LENGTH_LONG
                ).show()
            } catch (ex: Exception) {
                AppUtils.logError(
                    className,
                    "fetchData",
                    ex,
                    ""
                )
            }
        } else {
            // Without auto connect, the same network check gates ShowServersCopyCoroutine, which
            // starts from an empty operator list.
            try {
                // Check For Internet is Connected or not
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
                        lifecycleScope.launch {
                            ShowServersCopyCoroutine(this@ServerActivity, ArrayList<OperatorModel>(), null).invoke(this, null)
                        }
                        return
                    }
                }
                Toast.makeText(
                    this,
                    getString(R.string.string_network_not_connected),
                    Toast.LENGTH_LONG
                ).show()
            } catch (ex: Exception) {
                AppUtils.logError(
                    className,
                    "fetchData",
                    ex,
                    ""
                )
            }
        }

    }

    override fun onDestroy() {
        // cleanupComponent performs super.onDestroy before the subscription is disposed and the
        // binding released.
        cleanupComponent()
        // Dispose the subscription that closes this screen
        if (!closeServerActivityDisposable.isDisposed) {
            closeServerActivityDisposable.dispose()
        }
        // After this, setupViewPager or setupTabLayout fail on binding!!, and those failures are
        // only logged.
        binding = null
    }

}
