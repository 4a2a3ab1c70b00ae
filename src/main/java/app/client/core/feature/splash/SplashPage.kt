package app.client.core.feature.splash

import app.base.BaseFragment
import com.mimetix.searcher.R

/** The loading page shown while the app starts. */
class SplashPage : BaseFragment() {
    override fun getLayoutId() = R.layout.activity_splash
}
