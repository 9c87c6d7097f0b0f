/*
 * Drives the list on an activity's detail screen: row 0 is a header for the activity, and each
 * later row is one posted update with its text, time, up to six photos and a nested thread of
 * comments and replies. getView picks the header, an update row or a placeholder by position and
 * by whether result.actioning is null; showPhoto and showChindCommentAndReply then fill the photo
 * grid and the comment thread of an update row. Clicks either open other screens through Intents,
 * or write the chosen item id, reply target and type into fields of the hosting
 * ActionDetailDoingActNew and show its comment box. Deleting an update runs AsyncDeleteComment,
 * which removes the entry from result.actioning.list and calls notifyDataSetChanged so getView
 * runs again.
 */
package com.lorraria.juju.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionCommentBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.LoveLikeListener;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnImageBindInstance;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.users.ContactDetailAct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter over one ActionInfoResult. Position p >= 1 maps to result.actioning.list entry p - 1, so
 * every list lookup below subtracts one from the adapter position.
 */
public class ActionDetailDoingAdapter extends BaseAdapter {
	// 缩略图尺寸
	private static final int UPLOAD_PICTURE_WIDTH = 400;
	private static final int UPLOAD_PICTURE_HEIGHT = 400;

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holder fields are overwritten on every getView call and only carry the holder being bound at
	 * that moment; nothing relies on them across calls.
	 */
	private ViewHolder1 holder1;
	private ViewHolder2 holder2;
	private Animation mAnimation;
	/**
	 * Login hash of the current user, taken from the application object in the constructor. It is
	 * compared with userId values to decide which rows show a delete icon and which comments take
	 * reply clicks.
	 */
	private String mHash;
	/**
	 * Backing data. The delete task mutates result.actioning.list in place, so positions stored in
	 * view tags are only valid until the next rebind.
	 */
	private ActionInfoResult result;
	// 活动id
	private String mActionId = null;
	/**
	 * Views of the header row, cached on the header view through setTag so a recycled header skips
	 * the findViewById lookups.
	 */
	class ViewHolder1 {

		public ImageView ivCover;

		public TextView tvTag;

		public ImageView ivLove;
		public TextView tvLove;

		public ImageView ivPeople;

		public TextView tvPeople;

		public ImageView ivShare;

		public TextView tvActionName;
		public TextView tvGroupName;

		public View loveLike;

		public TextView tvGrayLine;

	}

	/**
	 * Views of one update row: author, text with a "全文"/"收起" toggle, time, delete icon, six photo
	 * slots and the container for child comments.
	 */
	class ViewHolder2 {
		public ImageView ivHead;

		public TextView tvName;

		public TextView tvContent;
		public TextView tvContentExpand;// 收起展开动态

		public TextView tvTime;

		public TextView tvComment;
		public ImageView ivDelete;

		public ImageView ivPhoto1;
		public ImageView ivPhoto2;
		public ImageView ivPhoto3;
		public ImageView ivPhoto4;
		public ImageView ivPhoto5;
		public ImageView ivPhoto6;

		// 展开收起
		public LinearLayout llytComment;
		public TextView tvCommentExpand;
	}

	@Override
	public int getCount() {
		// With no actioning block the count is 2, the header plus the placeholder text. With an
		// empty list it is 1, the header alone; with three updates it is 4.
		return result.actioning == null ? 2 : 1 + result.actioning.list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the image list of the update behind the row, or null for the header and for the
		// case where actioning is null.
		return arg0 >= 1 && result.actioning != null ? result.actioning.list
				.get(arg0 - 1).imgList : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header and type 1 is everything else, so the placeholder TextView and the
		// update rows share one type.
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The header reuses convertView when one is given; the update branch below ignores
		// convertView and inflates a new row on every call.
		if (position == 0) {
			holder1 = new ViewHolder1();
			// Freshly inflated header: all views are looked up once and the holder is stored as
			// the view's tag for the else branch to reuse.
			if (convertView == null) {
				// 页眉
				convertView = mInflater.inflate(
						R.layout.activity_action_detail_page, null);

				holder1.ivCover = (ImageView) convertView
						.findViewById(R.id.actiondetailpageact_iv_page);
				holder1.tvTag = (TextView) convertView
						.findViewById(R.id.actiondetailpageact_tv_tag);
				holder1.ivLove = (ImageView) convertView
						.findViewById(R.id.actiondetailpageact_iv_love);
				holder1.tvLove = (TextView) convertView
						.findViewById(R.id.actiondetailpageact_tv_lovecount);
				holder1.ivPeople = (ImageView) convertView
						.findViewById(R.id.actiondetailpageact_iv_people);
				holder1.tvPeople = (TextView) convertView
						.findViewById(R.id.actiondetailpageact_tv_peoplecount);
				holder1.ivShare = (ImageView) convertView
						.findViewById(R.id.actiondetailpageact_iv_share);
				holder1.loveLike = convertView
						.findViewById(R.id.actiondetailpageact_love);
				holder1.tvGrayLine = (TextView) convertView
						.findViewById(R.id.actiondetailpageact_tv_grayline);
				holder1.tvActionName = (TextView) convertView
						.findViewById(R.id.actiondetailpageact_tv_actionname1);
				holder1.tvGroupName = (TextView) convertView
						.findViewById(R.id.actiondetailpageact_tv_actionname2);

				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			// 绑定view
			try {
				ImageCacheBll
						.bindBitmapToView(mContext, result.coverimg,
								holder1.ivCover, R.drawable.def_image,
								new OnImageBindInstance(holder1.ivCover));
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder1.tvTag.setText(result.tag);
			holder1.tvActionName.setText(result.actionName);
			holder1.tvGroupName.setText(result.groupName);
			holder1.tvLove.setText(result.likeCount);
			// isLike is compared as the string "1". The ivLove tag is set to "1" or null in step
			// with the drawable, so the liked state travels on the view together with ivLove and
			// tvLove into LoveLikeListener.
			if ("1".equals(result.isLike)) {
				holder1.ivLove.setImageResource(R.drawable.fav);
				holder1.ivLove.setTag("1");
			} else {
				holder1.ivLove.setImageResource(R.drawable.def_fav);
				holder1.ivLove.setTag(null);
			}
			// Like clicks go to LoveLikeListener with the login hash and mActionId from the
			// constructor, while the member and share handlers below use result.actionId; the
			// IDialogAction passed here does nothing.
			holder1.loveLike.setOnClickListener(new LoveLikeListener(mContext,
					holder1.ivLove, holder1.tvLove, mHash, mActionId,
					new IDialogAction() {
						@Override
						public void action() {
						}
					}));
			holder1.tvPeople.setText(result.memberCount);
			// 查看活动成员
			holder1.ivPeople.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(mAnimation);
					Bundle bundle = new Bundle();
					bundle.putString("isCreater", result.isCreater);
					bundle.putString("aid", result.actionId);
					Intent it = new Intent();
					it.setClass(mContext, ActionMemberAct.class);
					it.putExtras(bundle);
					mContext.startActivity(it);
				}

			});
			// Share opens a ShareDialog with the activity id in a Bundle under "actionId", after
			// the shared click animation.
			holder1.ivShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(mAnimation);
					Bundle bundle = new Bundle();
					bundle.putString("actionId", result.actionId);
					new ShareDialog().showDialog(mContext, bundle);
				}

			});
		} else if (result.actioning != null) {
			// Update row. Everything here indexes result.actioning.list with position - 1, so
			// position 1 binds list entry 0.
			holder2 = new ViewHolder2();
			// 数据项
			convertView = mInflater.inflate(R.layout.activity_action_doing_item,
					null);

			holder2.ivHead = (ImageView) convertView
					.findViewById(R.id.actiondetailphotodoingact_civ_head);
			holder2.tvName = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_username);
			holder2.tvContent = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_content);
			holder2.tvContentExpand = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_content_expand);
			holder2.tvTime = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_time);
			holder2.tvComment = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_comment);
			holder2.ivDelete = (ImageView) convertView
					.findViewById(R.id.actiondetailphotodoingact_iv_delete);

			holder2.ivPhoto1 = (ImageView) convertView
					.findViewById(R.id.actionspecialact6_iv_photo1);
			holder2.ivPhoto2 = (ImageView) convertView
					.findViewById(R.id.actionspecialact6_iv_photo2);
			holder2.ivPhoto3 = (ImageView) convertView
					.findViewById(R.id.actionspecialact6_iv_photo3);
			holder2.ivPhoto4 = (ImageView) convertView
					.findViewById(R.id.actionspecialact6_iv_photo4);
			holder2.ivPhoto5 = (ImageView) convertView
					.findViewById(R.id.actionspecialact6_iv_photo5);
			holder2.ivPhoto6 = (ImageView) convertView
					.findViewById(R.id.actionspecialact6_iv_photo6);

			holder2.llytComment = (LinearLayout) convertView
					.findViewById(R.id.actiondetaildoingact_llyt_comment);
			holder2.tvCommentExpand = (TextView) convertView
					.findViewById(R.id.actiondetail_doingact_tv_comment_expand);

			convertView.setTag(holder2);

			// 图片加载
			ImageCacheBll.bindBitmapToView(mContext,
					result.actioning.list.get(position - 1).coverimg,
					holder2.ivHead);
			// The author id is stored on the avatar so the click handler reads it back from the
			// view instead of from position.
			holder2.ivHead.setTag(result.actioning.list.get(position - 1).userId);
			holder2.ivHead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					arg0.startAnimation(mAnimation);
					String userId = (String) arg0.getTag();
					Bundle bundle = new Bundle();
					bundle.putString("userId", userId);
					Intent it = new Intent();
					it.setClass(mContext, ContactDetailAct.class);
					it.putExtras(bundle);
					mContext.startActivity(it);
				}
			});
			// Trimmed content that is empty hides both the text and its toggle; longer than 50
			// characters gets the toggle; anything else is shown in full with the toggle hidden.
			holder2.tvName.setText(result.actioning.list.get(position - 1).name);
			// 点击全文
			if (result.actioning.list.get(position - 1).content.trim().equals(
					"")) {
				holder2.tvContent.setVisibility(View.GONE);
				holder2.tvContentExpand.setVisibility(View.GONE);
			} else {
				// For an 80-character post, while the toggle reads "全文" the first 50 characters
				// are shown; a click shows all 80 and changes the toggle to "收起", and a second
				// click goes back to 50.
				if (result.actioning.list.get(position - 1).content.trim()
						.length() > 50) {
					// The choice between short and full text follows whatever the toggle view
					// currently reads; on a freshly inflated row that is the text set by the
					// layout.
					if (holder2.tvContentExpand.getText().equals("全文")) {
						// 五十个字符以上
						holder2.tvContent.setText(result.actioning.list.get(
								position - 1).content.trim().substring(0, 50));
					} else {
						holder2.tvContent.setText(result.actioning.list.get(
								position - 1).content.trim());
					}
					holder2.tvContent.setVisibility(View.VISIBLE);
					holder2.tvContentExpand.setVisibility(View.VISIBLE);
					// 收起展开动态
					holder2.tvContentExpand.setTag(holder2.tvContent);
					// The toggle's tag holds the content TextView and that TextView's tag holds
					// the full trimmed text, so the click handler needs no position or list
					// lookup.
					holder2.tvContent.setTag(result.actioning.list
							.get(position - 1).content.trim());
					holder2.tvContentExpand
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The handler cuts at 50 again, which holds because the toggle
									// is only wired for content longer than 50 characters.
									TextView tvContent = (TextView) v.getTag();
									String str = (String) tvContent.getTag();
									TextView tvExpand = (TextView) v;
									if (tvExpand.getText().equals("全文")) {
										tvContent.setText(str);
										tvExpand.setText("收起");
									} else {
										tvContent.setText(str.substring(0, 50));
										tvExpand.setText("全文");
									}
								}
							});
				} else {
					holder2.tvContent.setText(result.actioning.list.get(
							position - 1).content.trim());
					holder2.tvContentExpand.setVisibility(View.GONE);
					holder2.tvContent.setVisibility(View.VISIBLE);
				}
			}

			// 时间
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH时mm分");
			// time is parsed as a Long of milliseconds since the epoch and formatted with the
			// pattern above, for example into "03月05日 14时07分". Long.parseLong throws on a
			// non-numeric string, and nothing here catches it.
			String stime = result.actioning.list.get(position - 1).time;
			long time = Long.parseLong(stime);
			holder2.tvTime.setText(sdf.format(new Date(time)));
			// 登录用户显示删除按钮
			if (mHash.equals(result.actioning.list.get(position - 1).userId)) {
				// The delete icon is shown only when the login hash equals the entry's userId; the
				// list index and item id ride on the icon as a Bundle tag.
				holder2.ivDelete.setVisibility(View.VISIBLE);
				// 传递参数
				Bundle bundle = new Bundle();
				// Index into result.actioning.list (already minus one), which AsyncDeleteComment
				// later passes to list.remove.
				bundle.putInt("position", position - 1);
				bundle.putString("itemId", result.actioning.list
						.get(position - 1).id);
				holder2.ivDelete.setTag(bundle);
				holder2.ivDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.startAnimation(mAnimation);
						Bundle bundle = (Bundle) v.getTag();
						int position = bundle.getInt("position");
						String itemId = bundle.getString("itemId");
						// Starts the server delete with the login hash and item id; the row is
						// only removed from the list after the task reports success.
						new AsyncDeleteComment(position).execute(mHash, itemId);
					}
				});
			} else {
				holder2.ivDelete.setVisibility(View.GONE);
			}
			// 回复以及评论
			holder2.llytComment.setTag(position - 1);
			// Chain of tags used by the comment click: tvComment holds the comment container, and
			// the container holds the list index of the update.
			holder2.tvComment.setTag(holder2.llytComment);

			// Comment click. mContext is cast to ActionDetailDoingActNew, so this click only works
			// when the adapter was built with that activity.
			holder2.tvComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(mAnimation);
					// The handler hands state to the activity by writing its fields: the container
					// to append into, the update's item id and type 1 for a direct comment.
					ActionDetailDoingActNew act = (ActionDetailDoingActNew) mContext;
					act.llytContainer = (LinearLayout) v.getTag();
					int position = (Integer) act.llytContainer.getTag();
					act.itemId = result.actioning.list.get(position).id;
					// Type 1 marks a comment on the update itself; the child comment click sets
					// type 2 together with the replied-to name and id.
					act.type = 1;
					act.llytComment.setVisibility(View.VISIBLE);
					act.vLine.setVisibility(View.VISIBLE);
					act.etComment.requestFocus();
					act.etComment.setHint("说点什么..");
					InputMethodManager inputManager = (InputMethodManager) act.etComment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(act.etComment, 0);
				}
			});

			// The same image list is bound to the grid and given to every PhoneClickListener, each
			// with a fixed slot index from 0 to 5 matching ivPhoto1 to ivPhoto6.
			final List<ActionInfoResult.Img> list = result.actioning.list.get(
					position - 1).imgList;
			showPhoto(
					result.actioning.list.get(position - 1).imgList, holder2);

			// 设置图片点击事件
			holder2.ivPhoto1.setTag(list);
			// The list is also stored as a tag on each photo view; the click listeners carry their
			// own reference to it.
			holder2.ivPhoto2.setTag(list);
			holder2.ivPhoto3.setTag(list);
			holder2.ivPhoto4.setTag(list);
			holder2.ivPhoto5.setTag(list);
			holder2.ivPhoto6.setTag(list);
			// Each slot opens the picture browser at its own index, so a tap on ivPhoto3 starts
			// the browser at image 2 of the list.
			holder2.ivPhoto1.setOnClickListener(new PhoneClickListener(mContext
					, list, 0));
			holder2.ivPhoto2.setOnClickListener(new PhoneClickListener(mContext
					, list, 1));
			holder2.ivPhoto3.setOnClickListener(new PhoneClickListener(mContext
					, list, 2));
			holder2.ivPhoto4.setOnClickListener(new PhoneClickListener(mContext
					, list, 3));
			holder2.ivPhoto5.setOnClickListener(new PhoneClickListener(mContext
					, list, 4));
			holder2.ivPhoto6.setOnClickListener(new PhoneClickListener(mContext
					, list, 5));

			// 展开 收起
			showChindCommentAndReply(holder2.llytComment,
					holder2.tvCommentExpand,
					result.actioning.list.get(position - 1).commentList);

		} else {
			// 暂时没有活动动态
			TextView tv = new TextView(mContext);
			// Placeholder when actioning is null: a black centred message in a full-width TextView
			// 200 dp high, converted through DisplayHelper.dip2px.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DisplayHelper.dip2px(mContext, 200));
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(params);
			tv.setTextColor(Color.BLACK);
			tv.setText("暂时没有活动动态，赶快来分享吧！");
			// The placeholder is built new on each call and never takes a holder tag.
			convertView = tv;
		}

		return convertView;
	}

	/**
	 * 展示图片
	 * 
	 * @param imgList
	 * @param comment
	 */
	public void showPhoto(List<ActionInfoResult.Img> imgList,
			ViewHolder2 comment) {
		// Visibility is chosen by image count. ivPhoto1-3 and ivPhoto4-6 act as two groups of
		// three: unused slots in a group holding a picture are INVISIBLE so they keep their space,
		// and a group with no picture is GONE.
		int count = imgList.size();

		// Only counts 0 through 6 match a case; for any other count no branch runs and the six
		// views keep their earlier visibility and images.
		switch (count) {
		// No images: all six slots are GONE, so the grid takes no space.
		case 0:
			comment.ivPhoto1.setVisibility(View.GONE);
			comment.ivPhoto2.setVisibility(View.GONE);
			comment.ivPhoto3.setVisibility(View.GONE);
			comment.ivPhoto4.setVisibility(View.GONE);
			comment.ivPhoto5.setVisibility(View.GONE);
			comment.ivPhoto6.setVisibility(View.GONE);
			break;

		// One image: slots 2 and 3 stay INVISIBLE to keep the first row's width, and the second
		// row is GONE.
		case 1:
			comment.ivPhoto1.setVisibility(View.VISIBLE);
			comment.ivPhoto2.setVisibility(View.INVISIBLE);
			comment.ivPhoto3.setVisibility(View.INVISIBLE);
			comment.ivPhoto4.setVisibility(View.GONE);
			comment.ivPhoto5.setVisibility(View.GONE);
			comment.ivPhoto6.setVisibility(View.GONE);

			// Each binding loads the 400x400 URL into the slot with def_image as the default
			// drawable. One try covers all bindings of a case, so an exception in one stops the
			// bindings after it in that case.
			try {
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								getDesignUrl(imgList.get(0).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto1, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto1, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2:
			comment.ivPhoto1.setVisibility(View.VISIBLE);
			comment.ivPhoto2.setVisibility(View.VISIBLE);
			comment.ivPhoto3.setVisibility(View.INVISIBLE);
			comment.ivPhoto4.setVisibility(View.GONE);
			comment.ivPhoto5.setVisibility(View.GONE);
			comment.ivPhoto6.setVisibility(View.GONE);
			try {
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(0).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto1, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto1, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(1).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto2, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto2, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3:
			comment.ivPhoto1.setVisibility(View.VISIBLE);
			comment.ivPhoto2.setVisibility(View.VISIBLE);
			comment.ivPhoto3.setVisibility(View.VISIBLE);
			comment.ivPhoto4.setVisibility(View.GONE);
			comment.ivPhoto5.setVisibility(View.GONE);
			comment.ivPhoto6.setVisibility(View.GONE);
			try {

				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(0).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto1, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto1, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(1).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto2, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto2, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(2).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto3, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto3, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Four images fill the first row and slot 4; slots 5 and 6 are INVISIBLE so the second row
		// keeps its layout.
		case 4:
			comment.ivPhoto1.setVisibility(View.VISIBLE);
			comment.ivPhoto2.setVisibility(View.VISIBLE);
			comment.ivPhoto3.setVisibility(View.VISIBLE);
			comment.ivPhoto4.setVisibility(View.VISIBLE);
			comment.ivPhoto5.setVisibility(View.INVISIBLE);
			comment.ivPhoto6.setVisibility(View.INVISIBLE);
			try {

				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(0).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto1, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto1, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(1).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto2, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto2, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(2).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto3, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto3, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(3).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto4, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto4, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 5:
			comment.ivPhoto1.setVisibility(View.VISIBLE);
			comment.ivPhoto2.setVisibility(View.VISIBLE);
			comment.ivPhoto3.setVisibility(View.VISIBLE);
			comment.ivPhoto4.setVisibility(View.VISIBLE);
			comment.ivPhoto5.setVisibility(View.VISIBLE);
			comment.ivPhoto6.setVisibility(View.INVISIBLE);
			try {

				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(0).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto1, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto1, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(1).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto2, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto2, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(2).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto3, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto3, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(3).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto4, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto4, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(4).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto5, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto5, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 6:
			comment.ivPhoto1.setVisibility(View.VISIBLE);
			comment.ivPhoto2.setVisibility(View.VISIBLE);
			comment.ivPhoto3.setVisibility(View.VISIBLE);
			comment.ivPhoto4.setVisibility(View.VISIBLE);
			comment.ivPhoto5.setVisibility(View.VISIBLE);
			comment.ivPhoto6.setVisibility(View.VISIBLE);
			try {

				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(0).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto1, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto1, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(1).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto2, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto2, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(2).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto3, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto3, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(3).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto4, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto4, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(4).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto5, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto5, this));
				ImageCacheBll
						.bindBitmapToView(
								mContext,
								this.getDesignUrl(imgList.get(5).medialink,
										UPLOAD_PICTURE_WIDTH,
										UPLOAD_PICTURE_HEIGHT),
								comment.ivPhoto6, R.drawable.def_image,
								new OnImageBindInstance(comment.ivPhoto6, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For each count from 1 to 6, exactly the first count slots are bound, in list order.
			break;
		}
	}

	/**
	 * 一级回复的展开收起
	 * 
	 * @param llytComment
	 * @param tvCommentExpand
	 *            收起展开控件
	 * @param cList
	 */
	public void showChindCommentAndReply(LinearLayout llytComment,
			final TextView tvCommentExpand,
			final List<ActionInfoResult.ChildComment> cList) {
		// Clears the container on each bind, then puts the expand label back as its first child so
		// it sits above the comments.
		llytComment.removeAllViews();
		llytComment.addView(tvCommentExpand);
		// 是否需要展开收起
		boolean flag = false;
		int n = 0;
		// 需要展开收起的集合
		final ArrayList<View> arrExpand = new ArrayList<View>();
		// Up to five comments are all shown and the label is hidden. With more, n is the number of
		// oldest entries to fold: with 8 comments n = 3, so indices 0 to 2 can be hidden and 3 to
		// 7 always show.
		if (cList.size() <= 5) {
			flag = false;
			tvCommentExpand.setVisibility(View.GONE);
		} else {
			flag = true;
			// 需要隐藏的条数
			n = cList.size() - 5;

			// The click handler closes over arrExpand, which the loop below fills with the
			// foldable views; it toggles their visibility and switches the label between "收起" and
			// "查看更早评论或回复".
			tvCommentExpand.setVisibility(View.VISIBLE);
			tvCommentExpand.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.startAnimation(mAnimation);
					if (tvCommentExpand.getText().equals("收起")) {
						// 关闭展开
						for (View view : arrExpand) {
							view.setVisibility(View.GONE);
						}
						// 改成查看更早评论或回复
						tvCommentExpand.setText("查看更早评论或回复");
					} else {
						// 展开
						for (View view : arrExpand) {
							view.setVisibility(View.VISIBLE);
						}
						tvCommentExpand.setText("收起");
					}
				}
			});
		}
		// One child view per comment: comment_item for a plain comment, comment_reply_item when
		// username (the reply target) is set.
		for (int i = 0; i < cList.size(); i++) {
			final ActionInfoResult.ChildComment cc = cList.get(i);
			View view = null;
			if (cList.get(i).username == null || cList.get(i).username.isEmpty()) {
				view = mInflater.inflate(R.layout.comment_item, null);
				TextView tvContent = (TextView) view
						.findViewById(R.id.childcomment_tv_cotent);
				// Plain comment text is nickname + ":" + content, and the clickable span covers
				// the nickname and the colon. With nickname "Ann" the span runs 0 to 4 over
				// "Ann:".
				SpannableStringBuilder spb = new SpannableStringBuilder(cc.nickname + ":" + cc.content);
				// LinkMovementMethod below is what makes the spans receive taps.
				spb.setSpan(new MyClickableSpan(cList.get(i).userId), 0, cc.nickname.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvContent.setText(spb);
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				view = mInflater.inflate(R.layout.comment_reply_item, null);
				TextView tvContent = (TextView) view
						.findViewById(R.id.childcomment_tv_cotent);
				// Reply text is nickname + "回复" + username + ":" + content, with a span for each
				// user.
				SpannableStringBuilder spb = new SpannableStringBuilder(cc.nickname + "回复" + cc.username + ":" + cc.content);
				// First span covers only the nickname and opens the commenter's profile.
				spb.setSpan(new MyClickableSpan(cList.get(i).userId), 0, cc.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Second span starts after the two characters of "回复" and also takes in the colon.
				// With nickname "Ann" and username "Bo" the text is "Ann回复Bo:…" and this span runs
				// 5 to 8, over "Bo:", opening replyUserId.
				spb.setSpan(new MyClickableSpan(cc.replyUserId), cc.nickname.length()+2, cc.nickname.length()+3+cc.username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvContent.setText(spb);
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			// The fold state follows the label's current text. When it reads "收起" the oldest n
			// views stay visible but are still recorded, so a later click can hide them; when n is
			// 0 nothing is recorded.
			if (tvCommentExpand.getText().equals("收起")) {
				if (i < n) {
					view.setVisibility(View.VISIBLE);
					arrExpand.add(view);
				}
			} else {
				// Otherwise, only when there are more than five comments, the oldest n are hidden
				// and recorded.
				if (flag) {
					if (i < n) {
						view.setVisibility(View.GONE);
						arrExpand.add(view);
					}
				}
			}

			// Views are added in list order after the label, so the folded oldest entries sit
			// right below it.
			llytComment.addView(view);
			// The default tag holds the container, whose own tag is the update's list index;
			// R.id.index holds the comment's index in cList.
			view.setTag(llytComment);
			view.setTag(R.id.index, i);
			
			// The user's own comments get no reply listener, so a click on them does nothing;
			// their name spans still open profiles.
			if (mHash.equals(cList.get(i).userId)) {
				continue;
			}
			// Reply click. It reads both tags, casts mContext to ActionDetailDoingActNew, and
			// writes the update's item id, type 2 and the replied-to nickname and userId into the
			// activity before showing its input box.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 获取传递列表的坐标
					int index = (Integer) v.getTag(R.id.index);
					v.startAnimation(mAnimation);
					// Like the comment click, this needs mContext to be an
					// ActionDetailDoingActNew, or the cast throws.
					ActionDetailDoingActNew act = (ActionDetailDoingActNew) mContext;
					act.llytContainer = (LinearLayout) v.getTag();
					int position = (Integer) act.llytContainer.getTag();
					act.itemId = result.actioning.list.get(position).id;
					act.type = 2;
					// The reply target comes from cList by the stored index, i.e. the author of
					// the clicked comment; the input hint is "回复" followed by that nickname.
					act.replyUserName = cList.get(index).nickname;
					act.replyUserId = cList.get(index).userId;
					act.llytComment.setVisibility(View.VISIBLE);
					act.vLine.setVisibility(View.VISIBLE);
					act.etComment.requestFocus();
					act.etComment.setHint("回复" + act.replyUserName);
					InputMethodManager inputManager = (InputMethodManager) act.etComment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(act.etComment, 0);
				}
			});

		}
	}

	/**
	 * Inserts "_TRUE_" plus the size before the last dot: "a/b.jpg" with 400 and 400 gives
	 * "a/b_TRUE_400x400.jpg", as ImageCacheBll.getDesignUrl does.
	 */
	public String getDesignUrl(String url, int width, int height) {
		return ImageCacheBll.getDesignUrl(url, width, height);
	}
	/**
	 * The adapter keeps the given result by reference and edits it on delete. The application
	 * context must be a MyApplicationMember, because the login hash is read from it here.
	 */
	public ActionDetailDoingAdapter(Context context, ActionInfoResult result,
									String actionId) {
		this.mContext = context;
		mActionId = actionId;
		MyApplicationMember myApplicationMember = (MyApplicationMember) context
				.getApplicationContext();
		mHash = myApplicationMember.getLoginHash();

		// One shared alpha animation, started on clicked views as tap feedback.
		this.mAnimation = AnimationHelper.getNormalAlphaAnimation(context);
		this.result = result;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 异步删除评论
	 *
	 */
	private class AsyncDeleteComment extends
			AsyncTask<String, Integer, ResponseType<Object>> {

		/**
		 * Progress dialog created in onPreExecute and always cancelled in onPostExecute's finally
		 * block.
		 */
		private CustomProgressDialog mPgDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;

		private int position;

		/**
		 * position is the list index captured when the row was bound; onPostExecute removes the
		 * entry at that index.
		 */
		public AsyncDeleteComment(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is shown on the UI thread before the network call; exceptions
			// here are only printed.
			try {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mPgDialog = mDialogHelperNewInstance.showProgressDialog(
						mContext, "", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected ResponseType<Object> doInBackground(String... args) {
			// Expects exactly two arguments in this order: login hash, then item id.
			String hash = args[0];
			String itemId = args[1];

			ResponseType<Object> responseResult = null;
			try {
				// ActionCommentBll.deleteComment runs on the background thread; no UI is touched
				// here.
				ActionCommentBll bll = new ActionCommentBll(mContext);
				responseResult = bll.deleteComment(hash, itemId);
			} catch (Exception ex) {
				ex.printStackTrace();
				LogHelper.log(ex.getMessage(), ex);
				// A failure is logged and wrapped in a ResponseType built from the exception, so
				// onPostExecute always gets an object to check unless deleteComment itself
				// returned null.
				responseResult = new ResponseType<Object>(ex);
			}
			return responseResult;
		}

		@Override
		protected void onPostExecute(ResponseType<Object> res) {
			try {
				super.onPostExecute(res);
				// Success is code == 1. Only then is the toast shown and the local entry removed;
				// on any other code or null the list stays unchanged.
				if (res != null && res.code == 1) {
					Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT)
							.show();
					// Removes by index rather than by id, then notifyDataSetChanged makes getView
					// rebuild the rows and refresh every stored index.
					result.actioning.list.remove(position);
					ActionDetailDoingAdapter.this.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDialogHelperNewInstance.cancelProgressDialog(mPgDialog);
			}
		}

	}

	/**
	 * Span for a user name inside a comment; clicking it opens ContactDetailAct with that userId.
	 */
	class MyClickableSpan extends ClickableSpan {
		private String userId;

		public MyClickableSpan(String userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			Intent it = new Intent();
			it.setClass(mContext, ContactDetailAct.class);
			it.putExtras(bundle);
			mContext.startActivity(it);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.argb(255, 56, 206, 197));
			ds.setUnderlineText(false);
		}
	}
	/**
	 * Opens PictureBrowseAct with the full list of image links and the index of the tapped slot,
	 * so the browser can page through all of an update's pictures.
	 */
	public class PhoneClickListener implements OnClickListener {
		private List<ActionInfoResult.Img> list = null;
		private int index = 0;
		private Context context = null;

		public PhoneClickListener(Context context, List<ActionInfoResult.Img> list, int index) {
			this.list = list;
			this.index = index;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// Copies the medialink values into a String array in list order so they can go into
			// the Intent as the "pictures" extra.
			String[] pics = new String[list.size()];
			for (int i = 0; i < list.size(); i++)
				pics[i] = list.get(i).medialink;

			// "index" picks the starting picture; it matches the slot number because showPhoto
			// binds image i to slot i + 1.
			Intent it = new Intent(context, PictureBrowseAct.class);
			it.putExtra("index", index);
			it.putExtra("pictures", pics);
			context.startActivity(it);
		}
	}
}
