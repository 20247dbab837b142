package com.norvefen.audio.editing.activity;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

/**
 * Shared stateless listener that only closes the dialog. The button index is ignored.
 */
final class NotStartedDismissListener implements c.b {
   public static final NotStartedDismissListener instance;

   static {
      NotStartedDismissListener listener = new NotStartedDismissListener();
      instance = listener;
   }

   @Override
   public final void a(b dialog, int index) {
      dialog.dismiss();
   }
}
