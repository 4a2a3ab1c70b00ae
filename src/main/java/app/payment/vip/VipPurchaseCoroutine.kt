package app.payment.vip

class VipPurchaseCoroutine(
    private val fragment: app.payment.vip.VipFragment
) {
    suspend fun run() {
        purchaseVip(
            fragment.activity,
            fragment.session(),
            fragment.selectedSpec.id,
            fragment.familyViewModel().source,
            fragment.familyViewModel()
        )
    }
}
