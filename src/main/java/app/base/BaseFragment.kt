package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pub.fury.platform.ui.ContainerActivity
import pub.fury.platform.ui.Navigator

/**
 * A page: inflates [getLayoutId], reaches the activity's navigator and runs coroutines for as long
 * as its view lives.
 */
abstract class BaseFragment : Fragment() {
    private val viewCache = HashMap<Int, View?>()

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onDestroyView() {
        viewCache.clear()
        super.onDestroyView()
    }

    fun navigator(): Navigator? = (activity as? ContainerActivity)?.navigator()

    /** Runs [block] with the page's context once the page is created. */
    fun onContextReady(block: suspend (Context) -> Unit): Job =
        lifecycleScope.launchWhenCreated { block(requireContext()) }

    /** True when the page has handled Back itself. */
    open fun onBackPressed(): Boolean = false

    fun launchWithContext(block: suspend CoroutineScope.() -> Unit): Job =
        viewLifecycleOwner.lifecycleScope.launch(block = block)

    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }
}
