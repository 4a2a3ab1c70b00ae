/*
 * Shows a map screen where the user picks a start and end date, queries a location trace for a
 * group or a user, and sees it drawn. onViewCreated checks the arguments, then sets up the back,
 * search and two date fields with debounced click handlers, starts the permission request whose
 * first callback asks for one location fix, and attaches the map view. Date picks go through a
 * shared TraceHelper and dateListener, which fills whichever field pickMode names. Search parses
 * both fields and hands them to QueryTraceCoroutine, and drawTrace renders a point list. The map
 * view's lifecycle is forwarded from the fragment's callbacks, and locationManager is assigned in
 * onActivityCreated.
 */
package app.trace

import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.Toaster
import app.base.BaseFragment
import app.me.click.UserInfo
import app.permission.PermissionCallback
import app.permission.PermissionHelper
import app.support.kit.base.common.util.CoroutineUtils
import app.util.DateUtils
import com.mimetix.searcher.R
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationUtils
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay

class TraceFragment : BaseFragment(), PermissionCallback, TencentLocationListener {

    /**
     * Receives the single fresh location requested through the permission helper; on success the
     * camera is recentred there at the current zoom, otherwise the reason is shown in a toast and
     * logged.
     */
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        Log.d(tag, "location changed : location -> $location error -> $error reason -> $reason")
        if (location != null && error == TencentLocation.ERROR_OK) {
            // moveCamera reads map, so this relies on map having been assigned in onViewCreated.
            this.moveCamera(location.latitude, location.longitude)
        } else {
            Toaster.show("ERROR:$reason")
            Log.i(tag, "get single location error -> $reason error code -> $error", null)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        Log.d(tag, "status update : name -> $name status -> $status desc -> $desc")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_trace
    }

    override fun onAllowed() {
    }

    // Made on first use, so the lifecycle forwards also work when the page leaves early (no data).
    private val mapView: TextureMapView by lazy { TextureMapView(requireContext()) }
    /**
     * Assigned only in onViewCreated, when the arguments pass the check and a context exists;
     * every drawing and camera method depends on it.
     */
    private lateinit var map: TencentMap
    private lateinit var locationManager: TencentLocationManager
    private lateinit var permissionHelper: PermissionHelper
    /**
     * The single position marker is created on the first updateMarker call and only moved after
     * that, so repeated fixes never add more markers.
     */
    private var positionMarker: Marker? = null

    private val tag = "TRACE"

    /**
     * A value of -1 means no group was passed, which onViewCreated tests for.
     */
    val groupArgument: Int by lazy {
        arguments?.getInt(
            "group",
            -1
        ) ?: -1
    }
    val userInfoArgument: UserInfo? by lazy {
        arguments?.getParcelable<UserInfo>("userInfo")
    }
    private val latitudeArgument: Double? by lazy {
        arguments?.getDouble(
            "latitude"
        )
    }
    private val longitudeArgument: Double? by lazy {
        arguments?.getDouble(
            "longitude"
        )
    }
    private var traceHelper: TraceHelper? = null
    /**
     * 1 targets the startTime field and 2 the endTime field; each date field's click handler sets
     * it before the picker opens.
     */
    private var pickMode: Int = 1
    /**
     * These hold what the last multi-point drawTrace added, so the next call can remove it; the
     * position marker is kept apart and survives a redraw.
     */
    private val markers: ArrayList<Marker> = ArrayList()
    private val polylines: ArrayList<Polyline> = ArrayList()


    /**
     * With one point, the camera centres there and the position marker moves to it. Otherwise the
     * previous trace is cleared, the points are split into segments, and each segment gets a
     * polyline and a flat start marker. The camera then animates to fit every point. An empty list
     * takes the multi-point branch and produces no segments.
     */
    fun drawTrace(list: List<LatLng>) {
        if (list.size == 1) {
            val lat = list[0].latitude
            val lng = list[0].longitude
            moveCamera(lat, lng)
            updateMarker(lat, lng)
        } else {
            // Start markers and polylines from an earlier draw are removed so that repeated queries
            // do not stack them.
            if (markers.isNotEmpty()) {
                markers.forEach { marker ->
                    marker.remove()
                }
                markers.clear()
            }
            polylines.forEach { it.remove() }
            polylines.clear()
            // Split the trace into segments of points less than 100 m apart
            val segments: MutableList<List<LatLng>> = ArrayList()
            val oneRoad: MutableList<LatLng> = ArrayList()
            // For example, take points A, B, C, D where A–B is 40 m, B–C is 250 m and C–D is 30 m.
            // They give the segments [A, B] and [C, D]. The distance is always measured to the
            // last point kept in the current segment, not to the segment's start.
            list.forEachIndexed { _, cur ->
                if (oneRoad.isEmpty()) {
                    oneRoad.add(cur)
                } else {
                    val prev = oneRoad.last()
                    val dist = TencentLocationUtils.distanceBetween(cur.latitude, cur.longitude, prev.latitude, prev.longitude)
                    // The comparison is strict, so a gap of exactly 100 m starts a new segment.
                    if (dist < 100.0) {
                        oneRoad.add(cur)
                    } else {
                        // The segment is copied here because oneRoad is cleared and reused for the
                        // next segment, which starts at the point that broke this one.
                        segments.add(oneRoad.toList())
                        oneRoad.clear()
                        oneRoad.add(cur)
                    }
                }
            }
            // Flushes the trailing segment, so the last run of points is not dropped; for any
            // non-empty list this branch runs.
            if (oneRoad.isNotEmpty()) {
                segments.add(oneRoad.toList())
            }
            segments.forEach { segment ->
                polylines += map.addPolyline(
                    PolylineOptions()
                        .addAll(segment)
                )
                // Every segment holds at least one point, so index 0 exists.
                val start = segment[0]
                val marker = map.addMarker(
                    MarkerOptions(start)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker())
                        .flat(true)
                        .clockwise(false)
                )
                markers.add(marker)
            }
            // The bounds cover the whole input list with 50 px padding.
            val update = CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.builder().include(list).build(), 50
            )
            map.animateCamera(update)
        }
    }

    /**
     * Keeps the current zoom and resets tilt and rotation to 0, so a recentre does not change the
     * zoom level. The move is instant, unlike the animated fit in drawTrace.
     */
    fun moveCamera(lat: Double, lng: Double) {
        val latLng = LatLng(lat, lng)
        val zoom = map.cameraPosition.zoom
        val cameraPosition = CameraPosition(latLng, zoom, 0f, 0f)
        val update = CameraUpdateFactory.newCameraPosition(cameraPosition)
        map.moveCamera(update)
    }

    /**
     * The first call adds the marker with the default icon; later calls only reposition it.
     */
    fun updateMarker(lat: Double, lng: Double) {
        if (positionMarker == null) {
            val latLng = LatLng(lat, lng)
            val bitmapDescriptor = BitmapDescriptorFactory.defaultMarker()
            val markerOptions = MarkerOptions(latLng)
                .icon(bitmapDescriptor)
            this.positionMarker = map.addMarker(markerOptions)
        } else {
            positionMarker?.setPosition(LatLng(lat, lng))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.back)?.let { back ->
            // A conflated actor handles one click at a time and drops the rest
            val clicks = viewLifecycleOwner.lifecycleScope.actor<Button>(Dispatchers.Main, Channel.CONFLATED) {
                for (event in channel) {
                    navigator()?.pop()
                    delay(500)
                    back.isClickable = true
                }
            }
            back.setOnClickListener {
                back.isClickable = false
                clicks.offer(back)
            }
        }

        // The screen needs either a group or user info; with neither, a toast is shown and the
        // fragment goes back through the navigator.
        if (groupArgument != -1 || userInfoArgument != null) {
            // The default range is yesterday to today, in the text form DateUtils produces, which
            // queryTrace later parses back.
            view.findViewById<TextView>(R.id.startTime).apply {
                text = DateUtils.offsetDate(-1, Calendar.DATE)
            }
            view.findViewById<TextView>(R.id.endTime).apply {
                text = DateUtils.today()
            }
            view.findViewById<Button>(R.id.search)?.let { search ->
                val clicks = viewLifecycleOwner.lifecycleScope.actor<Button>(Dispatchers.Main, Channel.CONFLATED) {
                    for (event in channel) {
                        queryTrace()
                        delay(500)
                        search.isClickable = true
                    }
                }
                search.setOnClickListener {
                    search.isClickable = false
                    clicks.offer(search)
                }
            }
            context?.run {
                // request starts the permission flow. The first lambda asks locationManager for
                // one fresh fix delivered on the main looper to this fragment's onLocationChanged.
                // It reads locationManager, which is assigned in onActivityCreated.
                this@TraceFragment.permissionHelper = PermissionHelper(
                    this@TraceFragment, this, "请授权此App必须的权限",
                    CoroutineUtils.requiredPermissions(),
                    { locationManager.requestSingleFreshLocation(null, this@TraceFragment, Looper.getMainLooper()) },
                    { }
                ).also {
                    it.request()
                }
            }
            view.findViewById<TextView>(R.id.startTime)?.let { startTime ->
                val clicks = viewLifecycleOwner.lifecycleScope.actor<TextView>(Dispatchers.Main, Channel.CONFLATED) {
                    for (textView in channel) {
                        // The picker is built on the first tap of either date field and then
                        // shared by both.
                        if (traceHelper == null) {
                            traceHelper = TraceHelper(textView.context!!, dateListener)
                        }
                        this@TraceFragment.pickMode = 1
                        traceHelper?.show()
                        delay(500)
                        startTime.isClickable = true
                    }
                }
                startTime.setOnClickListener {
                    startTime.isClickable = false
                    clicks.offer(startTime)
                }
            }
            view.findViewById<TextView>(R.id.endTime)?.let { endTime ->
                val clicks = viewLifecycleOwner.lifecycleScope.actor<TextView>(Dispatchers.Main, Channel.CONFLATED) {
                    for (textView in channel) {
                        if (traceHelper == null) {
                            traceHelper = TraceHelper(textView.context!!, dateListener)
                        }
                        this@TraceFragment.pickMode = 2
                        traceHelper?.show()
                        delay(500)
                        endTime.isClickable = true
                    }
                }
                endTime.setOnClickListener {
                    endTime.isClickable = false
                    clicks.offer(endTime)
                }
            }
            context?.let {
                // The map view is added to its container and map is taken from it only on this
                // path. The loaded callback then centres the camera and places the position marker
                // at the passed coordinates, if both are non-null.
                view.findViewById<FrameLayout>(R.id.mapContainer).addView(mapView)
                this.map = mapView.map
                map.uiSettings.apply {
                    setLogoScale(0.7f)
                    setScaleViewEnabled(true)
                }
                map.addOnMapLoadedCallback {
                    val latitude = latitudeArgument
                    val longitude = longitudeArgument
                    if (latitude != null && longitude != null) {
                        moveCamera(latitude, longitude)
                        updateMarker(latitude, longitude)
                    }
                }
            }
        } else {
            Toaster.show("Data Error")
            // After closing, none of the setup above has run, so map stays unassigned for this
            // instance.
            navigator()?.close(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the application context of the hosting activity for the location manager.
        this.locationManager = TencentLocationManager.getInstance(this@TraceFragment.activity?.applicationContext)
    }

    override fun onResume() {
        // Each lifecycle callback forwards to the map view before calling super, keeping its
        // rendering in step with the fragment; the lazy mapView is created here if onViewCreated
        // never added it.
        this.mapView.onResume()
        super.onResume()
    }

    override fun onPause() {
        this.mapView.onPause()
        super.onPause()
    }

    override fun onStart() {
        this.mapView.onStart()
        super.onStart()
    }

    override fun onStop() {
        this.mapView.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the map view and stops location updates to this listener; locationManager must
        // already be assigned by onActivityCreated.
        this.mapView.onDestroy()
        this.locationManager.removeUpdates(this@TraceFragment)
        super.onDestroy()
    }

    /**
     * Assembles a year-month-day string from the picker's fields, then validates it before writing
     * it into the field named by pickMode.
     */
    private val dateListener = object : TraceHelper.DateListener {
        override fun onDateSelected() {
            val y = String.format(Locale.CHINA, "%04d", traceHelper!!.year)
            // The month is stored zero-based, as Calendar does, so 1 is added. %04d and %02d pad
            // each part, so a month index of 0 and a day of 3 become 01 and 03.
            val m = String.format(Locale.CHINA, "%02d", traceHelper!!.month + 1)
            val d = String.format(Locale.CHINA, "%02d", traceHelper!!.day)
            val date = "$y-$m-$d"
            // Both range checks compare through DateUtils.isAfter and return early, leaving the
            // field text unchanged.
            if (DateUtils.isAfter(date, DateUtils.today())) {
                Toaster.show("所选日期不能大于今天")
                return
            }
            // Dates earlier than three days ago are rejected.
            if (DateUtils.isAfter(DateUtils.offsetDate(-3, Calendar.DATE), date)) {
                Toaster.show("所选日期不能大于三天前")
                return
            }
            // A pickMode other than 1 or 2 writes nothing.
            if (pickMode == 1) {
                requireView().findViewById<TextView>(R.id.startTime).apply {
                    text = date
                }
            } else if (pickMode == 2) {
                requireView().findViewById<TextView>(R.id.endTime).apply {
                    text = date
                }
            }
        }

        override fun onDismiss() {

        }

    }

    /**
     * Reads both field texts and parses each to milliseconds; if either fails to parse, only a
     * toast is shown. The order of start and end is not checked here.
     */
    private fun queryTrace() {
        val start = requireView().findViewById<TextView>(R.id.startTime).text
        val end = requireView().findViewById<TextView>(R.id.endTime).text
        val startMillis = DateUtils.parseToMillis(start.toString())
        val endMillis = DateUtils.parseToMillis(end.toString())
        if (startMillis != null && endMillis != null) {
            // QueryTraceCoroutine takes endMillis before startMillis in its argument list.
            launchWithContext(QueryTraceCoroutine(this, endMillis, startMillis))
        } else {
            Toaster.show("请重新选择正确的日期")
        }
    }


}
