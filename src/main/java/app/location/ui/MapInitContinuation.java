/*
 * Coroutine body run once the map has loaded; it moves the fragment's map to its last location.
 * invoke builds a fresh instance through create, which stores the first argument as the Context.
 * It then starts that instance with Unit.
 */
package app.location.ui;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MapInitContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Context context;
    public final SelectPosOnMapFragment presenter;

    public MapInitContinuation(SelectPosOnMapFragment selectPosOnMapFragment, Continuation completion) {
        super(2, completion);
        this.presenter = selectPosOnMapFragment;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Each invoke runs on a new instance, so separate launches never share the context field.
        return ((MapInitContinuation) (Continuation) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        MapInitContinuation mapInitContinuation = new MapInitContinuation(this.presenter, completion);
        mapInitContinuation.context = (Context) object;
        return (Continuation) mapInitContinuation;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if the resumed value carries a failure, before any work is done.
        kotlin.ResultKt.throwOnFailure(object);
        this.presenter.moveToLastLocation();
        return Unit.INSTANCE;
    }
}
