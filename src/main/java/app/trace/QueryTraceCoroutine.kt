/*
 * Runs as a suspending function of a context. It builds the trace request from the fragment's user
 * and group arguments and the two times, then posts it with the session token. It then shows the
 * error, reports an empty range, or hands the points to the fragment to draw.
 */
package app.trace

import android.content.Context
import app.Toaster
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import core.result.ActionResult
import pub.fury.net.ApiClient
import pub.fury.net.withToken

/** Asks the server for the trace from the start of [startMillis]'s day to the end of [endMillis]'s day, and draws it. */
class QueryTraceCoroutine(
    private val fragment: TraceFragment,
    private val endMillis: Long,
    private val startMillis: Long
) : suspend (Context) -> Unit {
    override suspend fun invoke(context: Context) {
        val request = mapOf("userId" to fragment.userInfoArgument?.userId, "group" to fragment.groupArgument,
            "start" to startMillis, "end" to endMillis + DAY_MILLIS)
        val result = withToken { token -> ApiClient.post("/trace/query", request + ("sid" to token), Trace::class.java) }
        if (result is ActionResult.ErrorResult) {
            Toaster.showError(result.error)
            return
        }
        val points = (result as ActionResult.SuccessResult).data.points.map { LatLng(it.lat, it.lng) }
        // An empty trace shows a toast instead of calling drawTrace.
        if (points.isEmpty()) Toaster.show("所选时间内没有轨迹") else fragment.drawTrace(points)
    }

    private class Trace(val points: List<Point>)

    private class Point(val lat: Double, val lng: Double)

    companion object {
        private const val DAY_MILLIS = 86_400_000L
    }
}
