/*
 * Wraps a Dialog built from the m_dialog_view layout and exposes its parts: a title, a message, a
 * content area, a button row with cancel and yes buttons, a divider and a shadow view. The
 * constructor builds everything, so every setter can be called right after it. Callers either set
 * a message or add their own content view, which hides the message. They then pick the button row
 * or the shadow with showBtnView or hideBtnView, and call show.
 */
package com.valsalio.mrmoandroidlib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsalio.mrmoandroidlib.R;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MUnitConversionUtil;

/**
 * dialog view
 * <p/>
 */
public class MDialog {

    protected Context context;

    private Dialog dialog;
    private RelativeLayout contentView;

    private ScrollView scrollView;
    private View btnView;
    private Button btnCancel;
    private Button btnYes;

    private View ivLine;

    private TextView tvTitle;
    private TextView tvMsg;

    /**
     * 阴影
     */
    private View shapeView;

    public MDialog(Context context) {
        this.context = context;
        initDialog(context);
    }


    public void setMaxHeight() {
        setMaxHeight(250);
    }

    public void setMaxHeight(final int height) {
        // Posted so it runs after layout, when getHeight no longer reads 0. The height tested is
        // contentView's, but the cap goes on scrollView, whose layout params must be LinearLayout
        // params. The cap only shrinks the view and is never undone later.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = contentView.getHeight();
                // The threshold is in dp and compared in px. For example, with 250 at density 2,
                // a 600 px view is capped at 500 px and a 300 px view is left as it is.
                int maxHeight = MUnitConversionUtil.dpToPx(context, height);
                if (viewHeight > maxHeight) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                    params.height = maxHeight;
                    scrollView.setLayoutParams(params);
                }

            }
        });

    }

    public RelativeLayout getContentView() {
        return contentView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        dialog.setOnDismissListener(dismissListener);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
    }

    public void setOnClickCancelListener(View.OnClickListener onClickListener) {
        // Replaces the default listener set in initDialog, so the new listener must dismiss the
        // dialog itself if it should close.
        btnCancel.setOnClickListener(onClickListener);
    }

    public void setOnClickYesListener(View.OnClickListener onClickListener) {
        btnYes.setOnClickListener(onClickListener);
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.MDialog);
        // By default the back key is set not to cancel the dialog, while a touch outside it is set
        // to cancel it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.m_dialog_view);

        scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
        contentView = (RelativeLayout) dialog.findViewById(R.id.contentView);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnView = dialog.findViewById(R.id.btnView);
        ivLine = dialog.findViewById(R.id.ivLine);
        shapeView = dialog.findViewById(R.id.shapeView);
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);


        // cancel 默认是 dismiss
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * add content view
     *
     * @param contentView
     */
    public void addContentView(View contentView) {
        hideMsg();
        this.contentView.addView(contentView);
    }

    /**
     * btnView and ivLine are shown together and shapeView is hidden; hideBtnView does the reverse,
     * so the shadow view stands in for the button row.
     */
    public void showBtnView() {
        btnView.setVisibility(View.VISIBLE);

        ivLine.setVisibility(View.VISIBLE);
        shapeView.setVisibility(View.GONE);
    }

    public void hideBtnView() {
        btnView.setVisibility(View.GONE);

        ivLine.setVisibility(View.GONE);
        shapeView.setVisibility(View.VISIBLE);

    }

    public void setTitle(String title) {
        // An empty title per MStringUtil.isEmpty hides the title view. The text is set in both
        // cases, so an empty title also clears the old text.
        if (MStringUtil.isEmpty(title)) {
            hideTitle();
        } else {
            showTitle();
        }
        tvTitle.setText(title);
    }

    public void showTitle() {
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * Only sets the text; if addContentView has hidden the message, showMsg is needed to make it
     * visible.
     */
    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }

    public void showMsg() {
        tvMsg.setVisibility(View.VISIBLE);
    }

    public void hideMsg() {
        // Uses INVISIBLE, not GONE, so the message still takes up its space; showMsg makes it
        // visible again.
        tvMsg.setVisibility(View.INVISIBLE);
    }

    public void setYesTitle(String title) {
        btnYes.setText(title);
    }

    public void setCancelTitle(String title) {
        btnCancel.setText(title);
    }
}
