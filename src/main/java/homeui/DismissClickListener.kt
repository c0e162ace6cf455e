package homeui

import android.app.Dialog
import android.view.View

/** Closes [dialog] (kind 0 confirm, 1 reward, 2 update: each only dismisses). */
class DismissClickListener(private val dialog: Dialog, val kind: Int) : View.OnClickListener {
    /**
     * kind does not change behaviour; every kind only dismisses.
     */
    override fun onClick(view: View?) = dialog.dismiss()
}
