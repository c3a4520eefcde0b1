/*
 * Dialog offering camera, photo and cancel choices. The first two are forwarded to an optional
 * listener, and cancel dismisses the dialog.
 */
package cn.fennedex.mom.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.fennedex.mom.R;

public class PhotoDialog extends DialogFragment {

    private LinearLayout mCameraLl;

    private LinearLayout mPhotoLl;

    private LinearLayout mCancleLl;

    private PhotoDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.mom_qc_dialog, null);
        mCameraLl= (LinearLayout) dialogView.findViewById(R.id.camera);
        mPhotoLl= (LinearLayout) dialogView.findViewById(R.id.photo);
        mCancleLl= (LinearLayout) dialogView.findViewById(R.id.cancle);
        mCameraLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and gallery taps do not dismiss; the dialog stays open unless the
                // listener closes it.
                if(listener!=null)
                    listener.onCameraClick();
            }
        });
        mPhotoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onGalleryClick();
            }
        });
        mCancleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, and the listener is not told.
                dismiss();
            }
        });
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * The listener is read at click time, so it can be set before or after showing. With none set,
     * camera and gallery taps do nothing.
     */
    public void setListener(PhotoDialogListener listener) {
        this.listener = listener;
    }

    public interface PhotoDialogListener {
        public void onCameraClick();
        public void onGalleryClick();
    }
}
