/*
 * Saves the chosen place through LocationApi within a token-bearing call run in the fragment's
 * coroutine, then toasts success and closes the fragment, or shows the error.
 */
package app.location

import app.Toaster
import com.mimetix.searcher.R
import core.result.ActionResult
import kotlinx.coroutines.delay
import pub.fury.net.withToken

class SaveLocationJob(
    private val fragment: NewPlaceFragment,
    private val address: String,
    private val placeName: String,
    private val radius: Int
) {

    fun launch() {
        fragment.launchWithContext { context ->
            val result = withToken { token ->
                val api = LocationApi.getInstance()

                // Coordinates and user id are read from the fragment when the job runs, not when
                // it is built; the non-null assertions rely on the checks in the save menu
                // handler.
                val lat = fragment.selectedLatLng!!.latitude
                val lng = fragment.selectedLatLng!!.longitude

                val userId = fragment.userInfo!!.userId


                api.saveLocation(
                    token,
                    lat,
                    lng,
                    radius,
                    placeName,
                    address,
                    userId
                )
            }

            when(result){
                is ActionResult.SuccessResult -> {
                    Toaster.show(context.getString(R.string.save_location_success))
                    // The page closes 200 ms after the success toast.
                    delay(200)
                    fragment.navigator()?.close(fragment)
                }
                is ActionResult.ErrorResult -> {
                    Toaster.showError(result.error)
                }
            }
        }

    }
}
