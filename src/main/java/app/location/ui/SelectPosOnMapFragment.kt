/*
 * Lets the user pick a place on a Tencent map and send it back with a reminder radius. A nearby
 * search of the address service fills a selectable list of places. The user gets there by tapping
 * a list row, the locate button, the search box or the map. Each list row moves the single shared
 * marker and camera. The submit menu item replies with the selected item and the seek bar
 * distance. The map view is created in onActivityCreated, and the fragment lifecycle callbacks
 * forward to it. Views are looked up through a per-view cache that onDestroyView clears.
 */
package app.location.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import app.Toaster
import app.base.BaseFragment
import app.client.core.feature.location.LocationHolder
import app.permission.PermissionHelper
import app.support.kit.base.common.util.CoroutineUtils
import com.mimetix.searcher.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.coroutineContext

class SelectPosOnMapFragment : BaseFragment() {

    /**
     * Layout inflated by the base fragment; it must contain every id that findViewCached is asked
     * for below.
     */
    override fun getLayoutId() = R.layout.fragment_select_pos
    /**
     * Exposed as a plain field to Java callers; used as the log tag for all messages here.
     */
    @JvmField
    val logTag = "SELECT_POS"

    /**
     * Created lazily on the first showMarkerAt call and then only moved, so the map holds at most
     * one marker from this code.
     */
    private var marker: Marker? = null
    private lateinit var mapView: TextureMapView
    private lateinit var map: TencentMap
    private lateinit var permissionRequest: PermissionHelper

    /**
     * Does nothing when no location is held, so neither the marker nor the list changes.
     */
    fun moveToLastLocation() {
        LocationHolder.location?.let {
            showMarkerAt(LatLng(it.latitude, it.longitude))
            searchPois(LatLng(it.latitude, it.longitude))
        }
    }

    /**
     * Replaces the whole list at once; an empty list clears any earlier results and selection.
     */
    private fun setPois(pois: List<PoiItem>) {
        poisAdapter.items = pois
        poisAdapter.notifyDataSetChanged()
    }

    /**
     * Asks the reverse-geocode service for places around latLng with POIs included. The answer
     * arrives later in a callback, so this returns at once.
     */
    fun searchPois(latLng: LatLng) {
        val tencentSearch = TencentSearch(context)
        Log.d(logTag, "search pois by latlng -> $latLng")
        tencentSearch.geo2address(Geo2AddressParam(latLng).getPoi(true)
                .setPoiOptions(Geo2AddressParam.PoiOptions()
                        .setRadius(1000)
                        .setPolicy(2)), object : HttpResponseListener<BaseObject> {
            override fun onFailure(statusCode: Int, responseString: String?, throwable: Throwable?) {
                Toaster.show(getString(R.string.poi_not_found))
                Log.i(logTag, "get pois data filed -> $responseString")
            }

            // Any result that is not a Geo2AddressResultObject is dropped silently. Each POI
            // becomes an unselected item whose title is its address followed by its title.
            override fun onSuccess(statusCode: Int, baseObject: BaseObject?) {
                Log.d(logTag, "get pois result -> $baseObject")
                val addressResult = baseObject as? Geo2AddressResultObject
                addressResult?.let { response ->
                    val pois = response.result.pois

                    val list: List<PoiItem> = pois.map {
                        val latLng = it.latLng
                        PoiItem("${it.address}${it.title}", latLng.latitude, latLng.longitude, false)
                    }

                    Log.d(logTag, "get pois data -> $list")
                    // The toast is shown, but setPois still runs, so an empty answer empties the
                    // list.
                    if (list.isEmpty()) {
                        Toaster.show(R.string.poi_not_found)
                    }
                    setPois(list)
                }
            }
        })
    }

    /**
     * The camera always animates to zoom 17 with both remaining angles at 0, whether or not the
     * marker already existed.
     */
    fun showMarkerAt(latLng: LatLng?) {
        if (latLng == null) {
            Toaster.show(R.string.cant_get_position)
            return
        }

        if (marker == null) {
            marker = map.addMarker(MarkerOptions(latLng).icon(BitmapDescriptorFactory.defaultMarker(Color.BLUE)))
        }
        map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 17f, 0f, 0f)))
        marker?.position = latLng
    }

    private lateinit var poisAdapter: PoiListAdapter
    /**
     * While true, exactly one text change is skipped and the flag is reset, so that change starts
     * no search.
     */
    private var ignoreNextChange: Boolean = false
    /**
     * Holds the pending debounced search so that the next keystroke can cancel it.
     */
    private var searchJob: Job? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        TencentLocationManager.getInstance(context?.applicationContext)

        findViewCached<MaterialToolbar>(R.id.toolbar)!!.let { toolbar ->
            toolbar.title = "选择地址"
        }

        // A row click clears every selection and then selects the row found by indexOf. If the
        // item is not in the list, indexOf gives -1, getOrNull returns null and nothing stays
        // selected; the marker still moves.
        poisAdapter = PoiListAdapter().also {
            it.onItemClick = { poiItem ->
                val index = poisAdapter.items.indexOf(poiItem)
                for (item in poisAdapter.items) {
                    if (item.selected) {
                        item.selected = false
                    }
                }
                poisAdapter.items.getOrNull(index)?.selected = true
                poisAdapter.notifyDataSetChanged()
                showMarkerAt(LatLng(poiItem.lat, poiItem.lng))
            }
        }
        findViewCached<RecyclerView>(R.id.poiList)!!.let {
            it.adapter = poisAdapter
            val mLayoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.layoutManager = mLayoutManager
        }

        findViewCached<MaterialToolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            navigator()?.pop()
        }

        findViewCached<MaterialToolbar>(R.id.toolbar)!!.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.submit -> {

                    // Only the first selected item is used; the row click handler keeps at most
                    // one selected.
                    val selectedItem = poisAdapter.items.firstOrNull { item -> item.selected }
                    if (selectedItem == null) {
                        Toaster.show("请选择地址")
                    } else {
                        val seekBar = findViewCached<SeekBar>(R.id.seekBar)!!
                        // The seek bar counts in steps of 10 metres. Progress 30 gives 300, and
                        // progress 0 gives 0, which is rejected below.
                        val distance = seekBar.progress * 10
                        if (selectedItem.title.isBlank()) { Toaster.show("请选择地址") }
                        else if (distance == 0) { Toaster.show("请选择提醒半径") }
                        else {
                            // Longitude is passed before latitude to match this constructor's
                            // order.
                            val selectedPosition = SelectedPosition(
                                0L, selectedItem.lng, selectedItem.lat, 0L,
                                distance, "", selectedItem.title)

                            navigator()?.reply(selectedPosition)
                        }
                    }

                    // Consumes only the submit item; every other menu id returns false.
                    true
                }
                else -> false
            }
        }

        val button = findViewCached<FloatingActionButton>(R.id.locate)
        if (button != null) {
            // The button stays disabled until the handled click has finished.
            val clickActor = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, capacity = Channel.CONFLATED) {
                for (msg in channel) {
                    moveToLastLocation()
                    // moveToLastLocation returns before the search answers, so this pause is what
                    // keeps the button disabled for at least 500 ms.
                    delay(500)
                    button.isClickable = true
                }
            }

            button.setOnClickListener {
                button.isClickable = false
                clickActor.offer(button)
            }
        }

        findViewCached<SeekBar>(R.id.seekBar)!!.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            // Recomputes the label on every change, whether from the user or from code, so the
            // text and progress stay in step.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val tv = findViewCached<TextView>(R.id.seekBarText)!!
                tv.text = getString(R.string.distance_in_meters, progress * 10)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        // Setting progress triggers onProgressChanged, which already updates the label. The label
        // is also set explicitly in case the value did not change and no callback fires.
        findViewCached<SeekBar>(R.id.seekBar)!!.progress = 30
        findViewCached<TextView>(R.id.seekBarText)!!.text =
            getString(R.string.distance_in_meters, findViewCached<SeekBar>(R.id.seekBar)!!.progress * 10)

        findViewCached<TextInputEditText>(R.id.searchAddressInput)!!.addTextChangedListener(object: TextWatcher {
            // Debounces typing. Each change cancels the previous job, and the new one waits 1000
            // ms, so typing "ab" within a second searches only once.
            override fun afterTextChanged(s: Editable?) {
                if (ignoreNextChange) {
                    ignoreNextChange = false
                    return
                }

                searchJob?.let {
                    it.cancel()
                    searchJob = null
                }

                searchJob = launchWithContext {
                    // Stops before the delay if the job was already cancelled.
                    coroutineContext.ensureActive()
                    delay(1000)
                    val keywords = s?.toString()?.trim() ?: return@launchWithContext

                    // The search is abandoned when no location or city is held, and also when the
                    // city is empty.
                    val city = LocationHolder.location?.city ?: return@launchWithContext

                    Log.d(logTag, "search pois keywords -> $keywords city -> $city")

                    if (city.isEmpty()) {
                        Log.i(logTag, "search pois city is empty string")
                        return@launchWithContext
                    }

                    // Runs the search in a separate job, so cancelling searchJob after this point
                    // no longer stops it.
                    launchWithContext {
                        searchPoisInCity(city, keywords)
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The permission request is only made while attached to a context. The granted and
        // insufficient actions both receive this fragment.
        context?.let {
            permissionRequest = PermissionHelper(this, it, getString(R.string.open_permission_reason),
                    CoroutineUtils.requiredPermissions(),
                    PermissionGrantedAction(this), PermissionInsufficientAction(this))

            permissionRequest.request()
        }

        // mapView and map are only set when a context exists here. The lifecycle overrides below
        // read mapView unconditionally.
        context?.let {
            mapView = TextureMapView(it)

            findViewCached<FrameLayout>(R.id.mapContainer)!!.apply {
                addView(mapView)
            }

            map = mapView.map

            val uiSettings = map.uiSettings
            uiSettings.setCompassEnabled(true)
            uiSettings.setScaleViewEnabled(true)
            map.setPoisEnabled(true)

            // Both listeners receive this fragment, so they can reach its public marker and search
            // methods.
            map.addOnMapLoadedCallback(MapLoadedListener(this))
            map.setOnMapClickListener(MapClickListener(this))

        }
    }

    /**
     * Searches around the held last location; when none is held, nothing happens.
     */
    private fun searchPoisInCity(city: String, keyword: String) {
        LocationHolder.location?.let { pos ->
            searchPois(LatLng(pos.latitude, pos.longitude))
        }
    }

    override fun onDestroy() {
        // Each lifecycle callback forwards to the map view before calling the superclass.
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        mapView.onResume()
        super.onResume()
    }

    override fun onStart() {
        mapView.onStart()
        super.onStart()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so that a recreated view hierarchy is looked up afresh instead of
        // reusing destroyed views.
        clearViewCache()
    }

    /**
     * Maps view ids to looked-up views. It is created on first use and cleared, not nulled, when
     * the view is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null when the fragment has no view. A missing id is stored as null, and because null
     * counts as not cached, it is looked up again on the next call.
     */
    private fun <T : View> findViewCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById<View>(id)
            viewCache!![id] = cached
        }
        return cached as? T?
    }
}
