/*
 * Covers the map-based place pages: creating a named alert place, the pick-a-position page that
 * replies with a SelectedPosition, and the confirmation listener that opens the VIP page. start
 * signs in on a located device and waits until LocationHolder has a fix, and open pushes a page
 * and waits for its view. The fragments' private map and popup list are read by reflection through
 * field, so these tests depend on those private field names.
 */
package app.location

import android.content.DialogInterface
import android.view.View
import android.widget.ListPopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.client.core.feature.location.LocationHolder
import app.home.HomeFragment
import app.location.ui.PoiListAdapter
import app.location.ui.PositionConfirmListener
import app.location.ui.SelectPosOnMapFragment
import app.location.ui.SelectedPosition
import app.payment.vip.VipFragment
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.AppRun
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlacesTest {
    private val run = AppRun()

    @After
    fun tearDown() = run.close()

    private fun start() {
        run.startLocated("13800001234")
        run.until("location") { LocationHolder.location != null }
    }

    private fun open(page: Fragment): View {
        run.activity.navigator().push(page)
        run.until(page.javaClass.simpleName) { run.page === page && page.view != null }
        run.idle(100)
        return page.requireView()
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses. Because of
     * erasure, a wrong T fails only where the result is used.
     */
    private fun <T> Any.field(name: String): T {
        val field = javaClass.getDeclaredField(name).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return field.get(this) as T
    }

    private fun Fragment.map(): TencentMap = field("map")

    private fun NewPlaceFragment.popupRows(): List<String> {
        val popup: ListPopupWindow = field("popupSelectList")
        // Reads every row of the popup's adapter as a string. listView is null until the popup has
        // been shown, which is why the first wait for rows wraps this call in runCatching.
        return (0 until popup.listView!!.adapter.count).map { popup.listView!!.adapter.getItem(it) as String }
    }

    private fun NewPlaceFragment.save() {
        // Fires the save menu item through the toolbar menu, the same action a tap on it triggers.
        requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.item_new_place_save, 0)
        run.idle(100)
    }

    @Test
    fun newPlacePicksSearchesChecksAndSaves() {
        start()
        val user = run.viewModel.userInfo.value!!
        val page = NewPlaceFragment().apply { arguments = android.os.Bundle().apply { putParcelable("userInfo", user) } }
        val view = open(page)
        // On opening, the keyword starts as the expected city name, a single marker sits at the
        // device fix and the radius label reads 300 m.
        assertEquals("北京市", page.keyword)
        assertEquals(LatLng(39.9088, 116.3976), page.map().markers.single().position)
        assertEquals("300米", view.findViewById<TextView>(R.id.seekMeters).text.toString())

        // A map click moves the single marker to the clicked point and fills the popup with
        // addresses for it.
        page.map().click(LatLng(39.9087, 116.3975))
        run.until("popup") { runCatching { page.popupRows().isNotEmpty() }.getOrDefault(false) }
        assertEquals("北京市东城区长安街天安门", page.popupRows()[0])
        assertEquals(LatLng(39.9087, 116.3975), page.map().markers.single().position)

        // Save checks in order: a zero radius, then an empty name, then the position, each with
        // its own toast. Progress 20 reads as 200 m, so the label is ten times the progress.
        val seek = view.findViewById<SeekBar>(R.id.regionSeek)
        seek.progress = 0
        page.save()
        assertEquals("请设置有效的范围", ShadowToast.getTextOfLatestToast())
        seek.progress = 20
        assertEquals("200米", view.findViewById<TextView>(R.id.seekMeters).text.toString())
        page.save()
        assertEquals("请输入地点名称", ShadowToast.getTextOfLatestToast())
        view.findViewById<TextInputEditText>(R.id.placeNameInputEditText).setText("公司")
        page.save()
        // After only a map click, save still stops at the position check.
        assertEquals("无法获取位置", ShadowToast.getTextOfLatestToast())

        view.findViewById<TextInputEditText>(R.id.placeInputEditText).setText("公园")
        run.until("keyword popup") { page.popupRows() == listOf("北京市东城区中华路4号中山公园", "北京市朝阳区朝阳公园南路1号朝阳公园") }
        // Picking row 1 sets selectedLatLng, fills the field with the address minus the place name
        // and moves the marker there.
        page.field<ListPopupWindow>("popupSelectList").performItemClick(1)
        run.idle(100)
        assertEquals(LatLng(39.9432, 116.4782), page.selectedLatLng)
        assertEquals("北京市朝阳区朝阳公园南路1号", view.findViewById<TextInputEditText>(R.id.placeInputEditText).text.toString())
        assertEquals(LatLng(39.9432, 116.4782), page.map().markers.single().position)

        // The my-location button moves the marker back to the fix, but the saved latitude below is
        // still the picked park's, so selectedLatLng is unchanged.
        view.findViewById<View>(R.id.myLocationButton).performClick()
        run.idle(100)
        assertEquals(LatLng(39.9088, 116.3976), page.map().markers.single().position)

        page.save()
        run.until("saved") { run.page is HomeFragment }
        val place = run.server.places.getValue(user.userId).single()
        // The server stores the place as strings; radius 200 comes from progress 20.
        assertEquals(listOf("公司", "200", "39.9432"), listOf(place["name"], place["radius"], place["lat"]))
        assertTrue(ShadowToast.showedToast("保存成功"))
    }

    @Test
    fun newPlaceNeedsAUserAndACity() {
        start()
        // Without a userInfo argument the page toasts an error and pops back to home.
        run.activity.navigator().push(NewPlaceFragment())
        run.until("back") { ShadowToast.showedToast("DATA ERROR") && run.page is HomeFragment }

        // A new fix is set and given ten seconds to reach the app; with it, typing a keyword
        // toasts that no city name is available.
        TencentLocationManager.setFix(39.9088, 116.3976, "")
        run.idle(10_000)
        val user = run.viewModel.userInfo.value!!
        val view = open(NewPlaceFragment().apply { arguments = android.os.Bundle().apply { putParcelable("userInfo", user) } })
        view.findViewById<TextInputEditText>(R.id.placeInputEditText).setText("公园")
        assertEquals("未能获取城市名称", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun selectPositionListsNearbyPlacesAndRepliesThePick() {
        start()
        val page = SelectPosOnMapFragment()
        var reply: Any? = "none"
        // pushForResult suspends inside launchTask until the page closes, so reply leaves its
        // "none" sentinel only when the page replies.
        run.activity.launchTask { reply = run.activity.navigator().pushForResult(page) }
        run.until("select page") { run.page === page && page.view != null }
        val list = page.requireView().findViewById<RecyclerView>(R.id.poiList)
        val adapter = list.adapter as PoiListAdapter
        run.until("nearby list") { adapter.items.isNotEmpty() }
        assertEquals("北京市东城区长安街天安门", adapter.items[0].title)
        val toolbar = page.requireView().findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.submit, 0)
        // Submitting before any row is selected is refused with a toast.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast())

        run.idle(100)
        list.getChildAt(1).performClick()
        run.idle(100)
        // Tapping row 1 selects only that row and moves the marker to its coordinates.
        assertEquals(listOf(false, true), adapter.items.take(2).map { it.selected })
        assertEquals(LatLng(adapter.items[1].lat, adapter.items[1].lng), page.map().markers.single().position)

        page.map().click(LatLng(31.2400, 121.4900))
        // A map click elsewhere reloads the nearby list for that point, and locate brings the list
        // back to the device position.
        run.until("shanghai list") { adapter.items.firstOrNull()?.title == "上海市黄浦区中山东一路外滩" }
        page.requireView().findViewById<View>(R.id.locate).performClick()
        run.until("back to the last position") { adapter.items.firstOrNull()?.title == "北京市东城区长安街天安门" }

        run.idle(100)
        list.getChildAt(0).performClick()
        run.idle(600)
        // The search runs only after a pause: 900 ms after typing, row 0 is still selected, and
        // the list is replaced later.
        page.requireView().findViewById<TextInputEditText>(R.id.searchAddressInput).setText("天安门")
        run.idle(900)
        assertTrue(adapter.items[0].selected)
        run.until("search after the pause") { !adapter.items[0].selected }

        run.idle(100)
        list.getChildAt(0).performClick()
        run.idle(600)
        page.requireView().findViewById<SeekBar>(R.id.seekBar).progress = 0
        toolbar.menu.performIdentifierAction(R.id.submit, 0)
        // A zero radius is refused with a toast.
        assertEquals("请选择提醒半径", ShadowToast.getTextOfLatestToast())
        // Progress 25 becomes a radius of 250, by the same tenfold scale.
        page.requireView().findViewById<SeekBar>(R.id.seekBar).progress = 25
        toolbar.menu.performIdentifierAction(R.id.submit, 0)
        run.until("reply") { reply is SelectedPosition }
        val position = reply as SelectedPosition
        // The reply carries the selected row's coordinates, listed here as longitude and then
        // latitude.
        assertEquals(listOf(116.3975, 39.9087), listOf(position.longitude, position.latitude))
        assertEquals(250, position.radius)
        assertEquals("北京市东城区长安街天安门", position.address)
        run.until("closed") { run.page is HomeFragment }
    }

    @Test
    fun positionConfirmOpensTheVipPage() {
        start()
        val page = SelectPosOnMapFragment()
        open(page)
        var dismissed = false
        // A minimal DialogInterface records dismiss, so the test can check that the listener
        // closes the dialog.
        val dialog = object : DialogInterface {
            override fun cancel() {}
            override fun dismiss() { dismissed = true }
        }
        // The positive button replaces the select page on top with the VIP page.
        PositionConfirmListener(page).onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        run.until("vip page") { run.page is VipFragment }
        assertTrue(dismissed)
        assertFalse(run.page is SelectPosOnMapFragment)
    }
}
