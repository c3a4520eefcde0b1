/*
 * Adapter over a list of SearchKeyLog entries that shows each keyword as a row and groups rows
 * under sticky headers by their group id. It holds the caller's list itself, so insert, remove and
 * clear go through the base-class helpers on that same list. Taps on a row's item layout reach the
 * OnItemClickListener given to setListener, along with that row's entry.
 */
package cn.fennedex.mom.ui.pub;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennedex.mom.R;
import cn.fennedex.mom.model.SearchKeyLog;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

public class SearchAdapter
		extends
		UltimateViewAdapter<SearchAdapter.ViewHolder> {
	private Context mContext;
	private List<SearchKeyLog> mList;
	private OnItemClickListener listener;

	public SearchAdapter(final List<SearchKeyLog> list,
			Context context) {
		this.mList = list;
		this.mContext = context;
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder extends
			UltimateRecyclerviewViewHolder {
		TextView keywordTv;
		LinearLayout seachItem;

		public ViewHolder(final View itemView,
				boolean isItem) {
			super(itemView);
			// Only views inflated by onCreateViewHolder look up their fields; views passed to
			// getViewHolder leave both null.
			if (isItem) {
				keywordTv = (TextView) itemView
						.findViewById(R.id.keyword);
				seachItem = (LinearLayout) itemView
						.findViewById(R.id.search_item);
			}
		}

		@Override
		public void onItemSelected() {
			// Opaque light gray while selected. 0 makes the background transparent again.
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(0);
		}
	}

	@Override
	public ViewHolder getViewHolder(
			View view) {
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(
			ViewGroup parent) {
		View v = LayoutInflater.from(mContext)
				.inflate(R.layout.pub_search_item, parent,
						false);
		return new ViewHolder(v, true);
	}

	@Override
	public int getAdapterItemCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public long generateHeaderId(int position) {
		// Consecutive rows with equal group ids share one sticky header; a new id starts a new
		// header.
		return mList.get(position).getGroupId();
	}

	@Override
	public void swapPositions(List<?> list, int from, int to) {
		// The passed list is ignored; swaps always act on mList.
		super.swapPositions(mList, from, to);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder,
			int position) {
		// Without a custom header view, positions 0 to size-1 bind; with one, position 0 is
		// skipped.
		if (position < getItemCount()
				&& (customHeaderView != null ? (position <= mList
						.size())
						: (position < mList.size()))
				&& (customHeaderView == null ? true
						: position > 0)) {
			final SearchKeyLog log = mList.get(position);
			holder.keywordTv.setText(log.getKeyword());
			holder.seachItem
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onClick(log);
						}
					});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(
			ViewGroup parent) {
		View view = LayoutInflater.from(
				parent.getContext()).inflate(
				R.layout.pub_search_header_item, parent,
				false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindHeaderViewHolder(
			RecyclerView.ViewHolder viewholder, int position) {
		ImageView searchImage = (ImageView) viewholder.itemView
				.findViewById(R.id.search_image);
		ImageView cleanTmage = (ImageView) viewholder.itemView
				.findViewById(R.id.local_clean);
		// Group 1 shows the local-words icon and keeps the clear icon from the layout; any other
		// group shows the hot-words icon and hides the clear icon.
		if (mList.get(position).getGroupId() == 1) {
			searchImage
					.setImageResource(R.mipmap.local_words);
		} else {
			searchImage
					.setImageResource(R.mipmap.hot_words);
			cleanTmage.setVisibility(View.GONE);
		}
	}

	public void insert(SearchKeyLog object, int position) {
		insert(mList, object, position);
	}

	public void remove(int position) {
		remove(mList, position);
	}

	public void clear() {
		clear(mList);
	}

	/**
	 * Implemented by SearchActivity; onClick gets the entry of the tapped row.
	 */
	interface OnItemClickListener {
		void onClick(SearchKeyLog keyLog);

		void onDelete();
	}
}
