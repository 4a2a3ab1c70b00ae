/*
 * Runs the permission dialog. onViewCreated builds a PermissionHelper for the required permissions
 * and wires the open button to a main-thread actor. The actor runs the request, stores a
 * "back_request" flag in Prefs, waits 500 ms and re-enables the button. Results come back through
 * onRequestPermissionsResult. It forwards them to the helper, then replies true if every
 * permission is held or the flag is set.
 */
package app.permission

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import app.Toaster
import com.mimetix.searcher.R
import com.mimetix.searcher.R.id as ViewIds
import app.client.core.feature.Prefs
import app.support.kit.base.common.util.CoroutineUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import androidx.lifecycle.lifecycleScope
import lib.android.framework.dialog.BaseDialog

/**
 * Non-cancellable dialog asking for CoroutineUtils.requiredPermissions(); it replies true to
 * the navigator once they are granted, or once the open button has made a request.
 */
class PermissionRequestDialog : BaseDialog() {
    private val tag: String = "PER_DIA"

    /**
     * Assigned only in onViewCreated when a context exists; reading it before that throws
     * UninitializedPropertyAccessException, so results must not arrive earlier.
     */
    lateinit var permissionUtils: PermissionHelper


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {

        permissionUtils.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

        context?.let {
            Log.d(tag, "permission get ? ->  ${CoroutineUtils.hasPermissions(it)}")
            if (CoroutineUtils.hasPermissions(it)){
                navigator()?.reply(true)
            }else{
                // The flag is stored in Prefs, so once the open button has made any request, a
                // denial still leads to a reply of true. With no Prefs.config, a denial gets no
                // reply.
                Prefs.config?.let {pre->
                    if (pre.getBoolean("back_request", false)){
                        navigator()?.reply(true)
                    }
                }
            }
        }

    }


    override val themeResId: Int
        get() {
            return R.style.ThemeOverlay_MaterialComponents_Dialog
        }

    override val layoutId: Int
        get() = R.layout.permission_request_dlg


    override fun onResume() {
        super.onResume()
    }

    private fun permissionGrant() {
        Log.d(tag, "All permission is grant!")
    }

    /**
     * Passed to PermissionHelper as its second callback; it logs and shows the
     * permission_insufficient toast.
     */
    private fun permissionInsufficient() {
        Log.d(tag, "some or all permission is insufficient!")
        Toaster.show(getString(R.string.permission_insufficient))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener(DismissKeyListener)
        context?.let {
            permissionUtils = PermissionHelper(
                this,
                it,
                getString(R.string.open_permission_reason),
                CoroutineUtils.requiredPermissions(),
                ::permissionGrant,
                ::permissionInsufficient
            )


            val open = requireView().findViewById<Button>(ViewIds.open)
            open?.let {
                val channel = CoroutineUtils.actor<View>(
                    viewLifecycleOwner.lifecycleScope,
                    Dispatchers.Main,
                    Channel.CONFLATED
                ) { for (item in this.channel) { permissionUtils.request()

                    Prefs.config?.let { pre->
                        pre.edit().run {
                            putBoolean("back_request", true)
                            // commit writes the flag synchronously before the pause below.
                            commit()
                        }
                    }
                        CoroutineUtils.delay(500L)
                        it.isClickable = true}
                }
                // disableOnClick is true, so each tap turns the button off until the actor's 500
                // ms pause ends.
                val listener = PermissionClickListener(it, true, channel, it)
                it.setOnClickListener(listener)
            }
        }


    }


}
