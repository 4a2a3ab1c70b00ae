package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pub.fury.platform.ui.ContainerActivity
import pub.fury.platform.ui.Navigator

/**
 * A page: inflates [getLayoutId], reaches the activity's navigator, runs coroutines for as long as
 * its view lives and keeps the views it looked up.
 */
abstract class BaseFragment : Fragment() {
    private val viewCache = HashMap<Int, View?>()

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onDestroyView() {
        clearViewCache()
        super.onDestroyView()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    fun navigator(): Navigator? = (activity as? ContainerActivity)?.navigator()

    /** Runs [block] with the page's context once the page is created. */
    fun onContextReady(block: suspend (Context) -> Unit): Job =
        lifecycleScope.launchWhenCreated { block(requireContext()) }

    /** True when the page has handled Back itself. */
    open fun onBackPressed(): Boolean = false

    /** Runs [block] with the page's context for as long as its view lives. */
    fun launchWithContext(block: suspend (Context) -> Unit): Job {
        val context = requireContext()
        return viewLifecycleOwner.lifecycleScope.launch { block(context) }
    }

    open fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }
}
