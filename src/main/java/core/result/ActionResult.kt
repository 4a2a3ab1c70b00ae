/*
 * Carries a call's outcome through chains of onFailure, map and then, each returning a result so
 * the next step can follow. ErrorResult is an ActionResult of Nothing, which with the out variance
 * lets map hand an error back unchanged as any result type.
 */
package core.result

/** Outcome of a server call: its data, or the error that stopped it. */
sealed class ActionResult<out T> {
    class SuccessResult<out T>(val data: T, val message: String = "") : ActionResult<T>()
    class ErrorResult(val error: Throwable) : ActionResult<Nothing>()

    /**
     * Returns this unchanged, so onFailure and then can be chained in either order.
     */
    inline fun onFailure(block: (Throwable) -> Unit): ActionResult<T> {
        if (this is ErrorResult) block(error)
        return this
    }

    /** A success turned into [transform]'s value (same message); an error as it is. */
    inline fun <R> map(transform: (SuccessResult<T>) -> R): ActionResult<R> = when (this) {
        is SuccessResult -> SuccessResult(transform(this), message)
        is ErrorResult -> this
    }

    /** Runs [block] with the data of a success; gives this result back either way. */
    inline fun then(block: (T) -> Unit): ActionResult<T> {
        if (this is SuccessResult) block(data)
        return this
    }
}

/** A refusal by the server, with its code and message. */
class ServerException(val code: Int, message: String) : Exception(message)
