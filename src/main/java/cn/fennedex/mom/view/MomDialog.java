/*
 * Confirmation dialog whose title, message and buttons are set through setters and applied once,
 * when the dialog is built. Callers set the fields and the listener before showing it.
 * onCreateDialog then inflates the layout, shows either the two-button or the single-button area,
 * and fills in only the texts that are non-empty, otherwise leaving the layout's own text. Left
 * and right clicks notify the listener and then dismiss.
 */
package cn.fennedex.mom.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fennedex.mom.R;

public class MomDialog extends DialogFragment {
    private TextView titleView;
    private TextView contentView;
    private LinearLayout btnArea;
    private LinearLayout btnSingleArea;
    /**
     * Both flags default to false, which gives a dialog with no title and two buttons.
     */
    private boolean isShowTitle=false;
    private boolean isSingle=false;
    private String leftBtnText;
    private String rightBtnText;
    private String title;
    private String content;
    private String singleBtnText;

    /**
     * Optional; when it is null, the left and right buttons just dismiss.
     */
    private QCDialogListener listener;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The configuration fields are read only here, so setters called after the dialog is created
     * do not change what is shown.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.common_qc_dialog, null);
        titleView = (TextView) dialogView.findViewById(R.id.title_text);
        contentView = (TextView) dialogView.findViewById(R.id.content_text);
        btnArea = (LinearLayout) dialogView.findViewById(R.id.button_area);
        btnSingleArea= (LinearLayout) dialogView.findViewById(R.id.single_button_area);
        // The title text is set below even when the title is hidden, so setTitle alone does not
        // make a title appear; setShowTitle(true) is also needed.
        if(isShowTitle){
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Exactly one of the two button areas is visible, but all three buttons get listeners
        // whichever area shows.
        if(isSingle){
            btnArea.setVisibility(View.GONE);
            btnSingleArea.setVisibility(View.VISIBLE);
        } else {
            btnArea.setVisibility(View.VISIBLE);
            btnSingleArea.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        Button leftButton = (Button) dialogView.findViewById(R.id.left_button);
        if (!TextUtils.isEmpty(leftBtnText)) {
            leftButton.setText(leftBtnText);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onLeftBtnClick();
                }
                dismiss();
            }
        });
        Button rightButton = (Button) dialogView.findViewById(R.id.right_button);
        if(!TextUtils.isEmpty(rightBtnText)){
            rightButton.setText(rightBtnText);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onRightBtnClick();
                }
                dismiss();
            }
        });
        Button singleButton= (Button) dialogView.findViewById(R.id.single_button);
        if(!TextUtils.isEmpty(singleBtnText)){
            singleButton.setText(singleBtnText);
        }
        // The single button only dismisses and never calls the listener; QCDialogListener has no
        // method for it.
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(dialogView);
        return dialog;
    }

    public void setListener(QCDialogListener listener) {
        this.listener = listener;
    }

    public void setShowTitle(boolean isShowTitle){
        this.isShowTitle=isShowTitle;
    }
    public void setShowSingleBtn(boolean isSingle){
        this.isSingle=isSingle;
    }
    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public void setSingleBtnText(String singleBtnText) {
        this.singleBtnText = singleBtnText;
    }





    /**
     * Callbacks for the two-button mode, each called before the dialog dismisses itself.
     */
    public interface QCDialogListener {
        public void onLeftBtnClick();
        public void onRightBtnClick();
    }
}
