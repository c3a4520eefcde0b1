/*
 * Renders each Topic as a list row showing its title wrapped in "#" marks, matching how the chosen
 * topic appears on the publish screen.
 */
package cn.fennedex.mom.ui.publish;

import android.content.Context;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Topic;

import java.util.List;

/**
 * 话题适配器
 */
public class TopicAdapter  extends BaseSimpleAdapter<Topic> {

    public TopicAdapter(Context context, List<Topic> data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return R.layout.publish_topic_list_item;
    }

    @Override
    public void setItem(Topic topic, ViewHolder holder) {
        holder.setText(R.id.title,"#" + topic.getTitle() + "#");
    }
}
