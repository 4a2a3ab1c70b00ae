/*
 * Runs every page and dialog change through the activity's FragmentManager and keeps in pending,
 * newest last, each fragment a caller is waiting on. A wait ends when reply completes it, which
 * also closes that fragment, or with null when the fragment is destroyed first.
 */
package pub.fury.platform.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CompletableDeferred

/**
 * The activity's page stack: pages are fragments in the container, dialogs are shown over them and
 * may give a result back with [reply].
 */
class Navigator(private val activity: ContainerActivity) {
    private val pending = ArrayList<Pair<Fragment, CompletableDeferred<Any?>>>()

    private val fragments: FragmentManager get() = activity.supportFragmentManager

    /** The page on top, once the pending changes have run. */
    val top: Fragment?
        get() {
            // Commits run asynchronously, so without this a page pushed just before would not be
            // found yet.
            fragments.executePendingTransactions()
            return fragments.findFragmentById(activity.containerId)
        }

    /** Pushes [fragment]; dialogs shown over the page below step aside until it closes. */
    fun push(fragment: Fragment) {
        val covered = fragments.fragments.filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }
        covered.forEach { it.dialog?.hide() }
        // Covered dialogs are hidden, not dismissed, so they keep their state; they come back only
        // when this page is removed, as by a pop, not when the activity is recreated, and only
        // those still added.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && fragment.isRemoving) covered.filter { it.isAdded }.forEach { it.dialog?.show() }
        })
        fragments.beginTransaction()
            .replace(activity.containerId, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /** Pops the top page; false when at most one page is left. */
    fun pop(): Boolean {
        // After start there is one entry, so pop returns false and the root page stays.
        if (fragments.backStackEntryCount <= 1) return false
        fragments.popBackStack()
        return true
    }

    /** Closes [fragment]: a dialog is dismissed, a page is popped when it is the top one. */
    fun close(fragment: Fragment) {
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        } else if (fragments.findFragmentById(activity.containerId) === fragment) {
            pop()
        }
    }

    /** Clears the stack, then pushes [fragment]. */
    fun start(fragment: Fragment) {
        // Leaves the pushed fragment as the only back stack entry, a count of 1.
        fragments.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        push(fragment)
    }

    fun showDialog(dialog: DialogFragment) {
        dialog.show(fragments, null)
    }

    /** Shows [dialog] and waits for its [reply]; null when it goes away without one. */
    suspend fun showDialogForResult(dialog: DialogFragment): Any? = awaitReply(dialog) { showDialog(dialog) }

    /** Pushes [page] and waits for its [reply]; null when it is closed without one. */
    suspend fun pushForResult(page: Fragment): Any? = awaitReply(page) { push(page) }

    private suspend fun awaitReply(fragment: Fragment, show: () -> Unit): Any? {
        val result = CompletableDeferred<Any?>()
        // Registered before show, so a reply given while the fragment is appearing already finds
        // this entry.
        pending.add(fragment to result)
        // Any destroy, recreation included, ends the wait with null; after a reply it changes
        // nothing, since a deferred completes only once.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) result.complete(null)
        })
        show()
        try {
            return result.await()
        } finally {
            // finally also runs when the caller is cancelled, so no stale entry can take a later
            // reply.
            pending.removeAll { it.second === result }
        }
    }

    /** Gives [result] to the newest dialog or page that waits for one, and closes it. */
    fun reply(result: Any?) {
        val (fragment, deferred) = pending.lastOrNull() ?: return
        // Completing before close makes sure the caller gets result, not the null that the later
        // destroy would give.
        deferred.complete(result)
        close(fragment)
    }
}
