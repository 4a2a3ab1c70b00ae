/*
 * Tests the check-location page: gating on membership, validating and looking up a typed phone,
 * the reminder before a request, picking a number from contacts, and sharing. start registers a
 * router handler that records every vip_block_touch_off event and seeds two users on the server,
 * of whom only 9200 has agreed. It then launches signed in, optionally grants membership and
 * pushes a fresh CheckLocationFragment into page. tearDown unregisters that handler before closing
 * the run, so the handler does not outlive the test.
 */
package app.location.check

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.settings.MobileLoginFragment
import app.contact.ContactListFragment
import app.home.HomeFragment
import app.payment.vip.VipDialog
import com.example.app.feature.vip.VipBlockDialog
import com.google.android.material.textfield.TextInputEditText
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.AppRun
import common.event.FeatureEvent
import lib.core.framework.router.api.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class CheckLocationTest {
    private val run = AppRun()
    /**
     * Every payload sent to vip_block_touch_off; tests cast the entries to FeatureEvent.
     */
    private val events = ArrayList<Any?>()
    private lateinit var page: CheckLocationFragment

    @After
    fun tearDown() {
        Router.unregister("vip_block_touch_off")
        run.close()
    }

    /** The phone's contact book, as the contacts provider answers it. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * MatrixCursor takes the requested projection as its columns, so each row assumes the
         * caller asks for a name column followed by a number column; the query arguments are
         * ignored.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                addRow(arrayOf("妈妈", "139-0000-1111"))
                addRow(arrayOf("爸爸", "+86 139 0000 2222"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun start(member: Boolean, phone: String? = "13800005678") {
        Router.register("vip_block_touch_off") { events.add(it) }
        run.storeLogin(phone = phone)
        run.server.users[9100] = StubServer.User(9100, "妈妈", "13900001111", null)
        run.server.users[9200] = StubServer.User(9200, "爸爸", "13900002222", null)
        // Only 9200 has agreed, so typing 9100's number leads to the needs-agreement state.
        run.server.agreed.add(9200)
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        run.idle(500)
        run.shown<VipDialog>()?.dismiss()
        // Membership is granted only after home has settled and any VIP dialog is gone.
        if (member) run.makeMember()
        page = CheckLocationFragment()
        run.activity.navigator().push(page)
        run.until("check page") { run.page === page && page.view != null }
        run.idle(100)
    }

    private fun click(id: Int) {
        page.requireView().findViewById<View>(id).performClick()
        run.idle(600)
    }

    private fun type(phone: String) {
        page.requireView().findViewById<TextInputEditText>(R.id.phoneEditText).setText(phone)
        // The 300 ms idle gives the lookup that typing starts time to answer.
        run.idle(300)
    }

    private fun tips() = page.requireView().findViewById<TextView>(R.id.errorTips)

    private fun shown(id: Int) = page.requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun checkNeedsMembershipAPhoneAndTheReminder() {
        start(member = false)
        click(R.id.checkLocation)
        run.until("block") { run.shown<VipBlockDialog>() != null }
        // For a non-member, the block event names the page it came from.
        assertEquals("check_location_page", (events.single() as FeatureEvent).page)
        run.shown<VipBlockDialog>()!!.dismiss()

        run.makeMember()
        // A seven-digit number fails validation when check is clicked, and the error tips show.
        page.requireView().findViewById<TextInputEditText>(R.id.phoneEditText).setText("1390000")
        click(R.id.checkLocation)
        assertTrue(shown(R.id.errorTips))
        assertEquals("请输入正确的手机号码", tips().text.toString())

        type("13900002222")
        click(R.id.checkLocation)
        run.until("reminder") { run.shown<ReminderDialog>() != null }
        run.shown<ReminderDialog>()!!.requireView().findViewById<View>(R.id.cancel).performClick()
        run.idle(300)
        // Cancelling the reminder sends no request.
        assertTrue(run.server.checkRequests.isEmpty())
        click(R.id.checkLocation)
        run.until("reminder again") { run.shown<ReminderDialog>() != null }
        run.shown<ReminderDialog>()!!.requireView().findViewById<View>(R.id.confirm).performClick()
        run.until("request sent") { ShadowToast.showedToast("已向对方发送查看请求") }
        // The recorded request's second element is the target user, 9200.
        assertEquals(9200L, run.server.checkRequests.single().second)

        // With check_location_alert_show off the reminder is skipped; the request for an
        // unregistered number then fails with a toast, and the page closes to home.
        run.config.edit().putBoolean("check_location_alert_show", false).commit()
        type("13955556666")
        click(R.id.checkLocation)
        run.until("closed") { run.page is HomeFragment }
        assertTrue(ShadowToast.showedToast("请求失败，请稍后再试"))
        assertNull(run.shown<ReminderDialog>())
    }

    @Test
    fun typingAPhoneShowsWhetherItCanBeChecked() {
        start(member = true)
        type("13900001111")
        // 9100 has not agreed, so the request-agreement button replaces the check button.
        run.until("needs agreement") { shown(R.id.requestAnotherAgree) }
        assertEquals(run.activity.getString(R.string.needs_another_agree), tips().text.toString())
        assertFalse(shown(R.id.checkLocation))
        type("13977778888")
        run.until("unknown") { tips().text.toString() == "该手机号尚未注册" }
        // An unregistered number shows a tip but keeps the check button.
        assertTrue(shown(R.id.checkLocation) && !shown(R.id.requestAnotherAgree))
        type("13900002222")
        run.until("ready") { !shown(R.id.errorTips) }
        assertTrue(shown(R.id.checkLocation))
        type("139")
        // A three-digit entry hides the tips at once, without waiting for any lookup.
        assertFalse(shown(R.id.errorTips))
    }

    @Test
    fun contactsNeedPermissionAndHandBackThePhone() {
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        start(member = true)
        click(R.id.fromContact)
        val request = shadowOf(run.activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions.single())
        run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denied contacts permission is answered with a toast, and no list opens.
        assertEquals("没有通讯录权限，无法选择联系人", ShadowToast.getTextOfLatestToast())

        type("13977778888")
        run.until("unknown") { tips().text.toString() == "该手机号尚未注册" }
        // From here the typed number's check answers after the picked one's.
        run.server.route("/location/checkPhone") { request, _ ->
            val typed = request.get("phone").asString == "13977778888"
            // Every other number is answered at once with status 2 and no message, which the page
            // shows as ready to check.
            if (typed) Thread.sleep(300)
            mapOf("status" to if (typed) 0 else 2, "message" to if (typed) "该手机号尚未注册" else "")
        }
        // With the permission granted, the next fromContact click opens the contact list.
        shadowOf(run.activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        click(R.id.fromContact)
        run.until("contacts") { run.page is ContactListFragment }
        val list = run.page!!.requireView().findViewById<RecyclerView>(R.id.contactList)
        run.idle(100)
        // The two rows come from the Contacts provider above.
        assertEquals(2, list.adapter!!.itemCount)
        list.getChildAt(1).performClick()
        run.until("back with the phone") { run.page === page && page.view != null }
        run.idle(100)
        // The picked number comes back as digits only: "+86 139 0000 2222" becomes 13900002222.
        assertEquals("13900002222", page.requireView().findViewById<TextInputEditText>(R.id.phoneEditText).text.toString())
        // Sleeping past the delayed answer for the typed number lets it arrive; the tips stay
        // hidden, so the page keeps the answer for the number now shown.
        Thread.sleep(600)
        run.idle(300)
        assertFalse(shown(R.id.errorTips))
        assertTrue(shown(R.id.checkLocation))
    }

    @Test
    fun shareNeedsLoginAndMembership() {
        start(member = false, phone = null)
        click(R.id.requestAnotherAgree)
        // With no stored phone the user is not signed in, so requesting agreement leads to the
        // login page.
        run.until("login") { run.page is MobileLoginFragment }
        run.activity.navigator().pop()
        run.until("back") { run.page === page }
        // The first run is closed here so a second, signed-in app can be started within the same
        // test.
        run.close()

        AppRun().use { other ->
            Router.register("vip_block_touch_off") { events.add(it) }
            other.storeLogin(phone = "13800002468")
            other.launch()
            other.until("home page") { other.page is HomeFragment }
            other.idle(500)
            val check = CheckLocationFragment()
            other.activity.navigator().push(check)
            other.until("check page") { other.page === check && check.view != null }
            check.requireView().findViewById<View>(R.id.shareTo).performClick()
            other.until("block") { other.shown<VipBlockDialog>() != null }
            // For a non-member, sharing raises a block event that names the share feature.
            assertEquals("wx_share_to", (events.single() as FeatureEvent).feature)
            other.shown<VipBlockDialog>()!!.dismiss()
            other.makeMember()
            other.idle(600)
            check.requireView().findViewById<View>(R.id.shareTo).performClick()
            other.idle(600)
            // Once the user is a member, sharing raises no further block event.
            assertEquals(1, events.size)
            check.requireView().findViewById<View>(R.id.back).performClick()
            other.until("closed") { other.page is HomeFragment }
        }
    }
}
