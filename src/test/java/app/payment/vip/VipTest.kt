/*
 * Covers the promotion VipDialog shown on first start, the VipFragment spec list with its
 * countdown, and the SOS button that is gated on membership. The static UnpaidPayHandler.paid flag
 * decides whether billing reports a payment, and tearDown resets it because it outlives a test.
 * The server's calls, failing and vips collections are used both to steer the payment path and to
 * check it.
 */
package app.payment.vip

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.client.core.feature.pay.UnpaidPayHandler
import app.home.HomeFragment
import com.example.app.feature.message.SosFragment
import com.example.app.feature.vip.VipBlockDialog
import com.example.app.feature.vip.VipPromptDialog
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.AppRun
import com.nex3z.flowlayout.FlowLayout
import common.event.FeatureEvent
import lib.core.framework.router.api.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class VipTest {
    private val run = AppRun()
    private lateinit var user: StubServer.User

    /**
     * The flag is static, so it is reset here or a later test would start already paid.
     */
    @After
    fun tearDown() {
        UnpaidPayHandler.paid = false
        run.close()
    }

    /**
     * The view model is looked up on each read because the activity is relaunched mid-test, which
     * gives a new instance.
     */
    private val viewModel get() = run.viewModel

    private fun start(member: Boolean = false) {
        user = run.storeLogin(phone = "13800008888")
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        run.idle(500)
        if (member) run.makeMember()
    }

    /**
     * Each click is followed by 600 ms of looper time so that dialogs and requests settle.
     */
    private fun View.click() {
        performClick()
        run.idle(600)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun promotionDialogSelectsAndPaysButBillingAnswersUnpaid() {
        start()
        val dialog = run.shown<VipDialog>()!!
        run.assertShownWhole(dialog)
        assertTrue(run.config.getBoolean("promotion_has_shown", false))
        val flow = dialog.requireView().findViewById<FlowLayout>(R.id.commodityFlow)
        // The products appear in the order vip_month then vip_year, with the first checked by
        // default.
        val items = (0 until flow.childCount).map { flow.getChildAt(it) as CommodityItemView }
        assertEquals(listOf("vip_month", "vip_year"), items.map { it.product.productId })
        assertTrue(items[0].checked)
        items[1].click()
        assertTrue(items[1].checked && !items[0].checked)
        assertEquals("¥198", dialog.requireView().findViewById<TextView>(R.id.payPrice).text.toString())

        // While paid is false, the charge is made but no confirm follows and no membership is
        // recorded.
        dialog.requireView().findViewById<View>(R.id.pay).click()
        run.until("charge") { run.server.calls.contains("/pay/charge") }
        run.idle(500)
        assertFalse(run.server.calls.contains("/pay/confirm"))
        assertNull(run.server.vips[user.userId])

        // A failing charge call must end in the payment error toast.
        run.server.failing.add("/pay/charge")
        dialog.requireView().findViewById<View>(R.id.pay).click()
        run.until("pay error") { ShadowToast.showedToast("支付失败，请稍后再试") }

        run.server.failing.clear()
        UnpaidPayHandler.paid = true
        dialog.requireView().findViewById<View>(R.id.pay).click()
        run.until("paid") { run.server.vips[user.userId]?.isVip == true }
        assertEquals("年度会员", run.server.vips.getValue(user.userId).title)
        viewModel.refresh()
        run.until("member") { viewModel.isMember() }

        // After the activity is destroyed and relaunched, the second start must show no promotion
        // dialog.
        run.controller.pause().stop().destroy()
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        run.idle(500)
        assertNull(run.shown<VipDialog>())
    }

    @Test
    fun vipPageSelectsASpecCountsDownAndPurchases() {
        start(member = true)
        val page = VipFragment()
        run.activity.navigator().push(page)
        run.until("vip page") { run.page === page && page.view != null }
        run.idle(50)
        val list = page.requireView().findViewById<RecyclerView>(R.id.vipSpecRecyclerView)
        assertEquals(2, list.childCount)
        val timer = list.getChildAt(1).findViewById<TextView>(R.id.tv_vip_countdown)
        assertEquals(View.VISIBLE, timer.visibility)
        // The countdown runs on the looper clock: 01:05 is 65 s, and idling 1000 ms leaves 01:04.
        assertEquals("限时优惠剩余 01:05", timer.text.toString())
        run.idle(1000)
        assertEquals("限时优惠剩余 01:04", timer.text.toString())

        assertEquals(1L, page.selectedSpec.id)
        list.getChildAt(1).click()
        assertEquals(2L, page.selectedSpec.id)
        // Purchasing carries the selected spec into the pay dialog, which opens with the second
        // product checked and vip_page as the source.
        page.requireView().findViewById<View>(R.id.purchase).click()
        run.until("pay dialog") { run.shown<VipDialog>() != null }
        assertEquals("vip_page", viewModel.source)
        val flow = run.shown<VipDialog>()!!.requireView().findViewById<FlowLayout>(R.id.commodityFlow)
        assertTrue((flow.getChildAt(1) as CommodityItemView).checked)

        // Idling 66,000 ms passes the 65 s that were left, so the countdown is hidden.
        run.idle(66_000)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<TextView>(R.id.tv_vip_countdown).visibility)
    }

    @Test
    fun sosOpensHelpForMembersAndPromptsOthers() {
        val events = ArrayList<Any?>()
        // Router.register is called on the type, so the handler is unregistered in finally to keep
        // it from leaking into other tests.
        Router.register("vip_block_touch_off") { events.add(it) }
        try {
            start()
            run.shown<VipDialog>()?.dismiss()
            val sos = (run.page as HomeFragment).requireView().findViewById<ImageView>(R.id.sosFab)
            // A non-member's SOS tap leads to the prompt, then to the block dialog, which sends
            // one event for the home page; closing that dialog opens the VIP page.
            sos.click()
            run.until("prompt") { run.shown<VipPromptDialog>() != null }
            run.shown<VipPromptDialog>()!!.requireView().findViewById<View>(R.id.confirm).click()
            run.until("block dialog") { run.shown<VipBlockDialog>() != null }
            assertEquals("home_page", (events.single() as FeatureEvent).page)
            run.shown<VipBlockDialog>()!!.requireView().findViewById<View>(R.id.close).click()
            run.until("vip page") { run.page is VipFragment && run.shown<VipBlockDialog>() == null }
        } finally {
            Router.unregister("vip_block_touch_off")
        }

        // The first run is closed before a second signed-in app starts. use closes that second
        // run, and the later close in tearDown returns at once.
        run.close()
        AppRun().use { member ->
            member.storeLogin(phone = "13800009999")
            member.launch()
            member.until("home page") { member.page is HomeFragment }
            member.idle(500)
            member.makeMember()
            (member.page as HomeFragment).requireView().findViewById<ImageView>(R.id.sosFab).performClick()
            member.until("sos page") { member.page is SosFragment }
        }
    }
}
