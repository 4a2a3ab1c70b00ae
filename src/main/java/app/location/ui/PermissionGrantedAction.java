/*
 * Callable reference to the fragment's permissionGrant member. getName, getOwner and getSignature
 * describe that member to Kotlin reflection. invoke only logs, under the fragment's logTag, that
 * all permissions were granted.
 */
package app.location.ui;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class PermissionGrantedAction extends FunctionReference implements Function0 {
    public PermissionGrantedAction(SelectPosOnMapFragment fragment) {
        // The fragment becomes the bound receiver, from which invoke reads logTag.
        super(0, fragment);
    }

    @Override
    public final String getName() {
        return "permissionGrant";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SelectPosOnMapFragment.class);
    }

    @Override
    public final String getSignature() {
        return "permissionGrant()V";
    }

    @Override
    public Unit invoke() {
        Log.d(((SelectPosOnMapFragment) this.receiver).logTag, "All permission is grant!");
        return Unit.INSTANCE;
    }
}
