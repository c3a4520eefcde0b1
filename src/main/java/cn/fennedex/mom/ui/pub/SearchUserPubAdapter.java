/*
 * Shows search results as rows of one or two topics, laid out as two equal square thumbnails whose
 * size comes from the screen width. Each row's data is a small list of topics: the first fills the
 * left cell, and a second, when present, fills the right cell, which is hidden otherwise. Tapping
 * a cell's image opens the topic detail screen with that topic attached. Rows are added and
 * cleared through the base adapter's list helpers, acting on the same list object the caller
 * passed in.
 */
package cn.fennedex.mom.ui.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Tag;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.ui.recommend.TopicDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchUserPubAdapter extends UltimateViewAdapter<SearchUserPubAdapter.ViewHolder> {

	/**
	 * Side length in pixels of each square thumbnail. It is fixed at construction, so it does not
	 * follow later changes in width.
	 */
	private int imageHeight;

	/**
	 * Each inner list is one row holding one or two topics. This is the caller's own list object,
	 * since the constructor only assigns the reference.
	 */
	private List<ArrayList<RecommendTopic>> mList;

	private Context mContext;

	private User mUser;

	/**
	 * The context must be an Activity, because the width lookup casts it; any other context throws
	 * ClassCastException here. If the screen is 1080 px wide and 30dp comes to 90 px, each image
	 * side is (1080 - 90) / 2 = 495 px.
	 */
	public SearchUserPubAdapter(List<ArrayList<RecommendTopic>> list, Context context, User user) {
		mList = list;
		mContext = context;
		mUser = user;
		// Two square images per row, minus 30dp of margins
		imageHeight = (DensityUtil.getWidthHeight((Activity) mContext).x - DensityUtil.dip2px(mContext, 30.0F)) / 2;
	}

	/**
	 * Holders made here skip the view lookups, so all their view fields stay null and must not
	 * reach onBindViewHolder.
	 */
	@Override
	public ViewHolder getViewHolder(View view) {
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.pub_search_user_publish_item, parent, false);
		return new ViewHolder(v, true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return null;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Only positions that pass these range checks are bound; any other position leaves the
		// holder showing whatever it held before.
		if (position < getItemCount()
				&& (customHeaderView != null ? position <= mList.size()	: position < mList.size()) 
				&& (customHeaderView == null ? true : position > 0)) {
			final ArrayList<RecommendTopic> item = mList.get(position);
			// Visibility is reset on every bind because holders are recycled: the right cell
			// starts hidden and is shown again only when the row has a second topic.
			holder.layout1.setVisibility(View.VISIBLE);
			// One fresh params object gives both images the same square size on each bind.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
			holder.postImage1.setLayoutParams(params);
			holder.postImage2.setLayoutParams(params);
			holder.layout2.setVisibility(View.GONE);
			// The row's first topic must exist; an empty inner list would throw here.
			RecommendTopic itemTp = item.get(0);
			ArrayList<Tag> tags = itemTp.getTags();
			// A topic with no tags gets no image and no click listener; a recycled holder's old ones
			// are cleared.
			if (tags.size() > 0) {
				Glide.with(mContext).load(tags.get(0).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.postImage1);
				final RecommendTopic finalTopic = itemTp;
				holder.postImage1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(TopicDetailActivity.EXTRA_TOPIC, finalTopic);
						intent.setClass(mContext, TopicDetailActivity.class);
						mContext.startActivity(intent);
					}
				});
			} else {
				Glide.clear(holder.postImage1);
				holder.postImage1.setOnClickListener(null);
			}
			// Avatar, name and baby info are set whether or not the topic has tags.
			Glide.with(mContext).load(itemTp.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userLogo1);
			holder.userName1.setText(itemTp.getNickname());
			holder.babyInfo1.setText(itemTp.getBabyInfo());
			// With only one topic, the right cell's views keep their old contents but stay hidden.
			if (item.size() > 1) {
				holder.layout2.setVisibility(View.VISIBLE);
				itemTp = item.get(1);
				tags = itemTp.getTags();
				if (tags.size() > 0) {
					Glide.with(mContext).load(tags.get(0).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.postImage2);
					final RecommendTopic finalTopic = itemTp;
					holder.postImage2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra(TopicDetailActivity.EXTRA_TOPIC, finalTopic);
							intent.setClass(mContext, TopicDetailActivity.class);
							mContext.startActivity(intent);
						}
					});
				} else {
					Glide.clear(holder.postImage2);
					holder.postImage2.setOnClickListener(null);
				}
				Glide.with(mContext).load(itemTp.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userLogo2);
				holder.userName2.setText(itemTp.getNickname());
				holder.babyInfo2.setText(itemTp.getBabyInfo());
			}
		}
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {}

	@Override
	public int getAdapterItemCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Insert, remove and clear hand the shared row list to the base adapter's helpers, so the
	 * caller's list changes too.
	 */
	public void insert(ArrayList<RecommendTopic> topic, int position) {
		insert(mList, topic, position);
	}

	public void remove(int position) {
		remove(mList, position);
	}

	public void clear() {
		clear(mList);
	}

	/**
	 * When a header view is set, the first list entry sits at adapter position 1, so the position
	 * is shifted down by one. A position past the end returns null.
	 */
	public ArrayList<RecommendTopic> getItem(int position) {
		if (customHeaderView != null) position--;
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public void swapPositions(List<?> list, int from, int to) {
		// The passed list is ignored; swaps always act on this adapter's own row list.
		super.swapPositions(mList, from, to);
	}

	@Override
	public long generateHeaderId(int position) {
		return -1;
	}

	public static class ViewHolder extends UltimateRecyclerviewViewHolder {

		RelativeLayout layout1;
		ImageView postImage1;
		ImageView userLogo1;
		TextView userName1;
		TextView babyInfo1;
		
		RelativeLayout layout2;
		ImageView postImage2;
		ImageView userLogo2;
		TextView userName2;
		TextView babyInfo2;

		/**
		 * Only item holders (isItem true) look up their ten views. The ids ending in 1 belong to
		 * the right cell.
		 */
		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
				postImage1 = (ImageView) itemView.findViewById(R.id.post_image);
				userLogo1 = (ImageView) itemView.findViewById(R.id.user_logo);
				userName1 = (TextView) itemView.findViewById(R.id.user_name);
				babyInfo1 = (TextView) itemView.findViewById(R.id.baby_info);
				layout2 = (RelativeLayout) itemView.findViewById(R.id.layout_2);
				postImage2 = (ImageView) itemView.findViewById(R.id.post_image1);
				userLogo2 = (ImageView) itemView.findViewById(R.id.user_logo1);
				userName2 = (TextView) itemView.findViewById(R.id.user_name1);
				babyInfo2 = (TextView) itemView.findViewById(R.id.baby_info1);
			}
		}

		/**
		 * Light gray marks the selected row; onItemClear sets color 0, which is fully transparent.
		 */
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
