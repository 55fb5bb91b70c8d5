/*
 * Deletes the confirmed row through the view model, but skips it when the stored position no
 * longer falls inside the adapter's data.
 */
package com.zx.pjzs.ui.privacy_express.send

class DeleteItemOkAction(val setup: DeleteItemDialogSetup) : () -> Unit {
    override fun invoke() {
        if (setup.factory.adapter.data.size > 0 && setup.factory.adapter.data.size > setup.factory.position) {
            setup.activity.mViewModel.delete(setup.factory.position)
        }
    }
}
