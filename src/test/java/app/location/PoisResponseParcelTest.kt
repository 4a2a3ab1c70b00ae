/*
 * Checks that the two POI response types survive being written to a Parcel and read back,
 * including a null list that must stay null rather than become empty. roundTrip writes a value,
 * rewinds the parcel and rebuilds the value through the given CREATOR, and it recycles the parcel
 * even when reading throws.
 */
package app.location

import android.os.Parcel
import android.os.Parcelable
import app.location.ui.AdInfo
import app.location.ui.Location
import app.location.ui.PoiItem
import app.location.ui.TencentPoiEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.location.ui.TencentPoisResponse as SearchResponse

@RunWith(RobolectricTestRunner::class)
class PoisResponseParcelTest {

    private fun <T> roundTrip(value: Parcelable, creator: Parcelable.Creator<*>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            // Without rewinding, createFromParcel would start reading at the end of the written
            // data.
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            return creator.createFromParcel(parcel) as T
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun poiItemResponseKeepsNullAndFilledLists() {
        val empty = TencentPoisResponse(1, "ok", "r1", null)
        val back: TencentPoisResponse = roundTrip(empty, TencentPoisResponse.CREATOR)
        assertEquals(empty, back)
        assertEquals(null, back.pois)
        // Equality tells a null list from an empty one, so the null round trip above really kept
        // null.
        assertNotEquals(empty, TencentPoisResponse(1, "ok", "r1", emptyList()))

        val filled = TencentPoisResponse(0, "", "r2", listOf(
            PoiItem("街道1号超市", 39.9, 116.4, false),
            PoiItem("街道2号公园", 39.8, 116.3, true)))
        val filledBack: TencentPoisResponse = roundTrip(filled, TencentPoisResponse.CREATOR)
        assertEquals(filled, filledBack)
        // The per-item selected flag survives the round trip.
        assertEquals(true, filledBack.pois[1].selected)
    }

    @Test
    fun searchResponseKeepsNullAndFilledLists() {
        val empty = SearchResponse(2, "none", "q1", null)
        assertEquals(empty, roundTrip<SearchResponse>(empty, SearchResponse.CREATOR))

        val entity = TencentPoiEntity(AdInfo(110105, "北京市", "朝阳区", "北京市"), "建国路1号", "购物",
            "id-1", Location(39.91, 116.46), "010-1", "商场", 3)
        val filled = SearchResponse(0, "query ok", "q2", listOf(entity, entity))
        val back: SearchResponse = roundTrip(filled, SearchResponse.CREATOR)
        assertEquals(filled, back)
        // The nested AdInfo and Location objects come back field by field.
        assertEquals("朝阳区", back.data[1].adInfo.district)
        assertEquals(116.46, back.data[0].location.lng, 0.0)
    }
}
