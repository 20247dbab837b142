/*
 * Stateless popup dismiss listener whose onDismiss takes no action.
 */
package com.norvefen.audio.editing.activity

import android.widget.PopupWindow

internal object AudiosActivityDismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
    }
}
