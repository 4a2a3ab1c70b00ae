/*
 * Runs the app under Robolectric against a StubServer whose address is published as a system
 * property when the object is built. Tests store a login first, then call launch, and then step
 * the paused main looper with until or idle while the server answers. page and shown read the
 * activity's fragment manager, and viewModel is the FamilyViewModel scoped to the current
 * activity. close is safe to call more than once and tears down the activity before the server.
 */
package com.mimetix.searcher.feature

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.server.StubServer
import java.time.Duration

/** Runs the app under Robolectric against the server stand-in, as the host would. */
class AppRun : AutoCloseable {
    val server = StubServer()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    init {
        // This is set at construction, so the property is in place before launch builds the
        // activity.
        System.setProperty("searcher.boot.hosts", server.start())
    }

    fun launch(): AppRun {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return this
    }

    /** Steps the main looper (and lets the network answer) until [done] holds. */
    fun until(what: String, done: () -> Boolean) = until({ what }, done)

    /**
     * The deadline is 20 s of wall time. Each round advances the looper clock by 20 ms and sleeps
     * 2 ms so that network threads can answer, and the label is built only when the wait fails.
     */
    fun until(what: () -> String, done: () -> Boolean) {
        val deadline = System.nanoTime() + 20_000_000_000L
        while (System.nanoTime() < deadline) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
        fail("timed out waiting for ${what()}")
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The page on top of the activity's stack. */
    val page: Fragment? get() = activity.supportFragmentManager.findFragmentById(activity.containerId)

    /**
     * The last fragment of type T in the manager, so a dialog fragment counts. It is null when
     * none is shown.
     */
    inline fun <reified T : Fragment> shown(): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    /** Stores a login of a user whom the server knows, so that the next start reuses it. */
    fun storeLogin(phone: String? = null): StubServer.User {
        // Ids follow the number of known users: an empty server gives 500, and the next user gets
        // 501.
        val userId = server.users.size + 500L
        val user = StubServer.User(userId, "user$userId", phone, null).also { server.users[userId] = it }
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the values are there when launch reads them.
        context.getSharedPreferences("login", 0).edit()
            .putBoolean("isLogin", true).putLong("userId", userId)
            .putString("sid", server.newSession(userId)).putString("authCode", "code").commit()
        context.getSharedPreferences("config", 0).edit()
            .putBoolean("agreement_agreed", true).putBoolean("back_request", true).commit()
        return user
    }

    fun activityPrefs(name: String) = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(name, 0)

    val config get() = activityPrefs("config")

    /** Starts with a stored login (of [phone]) and location allowed at [fix] (lat, lng, city), up to the home page. */
    fun startLocated(phone: String, fix: Triple<Double, Double, String> = Triple(39.9088, 116.3976, "北京市")) {
        com.tencent.map.geolocation.TencentLocationManager.setFix(fix.first, fix.second, fix.third)
        storeLogin(phone)
        // Location permissions are granted on the application before launch, so the first start
        // already has them.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        launch()
        until("home page") { page is app.home.HomeFragment }
    }

    /** The activity's view model, the app's one. */
    val viewModel: app.family.FamilyViewModel get() = androidx.lifecycle.ViewModelProvider(activity).get(app.family.FamilyViewModel::class.java)

    /** Makes the signed-in user a member through the app's own purchase path, the billing stand-in set paid by this call. */
    fun makeMember(productId: String = "vip_year") {
        // paid is reset in finally even if the purchase fails, so later calls see unpaid billing.
        app.client.core.feature.pay.UnpaidPayHandler.paid = true
        var done = false
        try {
            activity.launchTask {
                val sid = viewModel.sid!!
                // Each result is cast to SuccessResult, so a failed order or charge throws there.
                val order = app.payment.vip.PaymentRepository.createOrder(sid, productId, "test") as core.result.ActionResult.SuccessResult
                val charge = app.payment.vip.PaymentRepository.createCharge(sid, order.data.orderId!!, productId, "t", null, "charge")
                app.payment.vip.launchPay((charge as core.result.ActionResult.SuccessResult).data)
                viewModel.loadUserInfo()
                // done is set only after the user info reloads, so until waits for the whole
                // chain.
                done = true
            }
            until("membership") { done }
        } finally {
            app.client.core.feature.pay.UnpaidPayHandler.paid = false
        }
    }

    /** Selects the me tab of the home page on top and gives its view. */
    fun meTab(): View {
        val home = page as app.home.HomeFragment
        home.requireView().findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(
            com.mimetix.searcher.R.id.bottomNavigationView).selectedItemId = com.mimetix.searcher.R.id.userCenterFragment
        idle(100)
        // single fails unless exactly one UserCenterFragment is attached.
        return home.childFragmentManager.fragments.filterIsInstance<app.account.settings.UserCenterFragment>().single().requireView()
    }

    /** Fails unless [dialog]'s layout got the height that all its views need at the width it was given. */
    fun assertShownWhole(dialog: androidx.fragment.app.DialogFragment) {
        val root = dialog.requireView()
        val height = root.height
        // The root is measured at its laid-out width with an unlimited height, which gives the
        // height its content needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        org.junit.Assert.assertTrue("${root.measuredHeight} px needed, $height px given", root.measuredHeight <= height)
        // measure overwrote the measured size, so a new layout pass is requested.
        root.requestLayout()
    }

    private var closed = false

    override fun close() {
        if (closed) return
        closed = true
        // controller is uninitialized if launch never ran. Otherwise the activity is taken through
        // pause, stop and destroy before the server closes.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        server.close()
    }
}
