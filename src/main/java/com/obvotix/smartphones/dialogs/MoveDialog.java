/*
 * Asks for a folder name in a full-screen, blurred popup with the soft keyboard up, prefilled with
 * the first unused numbered folder name. The OK, cancel and clear listeners reach into the
 * package-visible nameInput and listener fields, and OK passes the text to the NameCallback before
 * closing. The cancel and OK buttons close through onBackPressed, which hides the keyboard,
 * animates the root out and lets MoveDismissRunnable dismiss. The blur is applied by
 * MoveGlobalLayoutListener on layout passes rather than once in onCreate.
 */
package com.obvotix.smartphones.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;

import java.io.File;

public final class MoveDialog extends Dialog {
   /**
    * Read by the OK and clear listeners; set in findViews.
    */
   EditText nameInput;
   /**
    * OK clicks are ignored while this is null, which is the case until setListener is called.
    */
   NameCallback listener;
   /**
    * Must be an Activity, since MoveGlobalLayoutListener casts it.
    */
   Context context;
   private Button cancelButton;
   private Button okButton;
   private TextView infoText;
   private ImageView clearButton;

   public MoveDialog(Context context) {
      super(context, android.R.style.Theme_Translucent_NoTitleBar);
      this.context = context;
   }

   public final void setListener(NameCallback callback) {
      this.listener = callback;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      if(UiUtils.hasNavigationBar()) {
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }

      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      // Resizes the window around the keyboard and asks for the keyboard to show when the window
      // gains focus.
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      this.setCancelable(false);
      this.setCanceledOnTouchOutside(true);
      this.setContentView(R.layout.popup_rename);
      this.findViews();
      this.bindClickListeners();
      // Must follow findViews, since it writes into nameInput.
      this.setDefaultName();
      // onGlobalLayout fires on each layout pass, including resizes caused by the keyboard, so the
      // blur is reapplied after every relayout.
      this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new MoveGlobalLayoutListener(this));
   }

   @Override
   @SuppressLint({"InlinedApi"})
   public final void show() {
      if(UiUtils.hasNavigationBar()) {
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }

      super.show();
      if(UiUtils.hasNavigationBar()) {
         this.getWindow().getDecorView().setSystemUiVisibility(5894);
      }

      // Clearing FLAG_NOT_FOCUSABLE after showing lets the window take focus, which the name field
      // needs for keyboard input.
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      AnimationQueue.animateIn(this.findViewById(R.id.root));
      UiUtils.showKeyboard(this.nameInput);
   }

   @Override
   public final void onBackPressed() {
      this.findViewById(R.id.root).getBackground();
      // Hides the keyboard first so it does not stay up while the root animates out.
      UiUtils.hideKeyboard(this.nameInput);
      AnimationQueue.animateOut(this.findViewById(R.id.root), new MoveDismissRunnable(this));
   }

   /**
    * Puts the first folder name that does not exist yet into the name input.
    */
   private void setDefaultName() {
      Resources resources = this.getContext().getResources();
      int index = 1;
      String folderName = resources.getString(R.string.common_message_folder);
      // The check looks for ExplainEverything/<folder>_N under public external storage, but the
      // text put into the field drops the ExplainEverything prefix.
      String name = "ExplainEverything" + File.separator + folderName + "_" + index;
      if(Environment.getExternalStoragePublicDirectory(name).exists()) {
         // Example: if <folder>_1 and <folder>_2 exist there and <folder>_3 does not, index ends
         // at 3 and the field shows <folder>_3.
         do {
            name = "ExplainEverything" + File.separator + folderName + "_" + index;
            if(Environment.getExternalStoragePublicDirectory(name).exists()) {
               ++index;
               name = folderName + "_" + index;
            } else {
               name = folderName + "_" + index;
               break;
            }
         } while(true);
      } else {
         name = folderName + "_" + index;
      }

      this.nameInput.setText(name);
      this.nameInput.requestFocus();
      // Puts the cursor at the end so typing extends the default name.
      this.nameInput.setSelection(this.nameInput.getText().length());
   }

   private void bindClickListeners() {
      this.cancelButton.setOnClickListener(new MoveCancelClickListener(this));
      this.okButton.setOnClickListener(new MoveOkClickListener(this));
      this.clearButton.setOnClickListener(new MoveClearClickListener(this));
   }

   private void findViews() {
      this.nameInput = (EditText)this.findViewById(R.id.etName);
      this.cancelButton = (Button)this.findViewById(R.id.btnCancel);
      this.okButton = (Button)this.findViewById(R.id.btnOk);
      this.clearButton = (ImageView)this.findViewById(R.id.imgvDeleteText);
      this.infoText = (TextView)this.findViewById(R.id.txtvInfo);
      TextView info = this.infoText;
      Resources resources = this.context.getResources();
      info.setText(resources.getString(R.string.common_message_folder_name));
      this.findViewById(R.id.root).setAlpha(0.0F);
   }
}
