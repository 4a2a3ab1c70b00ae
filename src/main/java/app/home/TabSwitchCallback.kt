package app.home

import android.util.Log
import androidx.fragment.app.Fragment

/** Runs once a tab switch is committed: the home page shows that tab again when its view is rebuilt. */
class TabSwitchCallback(
    private val home: HomeFragment,
    private val selected: Fragment,
    private val itemId: Int
) : Runnable {
    override fun run() {
        Log.d("Home", "tab $itemId shows ${selected.javaClass.simpleName}")
        home.defaultTabId = itemId
    }
}
