/*
 * Binds each welfare item into a list row. It loads the thumbnail with Glide, fills the text
 * fields, and sets a progress bar to how far the user's score, fixed when the adapter is built,
 * goes toward the item's point cost.
 */
package cn.fennedex.mom.ui.welfare;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.mars.framework.base.BaseSimpleAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Welfare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class WelfareAdapter extends BaseSimpleAdapter<Welfare> {

    /**
     * Every row shares this score, and the adapter keeps the value it was built with, so showing a
     * new score needs a new adapter.
     */
    private int userScore;

    public WelfareAdapter(Context context, List<Welfare> data, int userScore) {
        super(context, data);
        this.userScore = userScore;
    }

    @Override
    public int getItemResource() {
        return R.layout.welfare_list_item;
    }

    @Override
    public void setItem(Welfare welfare, ViewHolder holder) {
        ImageView imageView=holder.getView(R.id.logo);
        Glide.with(context).load(welfare.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into
                (imageView);
        ProgressBar pb=holder.getView(R.id.progressbar);
        holder.setText(R.id.title,welfare.getTitle());
        holder.setText(R.id.price,welfare.getPrice()+"元");
        holder.setText(R.id.surplus,welfare.getSoldNum()+"/"+welfare.getQuantity());
        holder.setText(R.id.score,""+welfare.getPoint());
        holder.setText(R.id.sub_title,welfare.getSubTitle());
        // The point cost must parse as a number or parseDouble throws. Example: userScore 150 and
        // point "300" give ratio 0.5 and progress 50. A score above the cost gives more than 100,
        // which ProgressBar clamps to its max.
        double productScore=Double.parseDouble(welfare.getPoint());
        double ratio= (double) userScore/productScore;
        int progress= (int) (ratio*100);
        pb.setProgress(progress);
    }
}
