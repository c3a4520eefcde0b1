/*
 * Square photo tile for a grid of picked images. It either shows an add icon with the delete badge
 * hidden, or loads an image URL with Glide and shows the delete badge. Only the URL constructor
 * chooses a mode; the other constructors just inflate and size the tile.
 */
package cn.fennedex.mom.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PhotoView extends RelativeLayout {

    private Context mContext;

    private LayoutInflater mInflater;

    private ImageView imageView;

    private int height;

    private ImageView del;

    public PhotoView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public PhotoView(Context context,String url){
        super(context);
        this.mContext=context;
        init();
        // An empty or null URL shows the add tile, and anything else is loaded as an image.
        if(TextUtils.isEmpty(url))
            showAddView();
        else
            showImageView(url);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        init();
    }

    /**
     * The side is (screen width − 75) / 4 px with a 10 px left margin. For example, 1080 gives 251
     * px, so four tiles with margins take 1044 px. The context must be an Activity for the width
     * lookup.
     */
    private void init(){
        mInflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.publish_content_photo_list_item,this);
        imageView= (ImageView) findViewById(R.id.image);
        height=(DensityUtil.getWidthHeight((Activity) mContext).x-75)/4;
        LayoutParams params=new LayoutParams(height, height);
        params.setMargins(10,0,0,0);
        imageView.setLayoutParams(params);
        del=(ImageView)findViewById(R.id.del);
    }

    public void showAddView(){
        imageView.setImageResource(R.mipmap.add);
        del.setVisibility(GONE);
    }

    /**
     * Public, so a tile can be switched between the add and image states after construction.
     */
    public void showImageView(String url){
        Glide.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        del.setVisibility(VISIBLE);
    }
}
