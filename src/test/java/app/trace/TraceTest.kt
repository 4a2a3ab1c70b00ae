/*
 * Drives TraceFragment, which is opened with a userInfo argument and an optional point, and reads
 * its private map through reflection to check markers, polylines and the camera. The server's
 * stored reports feed the trace query, and TencentLocationManager.setFix and setError choose what
 * the location request returns. tearDown resets the fix because it is set on the type and would
 * carry over to other tests. pick drives the date dialog that a click on a date field opens.
 */
package app.trace

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.home.HomeFragment
import app.util.DateUtils
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.AppRun
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TraceTest {
    private val run = AppRun()

    @After
    fun tearDown() {
        // Restores the default fix that startLocated uses.
        TencentLocationManager.setFix(39.9088, 116.3976, "北京市")
        run.close()
    }

    private fun start() = run.startLocated("13800004321")

    private val userInfo get() = run.viewModel.userInfo.value!!

    private fun open(args: Bundle): TraceFragment {
        val page = TraceFragment().apply { arguments = args }
        run.activity.navigator().push(page)
        run.until("trace page") { run.page === page && page.view != null }
        run.idle(100)
        return page
    }

    private fun TraceFragment.map(): TencentMap = javaClass.getDeclaredField("map").apply { isAccessible = true }.get(this) as TencentMap

    private fun TraceFragment.text(id: Int) = requireView().findViewById<TextView>(id)

    /**
     * A negative daysAgo picks a future day. The date is set on the latest DatePickerDialog,
     * confirmed with the positive button, and then given 600 ms to apply.
     */
    private fun TraceFragment.pick(field: Int, daysAgo: Int) {
        text(field).performClick()
        run.idle(100)
        val day = Calendar.getInstance().apply { add(Calendar.DATE, -daysAgo) }
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.idle(600)
    }

    @Test
    fun openingNeedsAUserAndCentresOnTheGivenPoint() {
        start()
        // Opened without arguments, the page shows an error toast and closes back to home.
        run.activity.navigator().push(TraceFragment())
        run.until("closed") { ShadowToast.showedToast("Data Error") && run.page is HomeFragment }

        val page = open(Bundle().apply {
            putParcelable("userInfo", userInfo)
            putDouble("latitude", 31.24)
            putDouble("longitude", 121.49)
        })
        // The range defaults to yesterday through today, and the given point gets the single
        // marker.
        assertEquals(DateUtils.offsetDate(-1, Calendar.DATE), page.text(R.id.startTime).text.toString())
        assertEquals(DateUtils.today(), page.text(R.id.endTime).text.toString())
        run.until("centred") { page.map().markers.isNotEmpty() }
        assertEquals(LatLng(31.24, 121.49), page.map().markers.single().position)

        page.requireView().findViewById<View>(R.id.back).performClick()
        run.until("back") { run.page is HomeFragment }
    }

    @Test
    fun datePickingRefusesTheFutureAndOldDays() {
        start()
        val page = open(Bundle().apply { putParcelable("userInfo", userInfo) })
        // Tomorrow and five days ago are refused with different toasts. Two days ago is accepted,
        // and picking the end date leaves the start date as it was.
        page.pick(R.id.startTime, -1)
        assertEquals("所选日期不能大于今天", ShadowToast.getTextOfLatestToast())
        page.pick(R.id.startTime, 5)
        assertEquals("所选日期不能大于三天前", ShadowToast.getTextOfLatestToast())
        page.pick(R.id.startTime, 2)
        assertEquals(DateUtils.offsetDate(-2, Calendar.DATE), page.text(R.id.startTime).text.toString())
        page.pick(R.id.endTime, 1)
        assertEquals(DateUtils.offsetDate(-1, Calendar.DATE), page.text(R.id.endTime).text.toString())
        assertEquals(DateUtils.offsetDate(-2, Calendar.DATE), page.text(R.id.startTime).text.toString())
    }

    @Test
    fun queryDrawsSegmentsOfNearPointsAndFitsTheCamera() {
        start()
        val userId = userInfo.userId
        // The app's own location report must reach the server before the reports are replaced, so
        // it cannot land after them.
        run.until("reported fix") { run.server.reports[userId]?.isNotEmpty() == true }
        val yesterday = DateUtils.parseToMillis(DateUtils.offsetDate(-1, Calendar.DATE))!!
        // The first two points are 0.0004° of latitude apart and the next two 0.0003° apart, with
        // a 0.0096° gap between the pairs, so they form two segments. The fifth point is timed one
        // second before the parsed start of yesterday and is left out.
        run.server.reports[userId] = mutableListOf(
            StubServer.Report(39.9000, 116.4000, yesterday + 1000),
            StubServer.Report(39.9004, 116.4000, yesterday + 2000),
            StubServer.Report(39.9100, 116.4000, yesterday + 3000),
            StubServer.Report(39.9103, 116.4000, yesterday + 4000),
            StubServer.Report(30.0, 120.0, yesterday - 1000)
        )
        val page = open(Bundle().apply { putParcelable("userInfo", userInfo) })
        run.idle(200)
        page.text(R.id.search).performClick()
        run.until("trace") { page.map().polylines.size == 2 }
        assertEquals(listOf(LatLng(39.9000, 116.4000), LatLng(39.9004, 116.4000)), page.map().polylines[0].points)
        assertEquals(listOf(LatLng(39.9100, 116.4000), LatLng(39.9103, 116.4000)), page.map().polylines[1].points)
        // Flat markers mark segment starts.
        val starts = page.map().markers.filter { it.options.flat }.map { it.position }
        assertEquals(listOf(LatLng(39.9000, 116.4000), LatLng(39.9100, 116.4000)), starts)
        // The camera centres between the extreme latitudes: (39.9000 + 39.9103) / 2 = 39.90515.
        assertEquals(39.90515, page.map().cameraPosition.target.latitude, 1e-9)

        run.idle(600)
        val firstStarts = page.map().markers.filter { it.options.flat }
        page.text(R.id.search).performClick()
        // A second search must replace the drawing, not add to it, so there are still two
        // polylines and two start markers.
        run.until("second draw") { page.map().markers.any { it.options.flat && it !in firstStarts } }
        assertEquals(2, page.map().polylines.size)
        assertEquals(2, page.map().markers.count { it.options.flat })

        run.server.reports[userId] = mutableListOf(StubServer.Report(39.95, 116.35, yesterday + 5000))
        run.idle(600)
        page.text(R.id.search).performClick()
        // A single point gets the camera and a marker that is not flat.
        run.until("single point") { page.map().cameraPosition.target == LatLng(39.95, 116.35) }
        assertTrue(page.map().markers.any { !it.options.flat && it.position == LatLng(39.95, 116.35) })

        run.idle(600)
        // An unparseable start date stops the search with a toast.
        page.text(R.id.startTime).text = "not a day"
        page.text(R.id.search).performClick()
        run.idle(100)
        assertEquals("请重新选择正确的日期", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun locationFixRecentresAndAnErrorIsShown() {
        start()
        // The fix is set before the page opens, and the page must recentre the camera on it.
        TencentLocationManager.setFix(39.8, 116.2, "北京市")
        val page = open(Bundle().apply { putParcelable("userInfo", userInfo) })
        run.until("recentred") { page.map().cameraPosition.target == LatLng(39.8, 116.2) }

        run.activity.navigator().pop()
        // A location error shows its message as a toast after an ERROR: prefix.
        TencentLocationManager.setError(404, "no signal")
        open(Bundle().apply { putParcelable("userInfo", userInfo) })
        run.until("error") { ShadowToast.showedToast("ERROR:no signal") }
    }
}
