/*
 * Gives the activity one Navigator, created on first use, and a main-thread coroutine scope:
 * launchTask starts work in it and onDestroy cancels it, so running tasks are cancelled with the
 * activity. wrapBaseContext lets a subclass replace the context before attachBaseContext passes it
 * on.
 */
package pub.fury.platform.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Activity that holds a stack of pages in [containerId] and runs its tasks in its own scope,
 * which ends with the activity.
 */
abstract class ContainerActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    abstract val containerId: Int

    private val navigator by lazy { Navigator(this) }

    fun navigator(): Navigator = navigator

    fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    open fun wrapBaseContext(context: Context): Context = context

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(wrapBaseContext(newBase))
    }

    /** Ends the app: the activity finishes, its running tasks stop, and the calling task ends here. */
    fun exitApp(): Nothing {
        finish()
        cancel()
        // The throw ends the calling coroutine at once instead of at its next suspension, and as a
        // CancellationException it is not reported as a crash.
        throw CancellationException("app exited")
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
