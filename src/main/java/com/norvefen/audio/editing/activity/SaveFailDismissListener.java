package com.norvefen.audio.editing.activity;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

/**
 * Shared stateless listener that only closes the dialog. The button index is ignored.
 */
final class SaveFailDismissListener implements c.b {
   public static final SaveFailDismissListener instance;

   static {
      SaveFailDismissListener listener = new SaveFailDismissListener();
      instance = listener;
   }

   @Override
   public final void a(b dialog, int index) {
      dialog.dismiss();
   }
}
