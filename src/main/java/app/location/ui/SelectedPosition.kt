package app.location.ui

/** A place picked on the map: where it is (longitude first), its radius in metres and its address. */
class SelectedPosition(
    val id: Long,
    val longitude: Double,
    val latitude: Double,
    val userId: Long,
    val radius: Int,
    val name: String,
    val address: String
)
