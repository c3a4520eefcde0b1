/*
 * Scans the device's media store for JPEG and PNG images on a background thread and groups them by
 * parent folder into ImageFloder entries. It picks the folder with the most matching files as the
 * one shown first. When the scan posts message 0x110, handleMessage runs on this activity's thread
 * and fills two grids: the main grid, with a camera tile at index 0 followed by the folder's file
 * names, and a folder-picker grid shown in a popup from the title. Tapping a tile records
 * checkedPosition; tile 0 opens the camera instead. The right top-bar button, or a finished
 * capture, sends the image to uCrop, and a successful crop opens PublishContentActivity and
 * finishes this screen.
 */
package cn.fennedex.mom.ui.publish;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ImageFloder;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.GridViewWithHeaderAndFooter;
import cn.fennedex.mom.view.PopupUtil;
import cn.fennedex.mom.view.TopBar;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 添加照片
 */
public class PublishActivity extends AppBaseActivity implements Handler.Callback {
    /**
     * 文件夹中最多的图片数量
     */
    private int mPicsSize;
    /**
     * 当前显示的文件夹，初始为图片数量最多的文件夹
     */
    private File mImgDir;
    /**
     * 当前文件夹中的图片
     */
    private List<String> mImgs;
    /**
     * The list the main grid actually shows: the TAKE_PHOTOGRAPH sentinel at index 0, then the
     * names from mImgs, so grid positions index straight into it.
     */
    private List<String> mImgsTemp;

    private TopBar mTopBar;
    private GridViewWithHeaderAndFooter mPhotos;
    private View headerView;

    /**
     * Folders already turned into an ImageFloder during the scan, so each folder is added once
     * however many images it holds.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * Built with this activity as its Callback on the thread that constructs the activity, so scan
     * results are applied there rather than on the scan thread.
     */
    private Handler mHandler = new Handler(this);
    private PublishAdapter mAdapter;
    /**
     * Grid index of the chosen tile. 0 is the camera tile and also means nothing is chosen; it is
     * the default and what a folder switch resets to.
     */
    private int checkedPosition;

    private View mPopView;
    private GridView mPhotoGv;
    private PublishPhotosAdapter mPhotoAdapter;
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    /**
     * Folder against which the names in currentImageUrls are resolved, and where cropped results
     * are written.
     */
    private String currentImageDir;
    private List<String> currentImageUrls;
    private String currentImageName;
    /**
     * Sum of matching files over every folder the scan found. For example, folders with 12 and 30
     * images give "(42)" in the first title.
     */
    int totalCount = 0;
    public static final String TAKE_PHOTOGRAPH = "photograph";
    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 9527;

    /**
     * Fills the main grid from mImgDir once the scan ends. When no folder was chosen it only shows
     * a toast, leaving mAdapter and currentImageDir unset. The title here uses totalCount across
     * all folders, while a later folder switch shows that folder's own count.
     */
    private void data2view() {
        if (mImgDir == null) {
            T.shortT(context, "手机里没有任何图片");
            return;
        }
        // Only files ending in .jpg, .png or .jpeg become tiles, as when a folder is picked.
        mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.endsWith(".jpg") || filename.endsWith(".png")
                        || filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        }));
        // The sentinel goes first so the camera tile takes grid position 0 and the image at mImgs
        // index k sits at position k + 1.
        mImgsTemp = new ArrayList<String>();
        mImgsTemp.add(TAKE_PHOTOGRAPH);
        mImgsTemp.addAll(mImgs);
        currentImageUrls = mImgsTemp;
        mAdapter = new PublishAdapter(context, mImgsTemp,
                mImgDir.getAbsolutePath());
        currentImageDir = mImgDir.getAbsolutePath();
        mPhotos.setAdapter(mAdapter);
        mTopBar.setTitle(mImgDir.getName() + "(" + totalCount + ")");
    }

    /**
     * 利用ContentProvider扫描手机中的所有图片
     */
    private void getImages() {
        // Without mounted storage no scan runs and no message is posted, so neither grid gets an
        // adapter.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            T.shortT(context, "暂无外部存储");
            return;
        }

        // 显示进度条
        showLoadingDialog();

        // 扫描图片耗时操作在子线程中执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstImage = null;

                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                Log.e("TAG", mCursor.getCount() + "");
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    Log.e("TAG", path);
                    // 拿到第一张图片的路径
                    if (firstImage == null)
                        firstImage = path;
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    // Only the first row seen for a folder builds its entry; later rows from the
                    // same folder are skipped. For example, three photos in one camera folder
                    // yield one ImageFloder.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    }
                    // 该目录尚未记录，以当前图片作为其第一张图片
                    mDirPaths.add(dirPath);
                    //初始化imageFloder
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                    int picSize = 0;
                    // The count comes from listing the folder by extension, not from the cursor,
                    // so it can differ from the number of indexed rows. If list returns null for
                    // an unreadable folder, the resulting exception is caught and picSize stays 0.
                    try {
                        picSize = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
                                    return true;
                                return false;
                            }
                        }).length;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    totalCount += picSize;
                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    // The strict comparison keeps the earlier folder on a tie. mPicsSize starts at
                    // 0, so a folder counted as 0 never becomes mImgDir; if every folder counts 0,
                    // mImgDir stays null.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                mCursor.close();

                mDirPaths = null;

                // 通知Handler扫描图片完成
                mHandler.sendEmptyMessage(0x110);
            }
        }).start();
    }

    /**
     * The picker adapter gets every scanned folder plus the current folder's path. It is skipped
     * when no folder was chosen, leaving the popup grid without an adapter.
     */
    private void initPhotoView() {
        if (mImgDir == null) {
            return;
        }
        mPhotoAdapter = new PublishPhotosAdapter(context, mImageFloders, mImgDir.getAbsolutePath());
        mPhotoGv.setAdapter(mPhotoAdapter);
    }

    @Override
    public boolean handleMessage(Message message) {
        dismissLoadingDialog();
        data2view();
        initPhotoView();
        return true;
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.publish_fragment;
    }

    @Override
    protected void initPageView() {
        mPhotos = (GridViewWithHeaderAndFooter) findViewById(R.id.photos);
        mTopBar = (TopBar) findViewById(R.id.topbar);
        // The popup content is inflated once here and reused every time the title is tapped; the
        // picker grid lives inside it.
        mPopView = LayoutInflater.from(context).inflate(R.layout.publish_pop_view, null);
        mPhotoGv = (GridView) mPopView.findViewById(R.id.pop_view);
    }

    @Override
    protected void initPageViewListener() {
        mTopBar.setmOnTopbarAllViewClickListener(new OnTopBarClick());
        mPhotoGv.setOnItemClickListener(new OnPhotoGvItemClick());
        mPhotos.setOnItemClickListener(new OnPhotoClick());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a scan-finished message still queued, so handleMessage cannot touch this
        // activity's views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        PopupUtil.destoryUpTopMenu();
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        getImages();
    }

    //调用摄像头方法
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(mImgDir.getAbsolutePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            currentImageName = new Date().getTime() + ".jpeg";
            File f = new File(dir, currentImageName);
            Uri u = Uri.fromFile(f);
            getImageByCamera.putExtra("orientation", 0);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            T.shortT(context, "请确认已经插入SD卡");
        }
    }

    /**
     * Crops to a 1:1 ratio, saves as JPEG at quality 90 and caps the result at 800 by 800 pixels.
     * The crop is written into currentImageDir under a fresh timestamp name and comes back through
     * onActivityResult as UCrop.REQUEST_CROP.
     */
    public void startUcrop(Uri sourceUri) {
        // 1.定义裁剪后 图片的名字以及格式
        String imgName = new Date().getTime() + ".jpeg";
        Uri destinationUri = Uri.fromFile(new File(currentImageDir, imgName));
        // 2.开始裁剪
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        uCrop = uCrop.withAspectRatio(1, 1);// 设置比例
        UCrop.Options options = new UCrop.Options();
// 设置质量
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        // 设置图片大小
        uCrop.withOptions(options).withMaxResultSize(800, 800).start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished crop passes its output URI as "photo_uri" to PublishContentActivity, and this
        // screen is closed.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            Intent intent = new Intent();
            intent.putExtra("photo_uri", resultUri);
            startActivity(intent, PublishContentActivity.class);
            finish();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            T.shortT(context, "出错了，请重试");
        }

        // The capture is first registered with the media store, and that content URI is what gets
        // cropped; when the media store refuses the copy (null), the captured file itself is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            // Rebuilt from mImgDir and currentImageName, which must still match the values
            // getImageFromCamera used.
            File f = new File(mImgDir.getAbsolutePath() + "/" + currentImageName);
            Uri sourceUri = null;
            try {
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null);
                sourceUri = inserted != null ? Uri.parse(inserted) : Uri.fromFile(f);
                startUcrop(sourceUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // insertImage throws FileNotFoundException when the captured file is absent, for
                // example if the camera wrote nothing; a toast is shown and no crop starts.
                T.shortT(context, "出错了，请重试");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }

    class OnTopBarClick implements TopBar.OnTopbarAllViewClickListener {

        @Override
        public void onLeftClick(View v) {

        }

        @Override
        public void onRightClick(View v) {
            // Position 0 is the camera tile, so it also stands for nothing chosen yet.
            if (checkedPosition == 0) {
                T.shortT(context, "请选择一张照片或者拍摄一张新照片！");
            } else {
                // checkedPosition indexes currentImageUrls directly because that list already
                // holds the sentinel at 0. For example, position 3 maps to the file at mImgs index
                // 2.
                String url = currentImageUrls.get(checkedPosition);
                Uri sourceUri = Uri.fromFile(new File(currentImageDir, url));
                startUcrop(sourceUri);
            }
        }

        @Override
        public void onSubRightClick(View v) {

        }

        @Override
        public void onTitleClick(View v) {
            // Shows the prebuilt folder-picker view as a popup tied to the top bar.
            PopupUtil.popUpTopMenu(context, mPopView, mTopBar, null, null);
        }
    }

    class OnPhotoGvItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            //跳转到选择的相册
            ImageFloder imageFloder = mImageFloders.get(position);
            mImgDir = new File(imageFloder.getDir());
            // As on the first load, only files ending in .jpg, .png or .jpeg are listed; a null
            // list from an unreadable folder would throw in Arrays.asList.
            mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.endsWith(".jpg") || filename.endsWith(".png")
                            || filename.endsWith(".jpeg"))
                        return true;
                    return false;
                }
            }));
            mImgsTemp = new ArrayList<String>();
            mImgsTemp.add(TAKE_PHOTOGRAPH);
            mImgsTemp.addAll(mImgs);
            currentImageUrls = mImgsTemp;
            // Reset so the right button cannot crop an index carried over from the previous
            // folder's grid.
            checkedPosition = 0;
            mAdapter = new PublishAdapter(context, mImgsTemp,
                    mImgDir.getAbsolutePath());
            currentImageDir = mImgDir.getAbsolutePath();
            mPhotos.setAdapter(mAdapter);
            // Shows the count the scan stored for this folder, not totalCount.
            mTopBar.setTitle(mImgDir.getName() + "(" + imageFloder.getCount() + ")");
            PopupUtil.dismissUpTopMenu();
        }
    }


    class OnPhotoClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // getChildAt only covers visible rows and counts from the first visible one, so
            // position i is child i minus the first visible position; the null check skips
            // positions with no view.
            int childCount = adapterView.getCount();
            for (int i = 0; i < childCount; i++) {
                View v = adapterView.getChildAt(i - adapterView.getFirstVisiblePosition());
                // The clicked tile is dimmed through the clicked view itself, and every other
                // visible tile has its filter cleared. Tile 0 is never dimmed but still sets
                // checkedPosition to 0.
                if (position == i) {//如果相等，说明这是当前选中的View，将其变暗
                    if (position != 0){
                        ((ImageView) view.findViewById(R.id.image_crop)).setColorFilter(Color.parseColor("#77000000"));
                    }
                    checkedPosition = i;
                } else if (v != null) {
                    ((ImageView) v.findViewById(R.id.image_crop)).setColorFilter(null);
                }
            }
            // The camera opens only after the loop, so the selection state is already reset to
            // tile 0.
            if (position == 0) {
                getImageFromCamera();
            }
        }
    }
}
