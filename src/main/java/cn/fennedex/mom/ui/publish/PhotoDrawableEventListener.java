package cn.fennedex.mom.ui.publish;

import android.content.Intent;

import cn.fennedex.mom.view.DrawableEventListener;
import cn.fennedex.mom.view.LabelView;

/**
 * A click on a placed label opens it in AddLableActivity for editing, with its position in labelViews.
 */
public class PhotoDrawableEventListener implements DrawableEventListener {

    private PhotoProcessActivity activity;

    public PhotoDrawableEventListener(PhotoProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(LabelView label) {
        // indexOf matches by equals, giving -1 for a view outside labelViews.
        int position = activity.labelViews.indexOf(label);
        if (position < 0) {
            return; // the marker of the label being added
        }
        Intent intent = new Intent(activity, AddLableActivity.class);
        // The editor receives the photo, the label's tag, an "edit" marker and its index.
        intent.putExtra("photo_uri", activity.photoUri);
        intent.putExtra("lable", label.getTagItem());
        intent.putExtra("edit", "edit");
        // The index is returned with the result so the edit replaces this same label.
        intent.putExtra("position", position);
        // Request code 1 marks a label edit.
        activity.startActivityForResult(intent, 1);
    }
}
