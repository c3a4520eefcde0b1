/*
 * Edits a photo before it is published. It loads the image named by the intent's "photo_uri" into
 * a GPUImageView and lays a square overlay over it, where tag labels are placed. A horizontal list
 * below offers filters or labels. setupOverlay, run from initPageView, creates drawableOverlay,
 * labelSelector and the placeholder currentLabel, which the listeners and onActivityResult use.
 * onActivityResult reads results carrying the extras that AddLableActivity returns, and adds,
 * replaces or removes LabelViews in labelViews. saveImage flattens the filtered image and the
 * labels into one bitmap and hands it to SaveImageTask.
 */
package cn.fennedex.mom.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.camera.PhotoAlbum;
import cn.fennedex.mom.camera.adapter.PhotoGridAdapter;
import cn.fennedex.mom.camera.adapter.TagListAdapter;
import cn.fennedex.mom.camera.model.AlbumItem;
import cn.fennedex.mom.camera.util.CameraUtil;
import cn.fennedex.mom.util.ImageUtil;
import cn.fennedex.mom.model.TagItem;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.view.DrawableEventListener;
import cn.fennedex.mom.view.LabelSelector;
import cn.fennedex.mom.view.LabelView;
import cn.fennedex.mom.view.MyImageViewDrawableOverlay;
import cn.fennedex.mom.view.TopBar;

import com.bumptech.glide.Glide;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoProcessActivity extends AppBaseActivity {

    Uri photoUri;
    GPUImageView imageView;
    ArrayList<TagItem> tagItems;
    boolean isLabelMode = false;
    /**
     * Index order here is the "position" used in result extras. onActivityResult gets and removes
     * entries by that index, so any reordering changes which label a position refers to.
     */
    List<LabelView> labelViews = new ArrayList<>();
    ViewGroup listContainer;
    private TopBar topBar;

    ViewGroup overlayContainer;
    MyImageViewDrawableOverlay drawableOverlay;
    HListView filterList;
    LabelSelector labelSelector;
    View labelContainerView;
    TextView tabOneView;
    TextView tabTwoView;
    TextView tabThreeView;
    private TextView selectedTextView;
    Bitmap originalBitmap;
    private Bitmap thumbnailBitmap;
    /**
     * An invisible placeholder. Its left and top give the spot where addLabel puts the next new
     * label.
     */
    LabelView currentLabel;

    private DrawableEventListener drawableEventListener = new PhotoDrawableEventListener(this);

    /**
     * Hides the selector and the placeholder, then reads the placeholder's position. When there
     * are no labels yet and the placeholder sits at 0,0, the label goes near the overlay's center
     * instead: on a 1080-wide overlay, x = 1080/2 - 10 = 530 and y = 540. y also uses the width
     * because setupOverlay makes the overlay square. The new LabelView is placed through
     * CameraUtil.placeView and appended to labelViews.
     */
    private void addLabel(TagItem tagItem) {
        labelSelector.hide();
        currentLabel.setVisibility(View.INVISIBLE);

        int x = currentLabel.getLeft();
        int y = currentLabel.getTop();

        if(labelViews.size() == 0 && x == 0 && y ==0 ) {
            x = drawableOverlay.getWidth()/2 - 10;
            y = drawableOverlay.getWidth()/2;
        }

        LabelView label = new LabelView(context);
        label.setTagItem(tagItem);
        CameraUtil.placeView(drawableOverlay, overlayContainer, label, x, y);
        labelViews.add(label);
    }

    /**
     * Returns false and changes nothing when the tab is already selected. Otherwise it clears the
     * indicator drawable from the previous tab, draws history_nav under the new one, and returns
     * true. On the first call there is no previous tab to clear.
     */
    boolean selectTab(TextView textView) {

        if(selectedTextView == null) {
            selectedTextView = textView;
        }else{
            if (selectedTextView.equals(textView)) {
                return false;
            }else{
                selectedTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.history_nav));
        selectedTextView = textView;
        return true;
    }

    @Override
    protected void initPageViewListener() {
        topBar.setOnTopBarClickListener(new PhotoTopBarListener(this));
        //布局集合切换
        tabOneView.setOnClickListener(new TabOneClickListener(this));
        tabTwoView.setOnClickListener(new TabTwoClickListener(this));
        tabThreeView.setOnClickListener(new TabThreeClickListener(this));
        //选择点点监听
        drawableOverlay.setOnDrawableEventListener(drawableEventListener);
        drawableOverlay.setSingleTapListener(new SingleTapListener(this));
    }

    /**
     * Lists CameraUtil.albums. initPageView calls CameraUtil.init before setupOverlay, which is
     * where this runs.
     */
    final void setupFilterList() {
        PhotoGridAdapter gridAdapter = new PhotoGridAdapter(this, CameraUtil.albums);
        filterList.setAdapter(gridAdapter);
        filterList.setOnItemClickListener(new FilterItemClickListener(this));
    }

    private void setupOverlay() {
        View overLayer = LayoutInflater.from(this).inflate(R.layout.publish_photo_layer, null);
        drawableOverlay = (MyImageViewDrawableOverlay) overLayer.findViewById(R.id.publish_photo_layer_stick_layer_dov);
        // Both the overlay and its layer get a square whose side is the x value from
        // DensityUtil.getWidthHeight. The image view and the label selector get the same size, so
        // they stack exactly.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.getWidthHeight(this).x, DensityUtil.getWidthHeight(this).x);
        drawableOverlay.setLayoutParams(layoutParams);
        overLayer.setLayoutParams(layoutParams);
        overlayContainer.addView(overLayer);
        setupFilterList();


        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.getWidthHeight(this).x, DensityUtil.getWidthHeight(this).x);
        labelSelector = new LabelSelector(this);
        labelSelector.setLayoutParams(imgLayoutParams);
        overlayContainer.addView(labelSelector);
        labelSelector.hide();

        imageView.setLayoutParams(imgLayoutParams);

        //下一个准备添加的标签
        currentLabel = new LabelView(this);
        currentLabel.setEmpty();
        CameraUtil.placeView(drawableOverlay, overlayContainer, currentLabel, drawableOverlay.getWidth()/2, drawableOverlay.getWidth()/2);
        currentLabel.setVisibility(View.INVISIBLE);

        //加载采集标签列表
        labelContainerView = LayoutInflater.from(this).inflate(R.layout.label_list_container, null);
        listContainer.addView(labelContainerView);
        labelContainerView.setVisibility(View.VISIBLE);
        // Ends in label mode: the filter list is hidden, the label selector is shown, and the
        // third tab is marked selected.
        isLabelMode = true;
        filterList.setVisibility(View.GONE);
        labelSelector.show();
        selectTab(tabThreeView);
    }

    /**
     * Replaces the filter adapter with one over the shared PhotoAlbum items, using the 200x200
     * thumbnail decoded in process for previews.
     */
    final void showLabelList() {
        filterList.setVisibility(View.VISIBLE);
        List<AlbumItem> items = PhotoAlbum.getInstance().getItems();
        TagListAdapter tagListAdapter = new TagListAdapter(context, items, thumbnailBitmap);
        filterList.setAdapter(tagListAdapter);
        filterList.setOnItemClickListener(new LabelItemClickListener(this, tagListAdapter,items));
    }

    /**
     * Makes a bitmap the size of the overlay and scales the filtered capture from the GPUImageView
     * into it. If the capture is interrupted, originalBitmap is drawn in its place. Labels are
     * drawn on top afterwards, and the result is saved on SaveImageTask's background path.
     */
    final void saveImage() {
       Bitmap bitmap = Bitmap.createBitmap(drawableOverlay.getWidth(), drawableOverlay.getHeight(),
               Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF dst = new RectF(0, 0, drawableOverlay.getWidth(), drawableOverlay.getHeight());
        try {
            canvas.drawBitmap(imageView.capture(), null, dst, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            canvas.drawBitmap(originalBitmap, null, dst, null);
        }
        CameraUtil.drawLabels(canvas, drawableOverlay);
        new SaveImageTask(this).execute(bitmap);
    }

    @Override
    protected void process(Bundle args) {
        photoUri = getIntent().getParcelableExtra("photo_uri");
        Glide.with(context).load(photoUri).asBitmap().into(new PhotoLoadCallback(this));
        // Decoded right away at a sampled 200x200 size. showLabelList later passes it to
        // TagListAdapter.
        thumbnailBitmap = ImageUtil.decodeSampledBitmap(context, photoUri, 200, 200);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.publish_photo_edit_activity;
    }

    @Override
    protected void initPageView() {
        topBar = (TopBar) findViewById(R.id.top_bar);
        imageView = (GPUImageView) findViewById(R.id.publish_photo_image_iv);
        overlayContainer = (ViewGroup) findViewById(R.id.publish_photo_image_container);
        tabOneView = (TextView) findViewById(R.id.publish_photo_edit_top_bar_tab_one_left_view);
        tabTwoView = (TextView) findViewById(R.id.publish_photo_edit_top_bar_tab_two_middle_view);
        tabThreeView = (TextView) findViewById(R.id.publish_photo_edit_top_bar_tab_three_right_view);
        filterList = (HListView) findViewById(R.id.publish_photo_filter_HLV);
        listContainer = (ViewGroup) findViewById(R.id.publish_photo_filter_list_container);

        CameraUtil.init();
        setupOverlay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selector is hidden for every result, including ones that are not RESULT_OK or have
        // no data.
        labelSelector.hide();
        if(resultCode == Activity.RESULT_OK){
            if(data != null){
                // Checks run in order: cancel, delete, edit, finish. Any other OK result is taken
                // as a new label.
                if("cancel".equals(data.getStringExtra("cancel"))){
                    currentLabel.setVisibility(View.GONE);
                }else if("delete".equals(data.getStringExtra("delete"))){
                    int position = data.getIntExtra("position", -1);
                    if(position >= 0){
                        // The deleted view is only hidden and stays in its container. Removing it
                        // from the list shifts every later index down by one.
                        labelViews.get(position).setVisibility(View.GONE);
                        labelViews.remove(position);
                    }
                }else if("edit".equals(data.getStringExtra("edit"))){
                    int position = data.getIntExtra("position", -1);
                    if(position >= 0){
                        labelViews.get(position).setVisibility(View.GONE);
                        // An edit removes the old label and adds the new one where the old one
                        // stood, so the edited label moves to the end of labelViews and every
                        // later index shifts down by one.
                        LabelView old = labelViews.remove(position);

                        TagItem item = (TagItem) data.getSerializableExtra("lable");
                        addLabel(item);
                        // addLabel first puts the new label at the placeholder's spot. This call
                        // then moves that last entry to the removed label's left and top.
                        CameraUtil.placeView(drawableOverlay, overlayContainer, labelViews.get(labelViews.size() - 1), old.getLeft(), old.getTop());
                    }
                }else if("finish".equals(data.getStringExtra("finish"))){
                    // A "finish" result is passed up as RESULT_OK and this screen closes.
                    setResult(Activity.RESULT_OK);
                    this.finish();
                }else {
                    // A new label is built from the "lable" extra and placed at the placeholder's
                    // position.
                    TagItem item = (TagItem) data.getSerializableExtra("lable");
                    addLabel(item);
                }
            }
        }
    }
}
