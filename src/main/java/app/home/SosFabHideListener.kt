package app.home

import android.animation.Animator
import android.widget.ImageView
import androidx.core.view.isVisible
import com.daimajia.androidanimations.library.YoYo
import com.mimetix.searcher.R

/** Hides the SOS button once it has faded out. */
class SosFabHideListener(private val home: HomeFragment) : YoYo.AnimatorCallback {
    override fun call(animator: Animator?) {
        home.view?.findViewById<ImageView>(R.id.sosFab)?.isVisible = false
    }
}
