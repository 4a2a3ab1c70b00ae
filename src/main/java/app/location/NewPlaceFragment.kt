/*
 * Screen for creating a saved place: it requests location permissions, hosts a map view added in
 * code, lets the user move to the current location, and shows keyword search results in a popup
 * under the address field. The map view receives the fragment's lifecycle callbacks, and `map` is
 * assigned only in onViewCreated, so showLocation must not run before that. The location button
 * feeds a conflated actor that moves the camera to LocationHolder's latest location and re-enables
 * the button after 500 ms. Saving checks radius, name, selected coordinate and address in turn,
 * then hands them to SaveLocationJob, which reads selectedLatLng and userInfo back from this
 * fragment.
 */
package app.location

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListPopupWindow
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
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
import app.me.click.UserInfo
import app.permission.PermissionHelper
import com.mimetix.searcher.R
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay

class NewPlaceFragment : BaseFragment() {

    /**
     * Built in onViewCreated only while a context is available, and asked to request the two
     * location permissions straight away.
     */
    private var permissionHelper: PermissionHelper? = null

    // Made on first use, so the lifecycle forwards also work when the page leaves early (no user).
    private val mapView: TextureMapView by lazy { TextureMapView(requireContext()) }

    /**
     * Accessing it before onViewCreated has attached the map view throws, because it is lateinit.
     */
    private lateinit var map: TencentMap

    @JvmField
    var keyword: String? = null

    // 当前选中地址的经纬度
    @JvmField
    var selectedLatLng: LatLng? = null

    // 地图marker
    private var marker: Marker? = null

    /**
     * Keeps the last popup shown so the next call can dismiss it before replacing it.
     */
    private var popupSelectList: ListPopupWindow? = null

    @JvmField
    val logTag = "NEW_PLACE"
    /**
     * Read from the "userInfo" argument on first access; it is null when the arguments or that key
     * are missing, and onViewCreated then leaves the page.
     */
    val userInfo : UserInfo? by lazy {
        arguments?.getParcelable<UserInfo>("userInfo")
    }

    /**
     * 显示坐标标记
     */
    fun showLocation(latLng: LatLng?) {
        if (latLng != null) {
            // Only one marker is ever created; later calls just move it, so repeated calls leave a
            // single blue marker on the map.
            if (marker == null) {
                val markerOptions = MarkerOptions(latLng).icon(BitmapDescriptorFactory.defaultMarker(Color.BLUE))
                marker = map.addMarker(markerOptions)
            }
            // Each call animates to a fixed zoom of 17 with both angle arguments at zero.
            val position = CameraPosition(latLng, 17f, 0.0F, 0.0F)
            val update = CameraUpdateFactory.newCameraPosition(position)
            map.animateCamera(update)
            marker?.position = latLng
        } else {
            // A null coordinate changes neither the marker nor the camera; only the toast appears.
            Toaster.show(R.string.cant_get_position)
        }

    }

    fun showPopupList(list: List<String>, onSelected: (Int) -> Unit) {
        // Returns without showing anything when the fragment is not attached.
        val context = context ?: return

        val pop = popupSelectList
        // At most one popup stays on screen: an open one is closed before the reference points to
        // the new one.
        if (pop != null && pop.isShowing) {
            pop.dismiss()
        }

        val popupList = ListPopupWindow(context)
        popupSelectList = popupList

        val adapter = ArrayAdapter(context, R.layout.item_poi_popup, list)
        popupList.setAdapter(adapter)
        popupList.setAnchorView(requireView().findViewById<TextInputEditText>(R.id.placeInputEditText))
        // Modal, so the popup takes all touch and key input while shown.
        popupList.isModal = true
        // The index points into the same list the adapter shows, so the chosen index is passed
        // back.
        popupList.setOnItemClickListener { _: AdapterView<*>?, _: View?, itemIndex: Int, _: Long ->
            onSelected(itemIndex)
        }
        popupSelectList!!.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_place
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        TencentLocationManager.getInstance(context?.applicationContext)
    }

    override fun onDestroy() {
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {

        // mapView lives as long as the fragment, not the view, so it is detached here and the next
        // view can add the same instance again; it is destroyed only in onDestroy.
        val mapContainer = requireView().findViewById<FrameLayout>(R.id.mapContainer)
        mapContainer?.removeAllViews()

        super.onDestroyView()
    }

    /**
     * Each of these lifecycle forwards calls mapView before super.
     */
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The permission request runs before the userInfo check, so it is issued even when the
        // page then closes.
        context?.let { ctx ->
            permissionHelper = PermissionHelper(
                fragment = this,
                context = ctx,
                message = getString(R.string.open_permission_reason),
                permissions = arrayListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                onGranted = PermissionGrantedCallback(this),
                onDenied = PermissionDeniedCallback(this)
            )
            permissionHelper!!.request()
        }


        (requireView().findViewById<MaterialToolbar>(R.id.toolbar)).setNavigationOnClickListener {
                navigator()?.pop()
            }

        // Back navigation is wired before this check, but the save menu, location button, seek
        // bar, map and search are not, so missing user info leaves a bare page that pops itself.
        if(userInfo == null){
            Toaster.show("DATA ERROR")
            navigator()?.pop()
            return
        }
        (requireView().findViewById<MaterialToolbar>(R.id.toolbar)).setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.item_new_place_save -> {
                    val address = requireView().findViewById<TextInputEditText>(R.id.placeInputEditText)
                        .text?.toString()?.trim()

                    // Radius in meters is the seek progress times 10, so progress 30 gives 300 and
                    // progress 0 gives 0, which is refused.
                    var radius = requireView().findViewById<SeekBar>(R.id.regionSeek).progress * 10

                    if (radius <= 0) {
                        Toaster.show(getString(R.string.radius_invalid))
                        return@setOnMenuItemClickListener true
                    }

                    val name = requireView().findViewById<TextInputEditText>(R.id.placeNameInputEditText)
                        .text?.toString()?.trim()

                    if (name.isNullOrEmpty()) {
                        Toaster.show(getString(R.string.place_name_empty))
                        return@setOnMenuItemClickListener true
                    }

                    // Copied into a local for the null check; on the first failing check a toast
                    // appears and the click is still consumed by returning true.
                    val latlng = selectedLatLng;
                    if (latlng == null || address.isNullOrEmpty()) {
                        Toaster.show(getString(R.string.cant_get_position))
                        return@setOnMenuItemClickListener true
                    }

                    SaveLocationJob(this, address = address, placeName = name, radius = radius)
                        .launch()

                    return@setOnMenuItemClickListener true
                }
            }
            // Menu items other than save are left unhandled.
            false
        }

        requireView().findViewById<FloatingActionButton>(R.id.myLocationButton)?.also { button ->

            // 点击期间按钮不可再次点击
            val changeClickable = true
            // CONFLATED means clicks arriving during the 500 ms wait collapse into one pending
            // event, and the actor runs on the main thread in the view's lifecycle scope, so it
            // can touch views and stops with the view.
            val clicks = viewLifecycleOwner.lifecycleScope.actor<View>(Dispatchers.Main, Channel.CONFLATED) {
                for (event in channel) {
                    val location = LocationHolder.location

                    // With no known location nothing moves and no toast appears, unlike
                    // showLocation(null), yet the button is still re-enabled below.
                    if (location != null) {
                        val coord = LatLng(location.latitude, location.longitude)
                        showLocation(coord)
                    }

                    // The button stays unclickable for at least 500 ms after each handled click.
                    delay(500)
                    if (changeClickable) {
                        button.isClickable = true
                    }
                }
            }

            // The same button is both the view made unclickable and the value sent to the actor.
            button.setOnClickListener(MyLocationClickListener(button, changeClickable, clicks, button))
        }

        requireView().findViewById<SeekBar>(R.id.regionSeek)
            .setOnSeekBarChangeListener(RadiusSeekBarListener(this))

        // Starts at progress 30, so the label below reads 300 meters.
        requireView().findViewById<SeekBar>(R.id.regionSeek).progress = 30
        requireView().findViewById<TextView>(R.id.seekMeters)?.also {
            it.text = getString(R.string.distance_in_meters,
                requireView().findViewById<SeekBar>(R.id.regionSeek).progress * 10)
        }


        // The map view is built in code on first use; map is assigned only here.
        context?.also { ctx ->
            val mapContainer = requireView().findViewById<FrameLayout>(R.id.mapContainer)
            // Works on a recreated view because onDestroyView removed the previous parent.
            mapContainer.addView(mapView)
            map = mapView.map

            map.uiSettings.apply {
                setCompassEnabled(true)
                setScaleViewEnabled(true)
            }

            map.setPoisEnabled(true)

            map.addOnMapLoadedCallback(MapLoadedListener(this))
            map.setOnMapClickListener(MapClickListener(this))
        }

        requireView().findViewById<TextInputEditText>(R.id.placeInputEditText).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, end: Int) {

                }

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, end: Int) {

                }

                override fun afterTextChanged(editable: Editable?) {
                    // Runs after every edit; a keyword that is empty after trimming still goes on
                    // to the city check and search.
                    val keyword = editable?.toString()?.trim() ?: return
                    // The city comes from the last known location; with no location it is empty,
                    // so a toast is shown and no search is launched.
                    val currentCity: String = LocationHolder.location?.city ?: ""
                    Log.d(logTag, "search pois keywords -> $keyword city -> $currentCity")
                    if(currentCity.isEmpty()){
                        Log.i(logTag, "search pois city is empty string")
                        Toaster.show("未能获取城市名称")
                    }else{
                        SearchPoisCoroutine(this@NewPlaceFragment, currentCity, keyword).launch()
                    }
                }
            }
        )
    }

}
