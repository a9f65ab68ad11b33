/*
 * Two-button dialog built on BaseDialog that inflates dialog_common and lets callers set the
 * title, message and confirm callback by chained setters. One click listener serves both buttons
 * and tells them apart by view id. Cancel only dismisses. Confirm first calls the listener with
 * the dialog, then dismisses.
 */
package com.jalrazo.magnifier.magnifyingglass.common.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.R;
import com.jalrazo.magnifier.magnifyingglass.base.BaseDialog;

public class CommonDialog extends BaseDialog {

    private OnConfirmListener confirmListener;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;

    public CommonDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Must run from the constructor, because the title and message setters write straight into
        // the views found here.
        setContentView(R.layout.dialog_common);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(clickListener);
    }

    public CommonDialog setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(CommonDialog dialog);
    }

    public CommonDialog setMessage(int resid) {
        messageView.setText(resid);
        return this;
    }

    public CommonDialog setTitleText(int resid) {
        titleView.setText(resid);
        return this;
    }

    /**
     * Field initializers run right after the BaseDialog constructor returns and before initViews,
     * so this listener is set when the buttons receive it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                if (isShowing()) {
                    dismiss();
                }
            } else if (id == R.id.tv_confirm) {
                // With no listener set, confirm just closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onConfirm(CommonDialog.this);
                }
                // Checked again because the listener may already have dismissed the dialog.
                if (isShowing()) {
                    dismiss();
                }
            }
        }
    };
}
