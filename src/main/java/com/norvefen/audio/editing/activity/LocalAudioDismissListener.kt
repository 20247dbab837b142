/*
 * Stateless dialog action listener that only closes its dialog; LocalAudioActivity uses it for the
 * button of the duration-limit message.
 */
package com.norvefen.audio.editing.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object LocalAudioDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(
        dialog: QMUIDialog,
        index: Int
    ) {
        dialog.dismiss()
    }
}
