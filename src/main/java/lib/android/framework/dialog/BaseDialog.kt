/*
 * Builds each dialog from a subclass's theme and layout: the style is set in onCreate, before the
 * dialog itself is built, and the inflated layout becomes the dialog's content. findCachedView
 * saves repeated lookups until the view is destroyed.
 */
package lib.android.framework.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import pub.fury.platform.ui.ContainerActivity
import pub.fury.platform.ui.Navigator

/** A dialog with its own theme and layout, shown and answered through the activity's navigator. */
abstract class BaseDialog : DialogFragment() {
    abstract val themeResId: Int
    abstract val layoutId: Int
    private val viewCache = HashMap<Int, View?>()

    fun navigator(): Navigator? = (activity as? ContainerActivity)?.navigator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, themeResId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /** The window takes the screen's width, so that every view of the layout has room. */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        viewCache.clear()
        super.onDestroyView()
    }

    /**
     * getOrPut stores a null result but treats it as absent, so a missing id is searched again on
     * every call; before the view exists nothing is found.
     */
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }
}
