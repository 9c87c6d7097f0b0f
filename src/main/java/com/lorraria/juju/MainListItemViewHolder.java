/*
 * Caches the views of a list row that holds three alternative groups (love, vote and photos) and
 * switches the row between them. initViews looks up all 27 views once from the row. After that,
 * showLove, showVote or showPhotos makes one container and its children visible and sets every
 * other view to GONE, and showNothing hides everything. Each show method writes all 27
 * visibilities, so its result never depends on which method ran before. That matters when a list
 * reuses a row that last showed another kind.
 */
package com.lorraria.juju;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainListItemViewHolder {

	/**
	 * The three sibling containers; each show method leaves at most one of them VISIBLE.
	 */
	public LinearLayout llytLove;
	public LinearLayout llytVote;
	public LinearLayout llytPhotos;

	/**
	 * Views inside the love container, made visible only by showLove.
	 */
	public TextView tvLoveTime;
	public TextView tvLoveActionName;
	public TextView tvLoveActionName2;
	public TextView tvLoveNumber;
	public TextView tvLoveTag;

	public ImageView ivLovePage;
	public ImageView ivLoveLove;
	public ImageView ivLoveShare;

	/**
	 * Views inside the vote container, made visible only by showVote.
	 */
	public ImageView ivVoteTouxiang;
	public TextView tvVoteTime;
	public TextView tvVoteQuanziName;
	public TextView tvVoteNewAction;
	public TextView tvVoteToupiao;

	/**
	 * Views inside the photos container: five texts, the weather icon and five photo slots, made
	 * visible only by showPhotos.
	 */
	public TextView tvPhotoTime;
	public TextView tvPhotoMonth;
	public TextView tvPhotoDay;
	public TextView tvPhotoTemperature;
	public TextView tvPhotoWeather;
	public ImageView ivPhotoWeather;
	public ImageView ivPhotoPhoto1;
	public ImageView ivPhotoPhoto2;
	public ImageView ivPhotoPhoto3;
	public ImageView ivPhotoPhoto4;
	public ImageView ivPhotoPhoto5;

	/**
	 * Same full reset as showVote, but only the love container and its views end up visible.
	 */
	public void showLove() {
		llytLove.setVisibility(View.VISIBLE);
		llytVote.setVisibility(View.GONE);
		llytPhotos.setVisibility(View.GONE);

		tvLoveTime.setVisibility(View.VISIBLE);
		tvLoveActionName.setVisibility(View.VISIBLE);
		tvLoveActionName2.setVisibility(View.VISIBLE);
		tvLoveNumber.setVisibility(View.VISIBLE);
		tvLoveTag.setVisibility(View.VISIBLE);
		ivLovePage.setVisibility(View.VISIBLE);
		ivLoveLove.setVisibility(View.VISIBLE);
		ivLoveShare.setVisibility(View.VISIBLE);

		ivVoteTouxiang.setVisibility(View.GONE);
		tvVoteTime.setVisibility(View.GONE);
		tvVoteQuanziName.setVisibility(View.GONE);
		tvVoteNewAction.setVisibility(View.GONE);
		tvVoteToupiao.setVisibility(View.GONE);

		tvPhotoTime.setVisibility(View.GONE);
		tvPhotoMonth.setVisibility(View.GONE);
		tvPhotoDay.setVisibility(View.GONE);
		tvPhotoTemperature.setVisibility(View.GONE);
		tvPhotoWeather.setVisibility(View.GONE);
		ivPhotoWeather.setVisibility(View.GONE);
		ivPhotoPhoto1.setVisibility(View.GONE);
		ivPhotoPhoto2.setVisibility(View.GONE);
		ivPhotoPhoto3.setVisibility(View.GONE);
		ivPhotoPhoto4.setVisibility(View.GONE);
		ivPhotoPhoto5.setVisibility(View.GONE);
	}

	/**
	 * Shows the vote container and its five views and sets the other 22 views to GONE. Like every
	 * show method, it needs initViews to have filled the fields first, since a null field throws
	 * NullPointerException on its first setVisibility call.
	 */
	public void showVote() {
		llytLove.setVisibility(View.GONE);
		llytVote.setVisibility(View.VISIBLE);
		llytPhotos.setVisibility(View.GONE);

		tvLoveTime.setVisibility(View.GONE);
		tvLoveActionName.setVisibility(View.GONE);
		tvLoveActionName2.setVisibility(View.GONE);
		tvLoveNumber.setVisibility(View.GONE);
		tvLoveTag.setVisibility(View.GONE);
		ivLovePage.setVisibility(View.GONE);
		ivLoveLove.setVisibility(View.GONE);
		ivLoveShare.setVisibility(View.GONE);

		ivVoteTouxiang.setVisibility(View.VISIBLE);
		tvVoteTime.setVisibility(View.VISIBLE);
		tvVoteQuanziName.setVisibility(View.VISIBLE);
		tvVoteNewAction.setVisibility(View.VISIBLE);
		tvVoteToupiao.setVisibility(View.VISIBLE);

		tvPhotoTime.setVisibility(View.GONE);
		tvPhotoMonth.setVisibility(View.GONE);
		tvPhotoDay.setVisibility(View.GONE);
		tvPhotoTemperature.setVisibility(View.GONE);
		tvPhotoWeather.setVisibility(View.GONE);
		ivPhotoWeather.setVisibility(View.GONE);
		ivPhotoPhoto1.setVisibility(View.GONE);
		ivPhotoPhoto2.setVisibility(View.GONE);
		ivPhotoPhoto3.setVisibility(View.GONE);
		ivPhotoPhoto4.setVisibility(View.GONE);
		ivPhotoPhoto5.setVisibility(View.GONE);
	}

	/**
	 * Shows the photos container with all eleven of its views, including all five photo slots. A
	 * slot left without an image still stays VISIBLE unless the caller changes it after this call.
	 */
	public void showPhotos() {
		llytLove.setVisibility(View.GONE);
		llytVote.setVisibility(View.GONE);
		llytPhotos.setVisibility(View.VISIBLE);

		tvLoveTime.setVisibility(View.GONE);
		tvLoveActionName.setVisibility(View.GONE);
		tvLoveActionName2.setVisibility(View.GONE);
		tvLoveNumber.setVisibility(View.GONE);
		tvLoveTag.setVisibility(View.GONE);
		ivLovePage.setVisibility(View.GONE);
		ivLoveLove.setVisibility(View.GONE);
		ivLoveShare.setVisibility(View.GONE);

		ivVoteTouxiang.setVisibility(View.GONE);
		tvVoteTime.setVisibility(View.GONE);
		tvVoteQuanziName.setVisibility(View.GONE);
		tvVoteNewAction.setVisibility(View.GONE);
		tvVoteToupiao.setVisibility(View.GONE);

		tvPhotoTime.setVisibility(View.VISIBLE);
		tvPhotoMonth.setVisibility(View.VISIBLE);
		tvPhotoDay.setVisibility(View.VISIBLE);
		tvPhotoTemperature.setVisibility(View.VISIBLE);
		tvPhotoWeather.setVisibility(View.VISIBLE);
		ivPhotoWeather.setVisibility(View.VISIBLE);
		ivPhotoPhoto1.setVisibility(View.VISIBLE);
		ivPhotoPhoto2.setVisibility(View.VISIBLE);
		ivPhotoPhoto3.setVisibility(View.VISIBLE);
		ivPhotoPhoto4.setVisibility(View.VISIBLE);
		ivPhotoPhoto5.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the three containers and all 24 child views, so no view held here stays visible.
	 */
	public void showNothing() {
		llytLove.setVisibility(View.GONE);
		llytVote.setVisibility(View.GONE);
		llytPhotos.setVisibility(View.GONE);

		tvLoveTime.setVisibility(View.GONE);
		tvLoveActionName.setVisibility(View.GONE);
		tvLoveActionName2.setVisibility(View.GONE);
		tvLoveNumber.setVisibility(View.GONE);
		tvLoveTag.setVisibility(View.GONE);
		ivLovePage.setVisibility(View.GONE);
		ivLoveLove.setVisibility(View.GONE);
		ivLoveShare.setVisibility(View.GONE);

		ivVoteTouxiang.setVisibility(View.GONE);
		tvVoteTime.setVisibility(View.GONE);
		tvVoteQuanziName.setVisibility(View.GONE);
		tvVoteNewAction.setVisibility(View.GONE);
		tvVoteToupiao.setVisibility(View.GONE);

		tvPhotoTime.setVisibility(View.GONE);
		tvPhotoMonth.setVisibility(View.GONE);
		tvPhotoDay.setVisibility(View.GONE);
		tvPhotoTemperature.setVisibility(View.GONE);
		tvPhotoWeather.setVisibility(View.GONE);
		ivPhotoWeather.setVisibility(View.GONE);
		ivPhotoPhoto1.setVisibility(View.GONE);
		ivPhotoPhoto2.setVisibility(View.GONE);
		ivPhotoPhoto3.setVisibility(View.GONE);
		ivPhotoPhoto4.setVisibility(View.GONE);
		ivPhotoPhoto5.setVisibility(View.GONE);
	}

	/**
	 * Must run once per inflated row, before any show method. A missing id leaves its field null
	 * and makes every show method fail.
	 */
	public void initViews(View convertView) {
		llytLove = (LinearLayout) convertView
				.findViewById(R.id.mainact_item1_share);
		llytVote = (LinearLayout) convertView
				.findViewById(R.id.mainact_item2_vote);
		llytPhotos = (LinearLayout) convertView
				.findViewById(R.id.mainact_item3_photos);

		// The love ids all carry the item1 prefix. Children are found from the whole row, not from
		// llytLove, so ids must be unique across the three groups.
		tvLoveTime = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item1_tv_time);
		tvLoveActionName = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item1_tv_actionname1);
		tvLoveActionName2 = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item1_tv_actionname2);
		tvLoveNumber = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item1_tv_lovenumber);
		tvLoveTag = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item1_tv_tag);
		ivLovePage = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item1_iv_page);
		ivLoveLove = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item1_iv_love);
		ivLoveShare = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item1_iv_share);

		// Vote group: the same five ids that MainActItemVoteViewHolder.initViews reads.
		ivVoteTouxiang = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item2_iv_circletouxiang);
		tvVoteTime = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item2_tv_time);
		tvVoteQuanziName = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item2_tv_quanziname);
		tvVoteNewAction = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item2_tv_newaction);
		tvVoteToupiao = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item2_tv_toupiao);

		// Photos group: the same eleven ids that the MainActItemPhotoViewHolder constructor reads.
		tvPhotoTime = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item3_tv_time);
		tvPhotoMonth = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item3_tv_month);
		tvPhotoDay = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item3_tv_day);
		tvPhotoTemperature = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item3_tv_temperature);
		tvPhotoWeather = (TextView) convertView
				.findViewById(R.id.mainact_time_axis_item3_tv_weather);
		ivPhotoWeather = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item3_iv_weather);
		ivPhotoPhoto1 = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item3_iv_photo1);
		ivPhotoPhoto2 = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item3_iv_photo2);
		ivPhotoPhoto3 = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item3_iv_photo3);
		ivPhotoPhoto4 = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item3_iv_photo4);
		ivPhotoPhoto5 = (ImageView) convertView
				.findViewById(R.id.mainact_time_axis_item3_iv_photo5);
	}
}
