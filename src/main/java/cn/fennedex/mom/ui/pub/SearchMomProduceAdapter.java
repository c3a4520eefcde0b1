/*
 * Adapts a list of Theme objects to an UltimateRecyclerView that has no header. Item rows are
 * inflated from pub_search_produce_item and bound by position. Other views the library asks for
 * get a holder with no child views looked up.
 */
package cn.fennedex.mom.ui.pub;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.ui.recommend.ThemeDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

/**
 * One theme per row: its picture, title and subtitle; a tap opens ThemeDetailActivity. The list is
 * held by reference, so inserts and clears change the caller's list too.
 */
public class SearchMomProduceAdapter extends UltimateViewAdapter<SearchMomProduceAdapter.ViewHolder> {

	private List<Theme> mList;

	private Context mContext;

	public SearchMomProduceAdapter(List<Theme> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		// Holders made here skip the findViewById lookups, so their three view fields stay null.
		// They are only bound at positions outside mList, where onBindViewHolder does nothing.
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.pub_search_produce_item, parent, false);
		return new ViewHolder(v, true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		// Returning null here, together with generateHeaderId's -1, means the list has no header.
		return null;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Only positions inside mList are bound; a load-more footer is skipped.
		if (position < mList.size()) {
			// The theme is final so the click listener can capture it. Each bind replaces the
			// earlier listener on a recycled row.
			final Theme theme = mList.get(position);
			Glide.with(mContext).load(theme.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.themeIv);
			holder.themeTitleTv.setText(theme.getTitle());
			holder.themeSubTitleTv.setText(theme.getSubTitle());
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The whole Theme object goes into the intent under EXTRA_THEME.
					intent.putExtra(ThemeDetailActivity.EXTRA_THEME, theme);
					intent.setClass(mContext, ThemeDetailActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {}

	@Override
	public int getAdapterItemCount() {
		// Counts only the themes, so any footer comes after the last one; for example, 10 themes
		// occupy positions 0 to 9.
		return mList.size();
	}

	public void insert(Theme theme, int position) {
		// Both this helper and clear work on mList itself, not on a copy.
		insert(mList, theme, position);
	}

	public void clear() {
		clear(mList);
	}

	@Override
	public long generateHeaderId(int position) {
		return -1;
	}

	public static class ViewHolder extends UltimateRecyclerviewViewHolder {

		ImageView themeIv;
		TextView themeTitleTv;
		TextView themeSubTitleTv;

		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				themeIv = (ImageView) itemView.findViewById(R.id.theme_image);
				themeTitleTv = (TextView) itemView.findViewById(R.id.theme_title);
				themeSubTitleTv = (TextView) itemView.findViewById(R.id.theme_sub_title);
			}
		}
	}
}
