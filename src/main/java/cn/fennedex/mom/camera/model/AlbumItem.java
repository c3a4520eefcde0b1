package cn.fennedex.mom.camera.model;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * One entry of the photo tool lists: a filter (name and GPUImage filter) or a sticker (name and drawable).
 */
public class AlbumItem {
    private String name;
    private int imageRes;
    private GPUImageFilter filter;

    /**
     * A sticker passes a null filter, and a filter entry passes 0 for imageRes, as CameraUtil.init
     * does.
     */
    public AlbumItem(String name, int imageRes, GPUImageFilter filter) {
        this.name = name;
        this.imageRes = imageRes;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }
}
