package app.client.core.feature.camouflage

import app.base.BaseFragment
import com.mimetix.searcher.R

/** The page shown instead of the app when camouflage is on: nothing of the app is visible. */
class CamouflagePage : BaseFragment() {
    override fun getLayoutId() = R.layout.page_camouflage
}
