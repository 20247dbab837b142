package com.norvefen.audio.editing.activity

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

/**
 * Button handler for the duration-limit dialog. It closes the dialog whatever index is pressed.
 */
internal object LocalAudioDismissListener : c.b {
    override fun a(
        dialog: b,
        index: Int
    ) {
        dialog.dismiss()
    }
}
