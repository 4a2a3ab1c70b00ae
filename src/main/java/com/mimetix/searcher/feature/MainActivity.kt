/*
 * Boots the app from one container activity. onCreate shows a splash layout, wires shared
 * preferences and the login route, then launches a release-only signing check alongside initRoute.
 * initRoute runs startup in a fixed order: hosts, share SDK, restoring or creating a session,
 * remote config, payments, one-key login, user info, agreement and permission dialogs, and
 * location. It then opens the home screen or the camouflage page, or exits. Session identity lives
 * both in FamilyViewModel fields and in the "login" preferences, and
 * reRegisterDeviceAndQuickRegister, setLogin and setLogout keep the two in step.
 */
package com.mimetix.searcher.feature

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import app.client.core.BuildConfig
import app.client.core.common.policy.PolicyDialog
import app.client.core.feature.AppContextHolder
import app.family.FamilyViewModel
import app.permission.PermissionRequestDialog
import app.client.core.feature.PostVerifyTask
import app.client.core.feature.Prefs
import app.me.click.UserInfo
import app.client.core.feature.camouflage.CamouflagePage
import app.client.core.feature.location.LocationHolder
import app.home.HomeFragment
import app.login.registerLoginRoute
import app.client.core.feature.pay.AlipayHandler
import app.client.core.feature.pay.BeifubaoHandler
import app.client.core.feature.pay.WxPayHandler
import app.client.core.feature.share.WxRefreshReceiver
import app.client.core.feature.share.WxShare
import app.client.core.feature.splash.SplashPage
import app.client.core.session.DeviceParams
import app.client.core.session.Session
import app.client.core.session.SessionHolder
import app.client.core.session.UuidProvider

import com.mimetix.searcher.R
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.Toaster

import pub.fury.auth.onekey.OneKeyLogin
import pub.fury.im.common.base.ScopedLaunchBlock
import pub.fury.im.common.util.SignatureMismatchException
import core.result.ActionResult
import pub.fury.pay.PayRegistry
import pub.fury.platform.config.ConfigRepository
import pub.fury.platform.config.HostChecker
import pub.fury.platform.host.HostConfig
import pub.fury.platform.host.HostList
import pub.fury.platform.ui.ContainerActivity

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.support.kit.base.common.util.CoroutineUtils

class MainActivity : ContainerActivity() {
    /**
     * Activity-scoped view model holding sid, userId, authCode and user state, shared by every
     * startup step and by the login/logout handlers below.
     */
    private val mainViewModel by viewModels<FamilyViewModel>()
    override val containerId: Int = R.id.container
    private val tag: String = "Main"
    /**
     * Set only when initRoute registers the refresh receiver, which happens only for a non-blank
     * app id; onDestroy unregisters it only when non-null.
     */
    private var wxRefreshReceiver: WxRefreshReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 展示加载页面
        setContentView(R.layout.activity_splash)
        // 配置SharePreference
        Prefs.context = applicationContext
        // Prefs must be populated here before initRoute reads them; the reads there use null-safe
        // calls with defaults, so an unset context yields default values rather than a crash.
        Prefs.config = Prefs.context?.getSharedPreferences("config", Context.MODE_PRIVATE)
        Prefs.login = Prefs.context?.getSharedPreferences("login", Context.MODE_PRIVATE)

        AppContextHolder.context = applicationContext
        registerLoginRoute(navigator())

        // 校验应用签名，release 包签名不符时抛出异常
        val verifySignature: suspend () -> Unit = {
            val activity: ContainerActivity = this@MainActivity
            if (BuildConfig.BUILD_TYPE == "release") {
                // Uppercasing with Locale.US keeps hex letters comparable whatever the device
                // locale; on mismatch the throw stops the block before PostVerifyTask is launched.
                val signature = CoroutineUtils.appSignature(this@MainActivity).uppercase(Locale.US)
                if (signature != "90:5F:B5:2B:BD:35:E8:F3:DA:D4:64:C2:34:94:22:14:9B:B6:89:72") {
                    throw SignatureMismatchException(signature)
                }
            }
            activity.launchTask(PostVerifyTask(activity, null))
        }
        // The signature check runs in its own coroutine; initRoute is started by a separate
        // launchTask call and does not wait for this check.
        launch(Dispatchers.Main, block = ScopedLaunchBlock(verifySignature, null))
        // 跳转到页面
        launchTask { initRoute(savedInstanceState) }
    }

    override fun onDestroy() {
        // Callbacks are cleared before stopping and destroying the holder, so no listener is
        // invoked during teardown.
        LocationHolder.callbacks.clear()
        Log.d("LOCATION_HOLDER", "remove all callback !!!")
        LocationHolder.stop()
        LocationHolder.destroy()
        // Unregisters through the same application context that registered it in initRoute.
        wxRefreshReceiver?.let { WxShare.context.unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Location restarts on every resume; initRoute also starts it once setup is done.
        LocationHolder.start()
    }

    override fun onBackPressed() {
        // When pop reports nothing left to pop, the task moves to the background instead of
        // finishing, so the initialized session survives.
        if (!navigator().pop()) {
            moveTaskToBack(true)
        }
    }

    /**
     * Returns the context unchanged, so no wrapping is applied to the base context.
     */
    override fun wrapBaseContext(context: Context): Context {
        return context
    }

    suspend fun initHostConfig() {
        val bootHosts = BuildConfig.bootHosts
        val sidProvider: suspend () -> String? = { mainViewModel.sid }
        val logoutHandler: suspend () -> Unit = { setLogout() }
        val isMainProcess = CoroutineUtils.isMainProcess(this)
        // 仅主进程配置域名
        if (isMainProcess) {
            HostConfig.testMode = false
            // The provider reads mainViewModel.sid on each call, so later logins and logouts are
            // reflected; the logout handler runs setLogout.
            HostConfig.sidProvider = sidProvider
            HostConfig.logoutHandler = logoutHandler
            HostList.hosts = bootHosts.map { "https://$it" }.toTypedArray()
        }
        HostChecker.check(this)
    }

    suspend fun initRoute(savedInstanceState: Bundle?) {
        val time1 = System.currentTimeMillis()

        // 用户是否开启了伪装模式
        val camouflageEnable = Prefs.config?.getBoolean("camouflage_enable", false) ?: false
        // With camouflage enabled the splash page is skipped, and the route later pushes
        // CamouflagePage without waiting out the splash time.
        if (!camouflageEnable) {
            navigator().push(SplashPage())
        }

        Log.d(tag, "init route savedInstanceState ==" + savedInstanceState)
        initHostConfig()

        // 初始化微信分享
        val appId = "YOUR_WECHAT_APP_ID"
        WxShare.appId = appId
        WxShare.context = applicationContext
        // A blank app id skips API creation and receiver registration, leaving WxShare.api unset
        // and wxRefreshReceiver null.
        if (appId.isBlank()) {
            Log.i("WXSHARE", "wchat share init failed case appid is null or empty", null)
        } else {
            val api = WXAPIFactory.createWXAPI(WxShare.context, appId, true)
            WxShare.api = api
            api.registerApp(appId)
            WxShare.context.registerReceiver(
                WxRefreshReceiver(appId).also { wxRefreshReceiver = it },
                IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
            )
        }

        val isLogin = Prefs.login?.getBoolean("isLogin", false) ?: false
        val did = UuidProvider.getUuid(this)
        mainViewModel.uuid = did
        val userId = Prefs.login?.getLong("userId", -1L) ?: -1L
        val sid = Prefs.login?.getString("sid", "") ?: ""
        val authCode = Prefs.login?.getString("authCode", "") ?: ""
        // A stored session is restored only if all four values are present; isLogin false, userId
        // -1 or an empty sid or authCode each force device re-registration.
        if (isLogin && userId != -1L && sid != "" && authCode != "") {
            mainViewModel.sid = sid
            mainViewModel.authCode = authCode
            mainViewModel.userId = userId
        } else {
            reRegisterDeviceAndQuickRegister()
        }
        // 检查登录信息
        val currentSid = mainViewModel.sid
        // A null sid here means neither the restore nor the registration path put a sid into the
        // view model.
        if (currentSid == null) {
            // 报错 -1，1000ms后退出程序
            Toaster.show("ERROR : -1")
            delay(1000L)
            exitApp()
            return
        }
        // The config fetch needs the sid; on failure the user sees error -2 before exitApp.
        ConfigRepository.fetch(currentSid).onFailure {
            // 报错 -2，1000ms后退出程序
            Toaster.show("ERROR : -2")
            delay(1000L)
            exitApp()
        }

        // 注册支付方式
        PayRegistry.register("alipay", AlipayHandler(this))
        PayRegistry.register("wxpay", WxPayHandler(this))
        PayRegistry.register("beifubao", BeifubaoHandler(this))
        // The one-key-login secret comes from the config fetched above, so it is read only after
        // fetch.
        val authSecret = ConfigRepository.current?.auth?.secret
        delay(100L)

        // 初始化一键登录
        // A missing secret is passed as an empty string.
        val secretInfo = authSecret ?: ""
        val uiConfig = AuthUIConfig.Builder()
            .setNavColor(Color.parseColor("#FF730C"))
            .setLogoImgPath("app_icon")
            .setLogoScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLogBtnText(getString(R.string.one_key_login))
            .setLogBtnTextColor(Color.WHITE)
            .setAppPrivacyOne(getString(R.string.user_agreement), "https://searcher.example/cms/xy")
            .setAppPrivacyTwo(getString(R.string.privacy_policy), "https://searcher.example/cms/ys")
            .setAppPrivacyColor(Color.BLACK, Color.parseColor("#FF730C"))
            .setProtocolLayoutGravity(Gravity.CENTER)
            .setSloganText(getString(R.string.app_name))
            .setStatusBarColor(Color.BLACK)
            .setLightColor(false)
            .setPrivacyState(true)
            .create()
        val loginContext = applicationContext
        OneKeyLogin.context = loginContext
        // The helper is obtained with the application context and stored on OneKeyLogin, so later
        // one-key-login calls use this configured instance.
        val authHelper = PhoneNumberAuthHelper.getInstance(loginContext, OneKeyLogin)
        OneKeyLogin.authHelper = authHelper
        authHelper.setAuthSDKInfo(secretInfo)
        // The else branch applies a minimal config with black status and navigation bars.
        if (uiConfig != null) {
            OneKeyLogin.authHelper.setAuthUIConfig(uiConfig)
        } else {
            val builder = AuthUIConfig.Builder()
            builder.setStatusBarColor(Color.BLACK)
            builder.setNavColor(Color.BLACK)
            OneKeyLogin.authHelper.setAuthUIConfig(builder.create())
        }

        val isMobileLogin = Prefs.login?.getBoolean("isMobileLogin", false) ?: false
        // Users who logged in by phone get a refresh before user info is loaded.
        if (isMobileLogin) {
            mainViewModel.refresh()
        }
        val userResult = mainViewModel.loadUserInfo()
        // Any failure loading user info shows the error, waits one second and exits.
        if (userResult is ActionResult.ErrorResult) {
            val error = userResult.error
            Toaster.showError(error)
            delay(1000L)
            exitApp()
            return
        }

        // 未同意协议时弹出协议，拒绝则退出程序
        val agreed = Prefs.config?.getBoolean("agreement_agreed", false) ?: false
        // Shown only until the user accepts once; showAgreementDialog persists the acceptance, so
        // refusal exits and the dialog reappears next launch.
        if (!agreed) {
            val accepted = showAgreementDialog()
            if (!accepted) {
                delay(100L)
                exitApp()
                return
            }
        }

        // The permission dialog appears only when permissions are missing and back_request is
        // false; its result is only logged and startup continues either way.
        if (!CoroutineUtils.hasPermissions(this)) {
            val backRequest = Prefs.config?.getBoolean("back_request", false) ?: false
            if (!backRequest) {
                val granted = navigator().showDialogForResult(PermissionRequestDialog()) as Boolean?
                Log.d(tag, "get permission result -> " + granted)
            }
        }

        // Session is rebuilt on every userInfo change; after logout info is null, giving a null
        // userId and isVip false.
        mainViewModel.userInfo.observe(this, Observer<UserInfo?> { info ->
            SessionHolder.current = Session(mainViewModel.sid, info?.userId, info?.isVip ?: false)
        })

        // 初始化定位
        val locationContext = this.applicationContext
        LocationHolder.context = locationContext
        LocationHolder.mLocationManager = TencentLocationManager.getInstance(locationContext)
        LocationHolder.start()

        mainViewModel.load()

        val now = System.currentTimeMillis()
        val firstEnterTime = Prefs.config?.getLong("first_enter_vip_page_time", 0L) ?: 0L
        // 3600000 ms is one hour. The stored time is rewritten once at least an hour has passed;
        // the default 0 makes the first run always write it.
        if (now - firstEnterTime >= 3600000) {
            val enterTime = System.currentTimeMillis()
            Prefs.config?.let { prefs ->
                val editor = prefs.edit()
                editor.putLong("first_enter_vip_page_time", enterTime)
                editor.commit()
            }
        }

        // 加载页面至少展示 3000ms
        val t2 = System.currentTimeMillis()
        val used = t2 - time1
        // The splash is padded to 3000 ms: if init took 1200 ms, remaining is 1800 and the route
        // waits that long; if it took 3500 ms, remaining is -500 and no delay happens.
        val remaining = 3000 - used
        Log.d(tag, "app init used $remaining")
        if (camouflageEnable) {
            // Camouflage mode returns here, so HomeFragment is never started and no splash padding
            // applies.
            navigator().push(CamouflagePage())
            return
        }
        if (remaining > 0L) {
            delay(remaining)
        }
        navigator().start(HomeFragment())
    }

    /**
     * Registers the device and stores its authCode and userId, then quick-registers and stores
     * sid, userId and isLogin true, then loads user info. An error at either network step shows
     * the error, waits and exits.
     */
    suspend fun reRegisterDeviceAndQuickRegister() {
        val registerResult = mainViewModel.registerDevice(DeviceParams.deviceInfo)
        if (registerResult is ActionResult.SuccessResult) {
            val data = registerResult.data
            val userId = data.userId
            val authCode = data.authCode
            Prefs.login?.let { prefs ->
                val editor = prefs.edit()
                editor.putString("authCode", authCode)
                editor.putLong("userId", userId)
                // commit writes synchronously, so the values are on disk before the next network
                // call.
                editor.commit()
            }
        }
        if (registerResult is ActionResult.ErrorResult) {
            val error = registerResult.error
            Toaster.showError(error)
            delay(1000L)
            exitApp()
            return
        }

        // Runs only after device registration succeeded, since an error result returned above.
        val loginResult = mainViewModel.quickRegister()
        if (loginResult is ActionResult.SuccessResult) {
            val data = loginResult.data
            val sid = data.sid
            val userId = data.userId
            Prefs.login?.let { prefs ->
                val editor = prefs.edit()
                editor.putString("sid", sid)
                editor.putLong("userId", userId)
                editor.putBoolean("isLogin", true)
                editor.commit()
            }
        }
        if (loginResult is ActionResult.ErrorResult) {
            val error = loginResult.error
            Toaster.showError(error)
            delay(1000L)
            exitApp()
            return
        }

        mainViewModel.loadUserInfo()
    }

    /**
     * Persists the view model's current sid and userId as a phone login, storing 0 when userId is
     * null, then refreshes the view model.
     */
    fun setLogin() {
        Log.d(tag, "user -> login")
        val sid = mainViewModel.sid
        val userId = mainViewModel.userId
        Prefs.login?.let { prefs ->
            val editor = prefs.edit()
            editor.putBoolean("isLogin", true)
            editor.putBoolean("isMobileLogin", true)
            editor.putString("sid", sid)
            editor.putLong("userId", userId ?: 0L)
            editor.commit()
        }
        mainViewModel.refresh()
    }

    /**
     * Clears the stored login flags and resets view-model user state, then creates a fresh device
     * session through reRegisterDeviceAndQuickRegister.
     */
    suspend fun setLogout() {
        Log.d(tag, "user -> logout")
        Prefs.login?.let { prefs ->
            val editor = prefs.edit()
            editor.putBoolean("isLogin", false)
            editor.putBoolean("isMobileLogin", false)
            editor.commit()
        }
        val viewModel = mainViewModel
        viewModel.userInfo.value = null
        viewModel.vipInfo.value = null
        viewModel.isLoggedIn.value = false
        viewModel.userLoaded = false
        viewModel.showFamily(null)
        viewModel.unreadCount.value = 0
        viewModel.authCode = null
        viewModel.sid = null
        // Location is stopped while the view model has no sid and started again once
        // re-registration returns.
        LocationHolder.stop()
        reRegisterDeviceAndQuickRegister()
        LocationHolder.start()
    }

    suspend fun showAgreementDialog(): Boolean {
        // Only an explicit true counts as acceptance; false or a null result returns false and
        // leaves agreement_agreed unset.
        val result = navigator().showDialogForResult(PolicyDialog()) as Boolean?
        if (result == true) {
            Prefs.config?.let { prefs ->
                val editor = prefs.edit()
                editor.putBoolean("agreement_agreed", true)
                editor.commit()
            }
            return true
        }
        return false
    }
}
