/*
 * Keeps one handler per route: registering a route again replaces its handler, and dispatching a
 * route nobody registered does nothing. navigate runs the handler inside the caller's own
 * coroutine.
 */
package lib.core.framework.router.api

/** The app's one event bus: routes and events by name, each handled by whoever registered it. */
object Router {
    private val handlers = HashMap<String, suspend (Any?) -> Unit>()

    fun register(route: String, handler: suspend (Any?) -> Unit) {
        handlers[route] = handler
    }

    fun unregister(route: String) {
        handlers.remove(route)
    }

    suspend fun dispatch(route: String, params: Any?) {
        handlers[route]?.invoke(params)
    }
}

suspend fun navigate(route: String, params: Any? = null) = Router.dispatch(route, params)
