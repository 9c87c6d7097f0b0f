/*
 * Supplies the rows of a comment list to an Android list view, each row showing a commenter's head
 * image, name, time and text, and up to six photos with a like count under each. getItemViewType
 * picks one of seven row shapes from the comment's image count. getView builds that shape in one
 * switch and binds it in a second switch over the same type, passing the holder between them
 * through the viewHolder fields. Before the photos are bound, getView stores the row's image list
 * in mRowImgList and builds the array of non-blank photo URLs. Each OnPhotoClick turns its slot
 * into an index in that array when it is created, and a click opens PictureBrowseAct with the
 * array and that index.
 */
package com.lorraria.juju.actions;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.view.CircleImageView;

import java.util.Arrays;
import java.util.List;

/**
 * A BaseAdapter over ActionInfoResult.Comment items that reports seven view types, one for each
 * photo count from zero to six, each with its own layout and holder class.
 */
public class ActionCommentAdapter extends BaseAdapter {

	/**
	 * Used to inflate layouts, to load images through ImageCacheBll, to show error toasts and to
	 * start the picture browser.
	 */
	private Context mContext = null;// 上下文
	private LayoutInflater mInflater = null;
	/**
	 * Holds the caller's list reference rather than a copy, so changes the caller makes to that
	 * list show up on the next getCount or getView; a null list counts as empty in getCount and
	 * getItemViewType.
	 */
	private List<ActionInfoResult.Comment> mDataList = null;// 数据集
	/**
	 * One field per view type. Each getView call overwrites only the field for the row's type in
	 * its first switch and reads that same field back in its second switch, so both switches must
	 * compute the same type for the position.
	 */
	private ViewHolder0 viewHolder0 = null;
	private ViewHolder1 viewHolder1 = null;
	private ViewHolder2 viewHolder2 = null;
	private ViewHolder3 viewHolder3 = null;
	private ViewHolder4 viewHolder4 = null;
	private ViewHolder5 viewHolder5 = null;
	private ViewHolder6 viewHolder6 = null;
	/**
	 * Image list of the row being bound, only meaningful within a single getView call.
	 */
	private List<ActionInfoResult.Img> mRowImgList = null;

	/**
	 * 构造方法-实例化上下文，数据源
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            数据源，列表
	 * */
	public ActionCommentAdapter(Context context,
			List<ActionInfoResult.Comment> list) {
		// Context must be non-null because getSystemService is called on it at once; a null list
		// is accepted.
		mContext = context;
		mDataList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so no row is shown.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list go straight to List.get, which throws
		// IndexOutOfBoundsException.
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so a row's id changes whenever a comment is inserted or removed
		// before it.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the comment's image count, capped at the highest type. A null list, null
		// comment or null imgList all count as type 0 (text only). For example, a comment with 3
		// images is type 3.
		return mDataList == null
				|| mDataList.get(position) == null
				|| mDataList.get(position).imgList == null ? 0
				: Math.min(mDataList.get(position).imgList.size(), getViewTypeCount() - 1);
	}

	@Override
	public int getViewTypeCount() {
		// Types 0 to 6 cover a text-only comment and one to six photos. getItemViewType caps at
		// this count minus one, so raising it needs a matching layout, holder and case in both
		// switches of getView.
		return 7;
	}

	/**
	 * 获取图片地址的字符串数组
	 * 
	 * @param imgUrls
	 *            图片地址集合
	 * @return 图片地址字符串数组
	 * */
	private String[] getImgUrlArray(List<ActionInfoResult.Img> imgUrls) {
		// Keeps medialink values that are non-null and not blank, in their original order. The
		// array starts at the full list size and is cut down to the number kept. For example,
		// links u0, null, blank, u3 give {u0, u3}. A null or empty list gives an empty array,
		// never null.
		String[] ret = new String[0];
		if (imgUrls != null && imgUrls.size() > 0) {
			ret = new String[imgUrls.size()];
			int j = 0;
			String url;
			for (int i = 0; i < imgUrls.size(); i++) {
				url = imgUrls.get(i).medialink;
				// Blank means empty after trim, which is the same test toUrlIndex uses, so every
				// link counted there has a place in this array.
				if (url != null && !url.trim().isEmpty()) {
					ret[j] = url;
					j++;
				}
			}
			// Drops the unused tail left by skipped links: with three links of which one is blank,
			// j ends at 2 and the array shrinks from 3 entries to 2.
			ret = Arrays.copyOf(ret, j);
		}
		return ret;
	}

	/**
	 * Counts the non-blank links in mRowImgList before the given slot, which gives that slot's
	 * position in the array from getImgUrlArray. With links u0, null, u2, slot 2 maps to index 1,
	 * where u2 sits in {u0, u2}. mRowImgList must already hold the current row's list.
	 */
	private int toUrlIndex(int slot) {
		int index = 0;
		for (int i = 0; i < slot; i++) {
			// Slot must not exceed mRowImgList.size(). The listeners pass 0 to 5, and only on rows
			// whose type guarantees at least that many entries.
			String url = mRowImgList.get(i).medialink;
			if (url != null && !url.trim().isEmpty()) {
				index++;
			}
		}
		return index;
	}

	/**
	 * 跳转到图片浏览页
	 * 
	 * @param index
	 *            图片下标
	 * @param urls
	 *            图片地址字符串数组
	 * */
	private void goToPictureBrowseAct(int index, String[] urls) {
		// The browser receives the URL array under "pictures" and the start position under
		// "index"; the index points into that array, not into the comment's image list.
		Intent intent = new Intent();
		intent.putExtra("pictures", urls);
		intent.putExtra("index", index);
		intent.setClass(mContext, PictureBrowseAct.class);
		mContext.startActivity(intent);
	}

	/**
	 * Each call inflates a fresh layout for the row's type and does not reuse convertView, then
	 * binds the text, the head image and each photo along with its click listener. Any exception
	 * thrown while building or binding is caught, printed and shown as a long toast, and the view
	 * built up to that point is returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			switch (getItemViewType(position)) {
			case 0:// 仅有评论内容，无图片
				// Text-only rows use a separate comment layout with its own view ids, which
				// ViewHolder0 reads.
				convertView = mInflater.inflate(
						R.layout.activity_action_detail_comment_doing, null);
				viewHolder0 = new ViewHolder0(convertView);
				convertView.setTag(viewHolder0);
				break;
			case 1:// 有1图
				// Photo rows share one outer layout. The grid for the exact photo count is
				// inflated separately and appended to the outer layout's photos container. The
				// holder reads the header views from the outer view and the photo and like views
				// from the grid. Cases 2 to 6 repeat this pattern with larger grids.
				convertView = mInflater.inflate(
						R.layout.activity_action_detail_photo_doing, null);
				LinearLayout photosllytLayout = (LinearLayout) convertView
						.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
				View specialView1 = mInflater.inflate(
						R.layout.activity_action_special1, null);
				photosllytLayout.addView(specialView1);
				viewHolder1 = new ViewHolder1(convertView, specialView1);
				convertView.setTag(viewHolder1);
				break;
			case 2:
				convertView = mInflater.inflate(
						R.layout.activity_action_detail_photo_doing, null);
				LinearLayout photosllytLayout2 = (LinearLayout) convertView
						.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
				View specialview2 = mInflater.inflate(
						R.layout.activity_action_special2, null);
				photosllytLayout2.addView(specialview2);
				viewHolder2 = new ViewHolder2(convertView, specialview2);
				convertView.setTag(viewHolder2);
				break;
			case 3:
				convertView = mInflater.inflate(
						R.layout.activity_action_detail_photo_doing, null);
				LinearLayout photosllytLayout3 = (LinearLayout) convertView
						.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
				View specialView3 = mInflater.inflate(
						R.layout.activity_action_special3, null);
				photosllytLayout3.addView(specialView3);
				viewHolder3 = new ViewHolder3(convertView, specialView3);
				convertView.setTag(viewHolder3);
				break;
			case 4:
				convertView = mInflater.inflate(
						R.layout.activity_action_detail_photo_doing, null);
				LinearLayout photosllytLayout4 = (LinearLayout) convertView
						.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
				View specialview4 = mInflater.inflate(
						R.layout.activity_action_special4, null);
				photosllytLayout4.addView(specialview4);
				viewHolder4 = new ViewHolder4(convertView, specialview4);
				convertView.setTag(viewHolder4);
				break;
			case 5:
				convertView = mInflater.inflate(
						R.layout.activity_action_detail_photo_doing, null);
				LinearLayout photosllytLayout5 = (LinearLayout) convertView
						.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
				View specialView5 = mInflater.inflate(
						R.layout.activity_action_special5, null);
				photosllytLayout5.addView(specialView5);
				viewHolder5 = new ViewHolder5(convertView, specialView5);
				convertView.setTag(viewHolder5);
				break;
			case 6:
				convertView = mInflater.inflate(
						R.layout.activity_action_detail_photo_doing, null);
				LinearLayout photosllytLayout6 = (LinearLayout) convertView
						.findViewById(R.id.actiondetailphotodoingact_llyt_photos);
				View specialview6 = mInflater.inflate(
						R.layout.activity_action_special6, null);
				photosllytLayout6.addView(specialview6);
				viewHolder6 = new ViewHolder6(convertView, specialview6);
				convertView.setTag(viewHolder6);
				break;
			}

			List<ActionInfoResult.Img> imgList = mDataList.get(position).imgList;
			// Must be set before any OnPhotoClick is created below, because each listener's
			// constructor reads it through toUrlIndex to find its start index.
			mRowImgList = imgList;

			// Built once per row and shared by every photo listener of that row. It can hold more
			// than six URLs: a comment with eight images gets type 6 and six photo slots, but the
			// browser receives all eight non-blank links.
			String[] imgUrlArray = getImgUrlArray(imgList);

			// Head image, name, time and content are bound for every type. A null or empty
			// coverimg leaves the head view as it was inflated.
			if (mDataList != null && mDataList.get(position)!=null) {
				String headImgUrl = mDataList.get(position).coverimg;
				// Recomputed from the same comment, so it selects the same case, and therefore the
				// same holder field, as the first switch.
				switch (getItemViewType(position)) {
				case 0:
					viewHolder0.tvName.setText(mDataList.get(position).name);
					viewHolder0.tvTime.setText(mDataList.get(position).time);
					viewHolder0.tvContent
							.setText(mDataList.get(position).content);
					if (headImgUrl != null && !headImgUrl.isEmpty()) {
						ImageCacheBll.bindBitmapToView(mContext,
								headImgUrl, viewHolder0.ivHead);
					}
					break;
				case 1:
					viewHolder1.tvName.setText(mDataList.get(position).name);
					viewHolder1.tvTime.setText(mDataList.get(position).time);
					// Case n reads imgList entries 0 to n-1 without checking them, because the
					// view type never exceeds imgList.size().
					viewHolder1.tvLove1.setText(imgList.get(0).likeCount);
					viewHolder1.tvContent
							.setText(mDataList.get(position).content);
					if (headImgUrl != null && !headImgUrl.isEmpty()) {
						ImageCacheBll.bindBitmapToView(mContext,
								headImgUrl, viewHolder1.ivHead);
					}
					// Image and listener are set only on a slot with a non-empty link. Because the
					// row was just inflated, a slot without a link carries no listener left over
					// from another row.
					if (imgList != null && imgList.size() > 0) {
						String imgUrl = imgList.get(0).medialink;
						if (imgUrl != null && !imgUrl.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl, viewHolder1.ivPhoto1);

							// The listener maps the slot index, 0 to 5, to its place in the URL
							// array as the starting picture for the browser.
							viewHolder1.ivPhoto1.setOnClickListener(new OnPhotoClick(0,imgUrlArray));
						}
					}
					break;
				case 2:
					viewHolder2.tvName.setText(mDataList.get(position).name);
					viewHolder2.tvTime.setText(mDataList.get(position).time);
					viewHolder2.tvContent
							.setText(mDataList.get(position).content);
					// Like counts are set for every slot, including slots whose link is empty and
					// that get no image.
					viewHolder2.tvLove1.setText(imgList.get(0).likeCount);
					viewHolder2.tvLove2.setText(imgList.get(1).likeCount);
					if (headImgUrl != null && !headImgUrl.isEmpty()) {
						ImageCacheBll.bindBitmapToView(mContext,
								headImgUrl, viewHolder2.ivHead);
					}

					if (imgList != null && imgList.size() > 0) {
						String imgUrl1 = imgList.get(0).medialink;
						String imgUrl2 = imgList.get(1).medialink;

						if (imgUrl1 != null && !imgUrl1.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl1, viewHolder2.ivPhoto1);
							viewHolder2.ivPhoto1.setOnClickListener(new OnPhotoClick(0,imgUrlArray));
						}

						if (imgUrl2 != null && !imgUrl2.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl2, viewHolder2.ivPhoto2);
							viewHolder2.ivPhoto2.setOnClickListener(new OnPhotoClick(1,imgUrlArray));
						}
					}
					break;
				case 3:
					viewHolder3.tvName.setText(mDataList.get(position).name);
					viewHolder3.tvTime.setText(mDataList.get(position).time);
					viewHolder3.tvContent
							.setText(mDataList.get(position).content);
					viewHolder3.tvLove1.setText(imgList.get(0).likeCount);
					viewHolder3.tvLove2.setText(imgList.get(1).likeCount);
					viewHolder3.tvLove3.setText(imgList.get(2).likeCount);
					if (headImgUrl != null && !headImgUrl.isEmpty()) {
						ImageCacheBll.bindBitmapToView(mContext,
								headImgUrl, viewHolder3.ivHead);
					}

					if (imgList != null && imgList.size() > 0) {
						String imgUrl1 = imgList.get(0).medialink;
						String imgUrl2 = imgList.get(1).medialink;
						String imgUrl3 = imgList.get(2).medialink;

						if (imgUrl1 != null && !imgUrl1.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl1, viewHolder3.ivPhoto1);
							// The literal slot numbers passed to OnPhotoClick must follow the
							// photo view order, ivPhoto1 as slot 0 up to ivPhoto6 as slot 5, so
							// that toUrlIndex counts the links before the right slot.
							viewHolder3.ivPhoto1.setOnClickListener(new OnPhotoClick(0,imgUrlArray));
						}

						if (imgUrl2 != null && !imgUrl2.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl2, viewHolder3.ivPhoto2);
							viewHolder3.ivPhoto2.setOnClickListener(new OnPhotoClick(1,imgUrlArray));
						}

						if (imgUrl3 != null && !imgUrl3.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl3, viewHolder3.ivPhoto3);
							viewHolder3.ivPhoto3.setOnClickListener(new OnPhotoClick(2,imgUrlArray));
						}
					}
					break;
				case 4:
					viewHolder4.tvName.setText(mDataList.get(position).name);
					viewHolder4.tvTime.setText(mDataList.get(position).time);
					viewHolder4.tvContent
							.setText(mDataList.get(position).content);
					viewHolder4.tvLove1.setText(imgList.get(0).likeCount);
					viewHolder4.tvLove2.setText(imgList.get(1).likeCount);
					viewHolder4.tvLove3.setText(imgList.get(2).likeCount);
					viewHolder4.tvLove4.setText(imgList.get(3).likeCount);
					if (headImgUrl != null && !headImgUrl.isEmpty()) {
						ImageCacheBll.bindBitmapToView(mContext,
								headImgUrl, viewHolder4.ivHead);
					}

					if (imgList != null && imgList.size() > 0) {
						String imgUrl1 = imgList.get(0).medialink;
						String imgUrl2 = imgList.get(1).medialink;
						String imgUrl3 = imgList.get(2).medialink;
						String imgUrl4 = imgList.get(3).medialink;

						if (imgUrl1 != null && !imgUrl1.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl1, viewHolder4.ivPhoto1);
							viewHolder4.ivPhoto1.setOnClickListener(new OnPhotoClick(0,imgUrlArray));
						}

						if (imgUrl2 != null && !imgUrl2.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl2, viewHolder4.ivPhoto2);
							viewHolder4.ivPhoto2.setOnClickListener(new OnPhotoClick(1,imgUrlArray));
						}

						if (imgUrl3 != null && !imgUrl3.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl3, viewHolder4.ivPhoto3);
							viewHolder4.ivPhoto3.setOnClickListener(new OnPhotoClick(2,imgUrlArray));
						}

						if (imgUrl4 != null && !imgUrl4.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl4, viewHolder4.ivPhoto4);
							viewHolder4.ivPhoto4.setOnClickListener(new OnPhotoClick(3,imgUrlArray));
						}
					}
					break;
				case 5:
					viewHolder5.tvName.setText(mDataList.get(position).name);
					viewHolder5.tvTime.setText(mDataList.get(position).time);
					viewHolder5.tvContent
							.setText(mDataList.get(position).content);
					viewHolder5.tvLove1.setText(imgList.get(0).likeCount);
					viewHolder5.tvLove2.setText(imgList.get(1).likeCount);
					viewHolder5.tvLove3.setText(imgList.get(2).likeCount);
					viewHolder5.tvLove4.setText(imgList.get(3).likeCount);
					viewHolder5.tvLove5.setText(imgList.get(4).likeCount);
					if (headImgUrl != null && !headImgUrl.isEmpty()) {
						ImageCacheBll.bindBitmapToView(mContext,
								headImgUrl, viewHolder5.ivHead);
					}

					if (imgList != null && imgList.size() > 0) {
						String imgUrl1 = imgList.get(0).medialink;
						String imgUrl2 = imgList.get(1).medialink;
						String imgUrl3 = imgList.get(2).medialink;
						String imgUrl4 = imgList.get(3).medialink;
						String imgUrl5 = imgList.get(4).medialink;

						if (imgUrl1 != null && !imgUrl1.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl1, viewHolder5.ivPhoto1);
							viewHolder5.ivPhoto1.setOnClickListener(new OnPhotoClick(0,imgUrlArray));
						}

						if (imgUrl2 != null && !imgUrl2.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl2, viewHolder5.ivPhoto2);
							viewHolder5.ivPhoto2.setOnClickListener(new OnPhotoClick(1,imgUrlArray));
						}

						if (imgUrl3 != null && !imgUrl3.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl3, viewHolder5.ivPhoto3);
							viewHolder5.ivPhoto3.setOnClickListener(new OnPhotoClick(2,imgUrlArray));
						}

						if (imgUrl4 != null && !imgUrl4.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl4, viewHolder5.ivPhoto4);
							viewHolder5.ivPhoto4.setOnClickListener(new OnPhotoClick(3,imgUrlArray));
						}

						if (imgUrl5 != null && !imgUrl5.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl5, viewHolder5.ivPhoto5);
							viewHolder5.ivPhoto5.setOnClickListener(new OnPhotoClick(4,imgUrlArray));
						}
					}
					break;
				case 6:
					viewHolder6.tvName.setText(mDataList.get(position).name);
					viewHolder6.tvTime.setText(mDataList.get(position).time);
					viewHolder6.tvContent
							.setText(mDataList.get(position).content);
					viewHolder6.tvLove1.setText(imgList.get(0).likeCount);
					viewHolder6.tvLove2.setText(imgList.get(1).likeCount);
					viewHolder6.tvLove3.setText(imgList.get(2).likeCount);
					viewHolder6.tvLove4.setText(imgList.get(3).likeCount);
					viewHolder6.tvLove5.setText(imgList.get(4).likeCount);
					viewHolder6.tvLove6.setText(imgList.get(5).likeCount);
					if (headImgUrl != null && !headImgUrl.isEmpty()) {
						ImageCacheBll.bindBitmapToView(mContext,
								headImgUrl, viewHolder6.ivHead);
					}

					// Type 6 also covers comments with more than six images. Images after the
					// sixth get no slot in the row, but their links are still in imgUrlArray and
					// can be reached in the browser.
					if (imgList != null && imgList.size() > 0) {
						String imgUrl1 = imgList.get(0).medialink;
						String imgUrl2 = imgList.get(1).medialink;
						String imgUrl3 = imgList.get(2).medialink;
						String imgUrl4 = imgList.get(3).medialink;
						String imgUrl5 = imgList.get(4).medialink;
						String imgUrl6 = imgList.get(5).medialink;

						if (imgUrl1 != null && !imgUrl1.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl1, viewHolder6.ivPhoto1);
							viewHolder6.ivPhoto1.setOnClickListener(new OnPhotoClick(0,imgUrlArray));
						}

						if (imgUrl2 != null && !imgUrl2.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl2, viewHolder6.ivPhoto2);
							viewHolder6.ivPhoto2.setOnClickListener(new OnPhotoClick(1,imgUrlArray));
						}

						if (imgUrl3 != null && !imgUrl3.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl3, viewHolder6.ivPhoto3);
							viewHolder6.ivPhoto3.setOnClickListener(new OnPhotoClick(2,imgUrlArray));
						}

						if (imgUrl4 != null && !imgUrl4.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl4, viewHolder6.ivPhoto4);
							viewHolder6.ivPhoto4.setOnClickListener(new OnPhotoClick(3,imgUrlArray));
						}

						if (imgUrl5 != null && !imgUrl5.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl5, viewHolder6.ivPhoto5);
							viewHolder6.ivPhoto5.setOnClickListener(new OnPhotoClick(4,imgUrlArray));
						}

						if (imgUrl6 != null && !imgUrl6.isEmpty()) {
							ImageCacheBll.bindBitmapToView(mContext,
									imgUrl6, viewHolder6.ivPhoto6);
							viewHolder6.ivPhoto6.setOnClickListener(new OnPhotoClick(5,imgUrlArray));
						}
					}
					break;
				}
			}

		} catch (Exception ex) {
			// The error is reported and swallowed here, so a row that fails to bind does not throw
			// out of getView.
			ex.printStackTrace();
			DialogHelper.getInstance(mContext).showToastLong(ex.getMessage());
		}
		return convertView;
	}

	/**
	 * 单击事件-图片预览
	 * */
	private class OnPhotoClick implements View.OnClickListener {

		/**
		 * The slot is converted to a URL index here in the constructor rather than at click time,
		 * because the next getView call replaces mRowImgList while this listener is still
		 * attached.
		 */
		private int mIndex=0;
		/**
		 * The array of the row this listener was built for, kept so that a later click opens that
		 * row's pictures even after other rows have been bound.
		 */
		private String[] mImgUrls=null;

		/**
		 * 构造方法
		 * 
		 * @param index
		 *            图片地址下标
		 * @param imgUrls
		 *            图片地址集合
		 * */
		public OnPhotoClick(int index, String[] imgUrls) {
			mIndex = toUrlIndex(index);
			mImgUrls = imgUrls;
		}

		@Override
		public void onClick(View v) {
			// Delegates to the enclosing adapter, which starts the activity from the adapter's
			// context.
			ActionCommentAdapter.this.goToPictureBrowseAct(mIndex, mImgUrls);
		}
	}

	/**
	 * 仅有评论内容，无图片
	 * */
	class ViewHolder0 {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvContent;
		public CircleImageView ivHead;

		/**
		 * Looks up the four views in the text-only comment layout, whose ids differ from those of
		 * the photo-row layout.
		 */
		public ViewHolder0(View convertView) {
			tvContent = (TextView) convertView
					.findViewById(R.id.actiondetailcommentdoingact_tv_content);
			ivHead = (CircleImageView) convertView
					.findViewById(R.id.actiondetailcommentdoingact_civ_head);
			tvName = (TextView) convertView
					.findViewById(R.id.actiondetailcommentdoingact_tv_username);
			tvTime = (TextView) convertView
					.findViewById(R.id.actiondetailcommentdoingact_tv_time);

		}
	}

	/**
	 * 有1图
	 * */
	class ViewHolder1 {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvLove1;
		public TextView tvContent;
		public ImageView ivPhoto1;
		public CircleImageView ivHead;

		/**
		 * The four header views come from the outer photo-row layout; the single photo and its
		 * like count come from the one-photo grid, whose ids differ from those of the larger
		 * grids.
		 */
		public ViewHolder1(View convertView, View specialView) {

			ivHead = (CircleImageView) convertView
					.findViewById(R.id.actiondetailphotodoingact_civ_head);
			tvContent = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_content);
			tvName = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_username);
			tvTime = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_time);

			ivPhoto1 = (ImageView) specialView
					.findViewById(R.id.actionspecialact1_iv_photo);
			tvLove1 = (TextView) specialView
					.findViewById(R.id.actionspecialact1_tv_lovecount);

		}
	}

	/**
	 * 有2图
	 * */
	class ViewHolder2 {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvLove1;
		public TextView tvContent;
		public ImageView ivPhoto1;
		public CircleImageView ivHead;
		public TextView tvLove2;
		public ImageView ivPhoto2;

		/**
		 * Same split as ViewHolder1. Photo and like ids numbered 1 and 2 in the two-photo grid are
		 * bound to imgList entries 0 and 1 in getView.
		 */
		public ViewHolder2(View convertView, View specialview2) {

			ivHead = (CircleImageView) convertView
					.findViewById(R.id.actiondetailphotodoingact_civ_head);
			tvContent = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_content);
			tvName = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_username);
			tvTime = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_time);

			ivPhoto1 = (ImageView) specialview2
					.findViewById(R.id.actionspecialact2_iv_photo1);
			tvLove1 = (TextView) specialview2
					.findViewById(R.id.actionspecialact2_tv_lovecount1);
			ivPhoto2 = (ImageView) specialview2
					.findViewById(R.id.actionspecialact2_iv_photo2);
			tvLove2 = (TextView) specialview2
					.findViewById(R.id.actionspecialact2_tv_lovecount2);
		}
	}

	/**
	 * 有3图
	 * */
	class ViewHolder3 {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvLove1;
		public TextView tvContent;
		public ImageView ivPhoto1;
		public CircleImageView ivHead;
		public TextView tvLove2;
		public ImageView ivPhoto2;
		public TextView tvLove3;
		public ImageView ivPhoto3;

		/**
		 * Header views come from the outer layout and three photo and like pairs come from the
		 * three-photo grid; pair n is bound to imgList entry n minus one.
		 */
		public ViewHolder3(View convertView, View specialView3) {

			ivHead = (CircleImageView) convertView
					.findViewById(R.id.actiondetailphotodoingact_civ_head);
			tvContent = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_content);
			tvName = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_username);
			tvTime = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_time);

			ivPhoto1 = (ImageView) specialView3
					.findViewById(R.id.actionspecialact3_iv_photo1);
			tvLove1 = (TextView) specialView3
					.findViewById(R.id.actionspecialact3_tv_lovecount1);
			ivPhoto2 = (ImageView) specialView3
					.findViewById(R.id.actionspecialact3_iv_photo2);
			tvLove2 = (TextView) specialView3
					.findViewById(R.id.actionspecialact3_tv_lovecount2);
			ivPhoto3 = (ImageView) specialView3
					.findViewById(R.id.actionspecialact3_iv_photo3);
			tvLove3 = (TextView) specialView3
					.findViewById(R.id.actionspecialact3_tv_lovecount3);

		}
	}

	/**
	 * 有4图
	 * */
	class ViewHolder4 {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvLove1;
		public TextView tvContent;
		public ImageView ivPhoto1;
		public CircleImageView ivHead;
		public TextView tvLove2;
		public ImageView ivPhoto2;
		public TextView tvLove3;
		public ImageView ivPhoto3;
		public TextView tvLove4;
		public ImageView ivPhoto4;

		/**
		 * Same pattern with the four-photo grid; getView reads imgList entries 0 to 3 for these
		 * views.
		 */
		public ViewHolder4(View convertView, View specialview4) {

			ivHead = (CircleImageView) convertView
					.findViewById(R.id.actiondetailphotodoingact_civ_head);
			tvContent = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_content);
			tvName = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_username);
			tvTime = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_time);
			ivPhoto1 = (ImageView) specialview4
					.findViewById(R.id.actionspecialact4_iv_photo1);
			tvLove1 = (TextView) specialview4
					.findViewById(R.id.actionspecialact4_tv_lovecount1);
			ivPhoto2 = (ImageView) specialview4
					.findViewById(R.id.actionspecialact4_iv_photo2);
			tvLove2 = (TextView) specialview4
					.findViewById(R.id.actionspecialact4_tv_lovecount2);
			ivPhoto3 = (ImageView) specialview4
					.findViewById(R.id.actionspecialact4_iv_photo3);
			tvLove3 = (TextView) specialview4
					.findViewById(R.id.actionspecialact4_tv_lovecount3);
			ivPhoto4 = (ImageView) specialview4
					.findViewById(R.id.actionspecialact4_iv_photo4);
			tvLove4 = (TextView) specialview4
					.findViewById(R.id.actionspecialact4_tv_lovecount4);

		}
	}

	/**
	 * 有5图
	 * */
	class ViewHolder5 {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvLove1;
		public TextView tvContent;
		public ImageView ivPhoto1;
		public CircleImageView ivHead;
		public TextView tvLove2;
		public ImageView ivPhoto2;
		public TextView tvLove3;
		public ImageView ivPhoto3;
		public TextView tvLove4;
		public ImageView ivPhoto4;
		public TextView tvLove5;
		public ImageView ivPhoto5;

		/**
		 * Same pattern with the five-photo grid; getView reads imgList entries 0 to 4 for these
		 * views.
		 */
		public ViewHolder5(View convertView, View specialView5) {

			ivHead = (CircleImageView) convertView
					.findViewById(R.id.actiondetailphotodoingact_civ_head);
			tvContent = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_content);
			tvName = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_username);
			tvTime = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_time);
			ivPhoto1 = (ImageView) specialView5
					.findViewById(R.id.actionspecialact5_iv_photo1);
			tvLove1 = (TextView) specialView5
					.findViewById(R.id.actionspecialact5_tv_lovecount1);
			ivPhoto2 = (ImageView) specialView5
					.findViewById(R.id.actionspecialact5_iv_photo2);
			tvLove2 = (TextView) specialView5
					.findViewById(R.id.actionspecialact5_tv_lovecount2);
			ivPhoto3 = (ImageView) specialView5
					.findViewById(R.id.actionspecialact5_iv_photo3);
			tvLove3 = (TextView) specialView5
					.findViewById(R.id.actionspecialact5_tv_lovecount3);
			ivPhoto4 = (ImageView) specialView5
					.findViewById(R.id.actionspecialact5_iv_photo4);
			tvLove4 = (TextView) specialView5
					.findViewById(R.id.actionspecialact5_tv_lovecount4);
			ivPhoto5 = (ImageView) specialView5
					.findViewById(R.id.actionspecialact5_iv_photo5);
			tvLove5 = (TextView) specialView5
					.findViewById(R.id.actionspecialact5_tv_lovecount5);

		}
	}

	/**
	 * 有6图
	 * */
	class ViewHolder6 {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvLove1;
		public TextView tvContent;
		public ImageView ivPhoto1;
		public CircleImageView ivHead;
		public TextView tvLove2;
		public ImageView ivPhoto2;
		public TextView tvLove3;
		public ImageView ivPhoto3;
		public TextView tvLove4;
		public ImageView ivPhoto4;
		public TextView tvLove5;
		public ImageView ivPhoto5;
		public TextView tvLove6;
		public ImageView ivPhoto6;

		/**
		 * Same pattern with the six-photo grid, which is also used for comments with more than six
		 * images; only imgList entries 0 to 5 are shown.
		 */
		public ViewHolder6(View convertView, View specialview6) {

			ivHead = (CircleImageView) convertView
					.findViewById(R.id.actiondetailphotodoingact_civ_head);
			tvContent = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_content);
			tvName = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_username);
			tvTime = (TextView) convertView
					.findViewById(R.id.actiondetailphotodoingact_tv_time);
			ivPhoto1 = (ImageView) specialview6
					.findViewById(R.id.actionspecialact6_iv_photo1);
			tvLove1 = (TextView) specialview6
					.findViewById(R.id.actionspecialact6_tv_lovecount1);
			ivPhoto2 = (ImageView) specialview6
					.findViewById(R.id.actionspecialact6_iv_photo2);
			tvLove2 = (TextView) specialview6
					.findViewById(R.id.actionspecialact6_tv_lovecount2);
			ivPhoto3 = (ImageView) specialview6
					.findViewById(R.id.actionspecialact6_iv_photo3);
			tvLove3 = (TextView) specialview6
					.findViewById(R.id.actionspecialact6_tv_lovecount3);
			ivPhoto4 = (ImageView) specialview6
					.findViewById(R.id.actionspecialact6_iv_photo4);
			tvLove4 = (TextView) specialview6
					.findViewById(R.id.actionspecialact6_tv_lovecount4);
			ivPhoto5 = (ImageView) specialview6
					.findViewById(R.id.actionspecialact6_iv_photo5);
			tvLove5 = (TextView) specialview6
					.findViewById(R.id.actionspecialact6_tv_lovecount5);
			ivPhoto6 = (ImageView) specialview6
					.findViewById(R.id.actionspecialact6_iv_photo6);
			tvLove6 = (TextView) specialview6
					.findViewById(R.id.actionspecialact6_tv_lovecount6);
		}
	}
}
