/*
 * Wraps an Android Dialog that shows a message with a cancel and a confirm button and reports
 * which one was pressed. The constructor builds the whole view at once, so setMessage, show and
 * dismiss work right after construction and in any order. Either button closes the dialog and then
 * calls the matching Callback method. A null callback is allowed and just skips the notification.
 */
package com.example.lyf.yflibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DeleteDialog {
    private TextView messageView;
    private Context context;
    private Dialog dialog;
    private DeleteDialog.Callback listener;
    private View view;

    public DeleteDialog(Context context, DeleteDialog.Callback listener) {
        this.context = context;
        this.listener = listener;
        this.initView();
    }

    private void initView() {
        this.dialog = new Dialog(this.context, R$style.custom_dialog2);
        this.view = LayoutInflater.from(this.context).inflate(R$layout.dialog_delete, null);
        Button cancelButton = (Button) this.view.findViewById(R$id.btn_dialog_delete_quxiao);
        Button confirmButton = (Button) this.view.findViewById(R$id.btn_dialog_delete_comfrim);
        this.messageView = (TextView) this.view.findViewById(R$id.tv_dialog_delete);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeleteDialog.this.dismiss();
                if (DeleteDialog.this.listener != null) {
                    DeleteDialog.this.listener.cancel();
                }

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when onConfirm runs, so the
                // callback can open another dialog or screen.
                DeleteDialog.this.dismiss();
                if (DeleteDialog.this.listener != null) {
                    DeleteDialog.this.listener.onConfirm();
                }

            }
        });
        // The back key and touches outside cannot close the dialog, so the user can leave it only
        // through the two buttons.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(this.view);
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void show() {
        this.dialog.show();
    }

    public interface Callback {
        void onConfirm();

        void cancel();
    }
}
