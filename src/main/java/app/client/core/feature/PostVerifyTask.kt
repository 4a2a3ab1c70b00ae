package app.client.core.feature

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import pub.fury.platform.ui.ContainerActivity
import kotlin.coroutines.Continuation

/** Runs once the app's signature has passed its check. */
class PostVerifyTask(private val activity: ContainerActivity, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Log.d("Main", "signature verified for ${activity.packageName}")
    }
}
