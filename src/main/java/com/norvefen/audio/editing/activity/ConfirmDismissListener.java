/*
 * Button handler that only dismisses its dialog; SoundRecordActivity attaches it to the notice
 * shown when recording is tried without the needed permissions.
 */
package com.norvefen.audio.editing.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class ConfirmDismissListener implements QMUIDialogAction.ActionListener {
   public static final ConfirmDismissListener instance = new ConfirmDismissListener();

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
   }
}
