package cn.fennedex.mom.ui.recommend;

import android.content.Context;
import android.widget.ImageView;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Topic;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * The topic carousel of the recommend tab. The topics repeat LOOP_TIMES times so RecommendFragment
 * can start in the middle and jump by one list length near either end; position % size is the
 * topic.
 */
public class TopicRecommendAdapter extends BaseSimpleAdapter<Topic> {

    /**
     * Three copies: the carousel starts on the middle one and each jump of one list length lands
     * back in it.
     */
    private static final int LOOP_TIMES = 3;

    public TopicRecommendAdapter(Context context, List<Topic> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // With 5 topics this reports 15 positions. An empty list reports 0, so getItem's modulo
        // never divides by zero.
        return super.getCount() * LOOP_TIMES;
    }

    @Override
    public Topic getItem(int position) {
        // Every copy maps back to the same data. With 5 topics, position 7 is topic 2.
        return data.get(position % data.size());
    }

    @Override
    public int getItemResource() {
        return R.layout.topic_recommend_item;
    }

    @Override
    public void setItem(Topic item, ViewHolder holder) {
        ImageView imageView = holder.getView(R.id.image);
        Glide.with(context).load(item.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        // The title is wrapped in # marks, e.g. "#abc#".
        holder.setText(R.id.title, "#" + item.getTitle() + "#");
    }
}
