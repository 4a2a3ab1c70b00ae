package pub.fury.im.common.base

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** The application, with a scope for work that outlives a page. */
class ScopedApp : Application(), CoroutineScope by MainScope()
