package app.family.emergency

import app.base.BaseFragment
import com.mimetix.searcher.R

/** The family's emergency contact page. */
class EmergencyContactFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_emergency_contact
}
