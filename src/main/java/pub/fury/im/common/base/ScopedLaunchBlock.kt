/*
 * Wraps a no-argument suspend block as a function of a CoroutineScope that ignores the scope and
 * just runs the block.
 */
package pub.fury.im.common.base

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** A coroutine body that runs [block]. */
class ScopedLaunchBlock(private val block: suspend () -> Unit, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = block()
}
