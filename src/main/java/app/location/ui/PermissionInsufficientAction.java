/*
 * Callable reference to the fragment's permissionInsufficient member. getName, getOwner and
 * getSignature describe it to Kotlin reflection. invoke does nothing but log, under the fragment's
 * logTag, that some or all permissions are missing.
 */
package app.location.ui;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class PermissionInsufficientAction extends FunctionReference implements Function0 {
    public PermissionInsufficientAction(SelectPosOnMapFragment fragment) {
        // Sets arity 0 and the fragment as bound receiver; invoke casts the receiver back to read
        // logTag.
        super(0, fragment);
    }

    @Override
    public final String getName() {
        return "permissionInsufficient";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SelectPosOnMapFragment.class);
    }

    @Override
    public final String getSignature() {
        return "permissionInsufficient()V";
    }

    @Override
    public Unit invoke() {
        Log.d(((SelectPosOnMapFragment) this.receiver).logTag, "some or all permission is insufficient!");
        return Unit.INSTANCE;
    }
}
