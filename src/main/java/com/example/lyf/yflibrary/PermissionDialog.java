/*
 * Builds a non-cancelable dialog that explains a permission need with a cancel and a confirm
 * button, and reports the choice through Listener. The view, buttons and message field are all set
 * up in the constructor, so setMessage and show can be called straight away. Each button dismisses
 * the dialog before it notifies the listener, and a null listener only drops the notification.
 */
package com.example.lyf.yflibrary;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PermissionDialog {
    private Dialog dialog;
    private Listener listener;
    private TextView messageView;
    private Context context;
    private View view;

    public PermissionDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.initView();
    }

    private void initView() {
        this.dialog = new Dialog(this.context, R$style.custom_dialog2);
        this.view = LayoutInflater.from(this.context).inflate(R$layout.dialog_permission, null);
        Button cancelButton = (Button) this.view.findViewById(R$id.btn_dialog_permission_quxiao);
        Button confirmButton = (Button) this.view.findViewById(R$id.btn_dialog_permission_comfrim);
        // setMessage writes into this view, so it needs the field set here, and that is why
        // initView runs inside the constructor.
        this.messageView = (TextView) this.view.findViewById(R$id.tv_dialog_permission_content);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PermissionDialog.this.dismiss();
                if (PermissionDialog.this.listener != null) {
                    PermissionDialog.this.listener.cancel();
                }

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is closed before onConfirm, so a confirm handler that starts a
                // permission request or new screen is not covered by this dialog.
                PermissionDialog.this.dismiss();
                if (PermissionDialog.this.listener != null) {
                    PermissionDialog.this.listener.onConfirm();
                }

            }
        });
        // With cancel disabled, only the buttons or an explicit dismiss() close the dialog.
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

    public interface Listener {
        void onConfirm();

        void cancel();
    }
}
