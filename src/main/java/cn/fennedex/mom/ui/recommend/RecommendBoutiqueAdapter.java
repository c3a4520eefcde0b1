/*
 * Feeds a list of strings to an UltimateViewAdapter-based RecyclerView. Item rows come from
 * recommend_boutique_item and show each string in boutique_text, while sticky headers come from
 * recommend_boutique_header_item and show a string in head_text. When the base class has a custom
 * header view, every adapter position is shifted by one, and getItem undoes that shift for both
 * item and header binding. insert, remove and clear pass mList to the base class helpers, so they
 * work on the list given to the constructor. ViewHolder turns a row light gray while it is
 * selected and clears the background afterwards.
 */
package cn.fennedex.mom.ui.recommend;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mars.framework.utils.L;
import cn.fennedex.mom.R;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

public class RecommendBoutiqueAdapter extends UltimateViewAdapter<RecommendBoutiqueAdapter.ViewHolder> {

    private List<String> mList;
    private Context mContext;

    public RecommendBoutiqueAdapter(List<String> strs, Context context) {
        mList = strs;
        mContext = context;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders built here pass isItem false and skip the boutique_text lookup, so boutiqueText
        // stays null on them.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_boutique_item, parent, false);
        return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero items rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Returning the position makes every header id distinct, so no two rows share a sticky
        // header group.
        return position;
    }

    @Override
    public void swapPositions(List<?> list, int from, int to) {
        // The list argument is ignored; the swap always happens within mList.
        super.swapPositions(mList, from, to);
    }

    @Override
    public void onBindViewHolder(final ViewHolder simpleAdapterViewHolder, int position) {

        // With a custom header, position 0 is the header and items occupy 1..size, so this test
        // accepts 1..size. Without one it accepts 0..size-1. Example: with 8 strings and a header,
        // positions 1 through 8 are bound.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size())
                && (customHeaderView == null || position > 0)) {
            String text = getItem(position);
            simpleAdapterViewHolder.boutiqueText.setText(text);
            simpleAdapterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    L.e("=========adpter onClick===========");
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recommend_boutique_header_item, viewGroup, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TextView headText = (TextView) viewHolder.itemView
                .findViewById(R.id.head_text);
        // Header text also goes through getItem, so with a custom header view the header for
        // position 3 shows mList.get(2).
        String text = getItem(position);
        headText.setText(text);
    }

    public void insert(String text, int position) {
        insert(mList, text, position);
    }

    public void remove(int position) {
        remove(mList, position);
    }

    public void clear() {
        clear(mList);
    }

    /**
     * Removes the one-slot shift added by a custom header; positions at or past the list end
     * return null instead of throwing.
     */
    public String getItem(int position) {
        if (customHeaderView != null)
            position--;
        return position < mList.size() ? mList.get(position) : null;
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView boutiqueText;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                boutiqueText = (TextView) itemView.findViewById(R.id.boutique_text);
            }
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
}
