/*
 * Starts a VIP purchase for the fragment's currently selected spec, using its navigator and family
 * view model source.
 */
package app.payment.vip

class VipPurchaseCoroutine(
    private val fragment: VipFragment
) {
    suspend fun run() {
        purchaseVip(
            fragment.activity,
            fragment.navigator(),
            fragment.selectedSpec.id,
            fragment.familyViewModel().source,
            fragment.familyViewModel()
        )
    }
}
