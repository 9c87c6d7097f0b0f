/*
 * Shows one action's album screen. The header holds the action's name, group, like and member
 * counts and a cover image. Below it is a list in which each entry shows up to six images, in a
 * row layout picked by how many it has. onCreate reads the login hash and the action id, wires the
 * like button, then starts AsyncGetSpecials, which loads the data off the main thread through
 * ActionSpecialBll and fills the header and list back on the main thread. SpecialAdapter maps each
 * entry's image count to one of six layouts and passes the row to the matching initSpecial method.
 * Tapping an image opens AlbumAct, and back by title view or key ends the screen with RESULT_OK.
 */
package com.lorraria.juju.actions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.AlbumAct;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionSpecialBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.LoveLikeListener;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.OnImageBindInstance;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.pojo.SpecialImgInfo;
import com.lorraria.juju.pojo.SpecialInfo;
import com.lorraria.juju.pojo.SpecialInfos;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.List;

/**
 * The header views come from a separately inflated layout that is added to lvSpecial as a list
 * header, so they scroll with the list and disappear when the list is hidden.
 */
public class ActionSpecialAct extends BaseAct implements View.OnClickListener {
	private View vBack;
	private TextView tvTitle;

	/**
	 * Stays null until initView finds it in the header; onCreate then attaches the like listener
	 * to it.
	 */
	private View loveLike = null;
	private ImageView ivLove, ivPeople, ivShare;
	private TextView tvLove, tvPeople;
	private TextView tvActionName, tvGroupName, tvTag;
	private ImageView ivCover;
	private LayoutInflater mInflater;
	private ListView lvSpecial;
	/**
	 * Set only on a successful response (code 1) in onPostExecute; until then it is null.
	 */
	private SpecialInfos mSpecialInfos;
	/**
	 * The activityClosed list of the response. SpecialAdapter reads this field directly for its
	 * count, view types and binding, so the adapter is created only after it is set and non-empty.
	 */
	private List<SpecialInfo> mSpecialInfoList;
	/**
	 * Login hash from the application object, passed both to LoveLikeListener and to the loader;
	 * empty until onCreate fills it.
	 */
	private String mHash = "";
	/**
	 * Stays empty when the intent has no extras, and becomes null if extras exist but lack
	 * "actionId".
	 */
	private String mActionId = "";
	/**
	 * One shared alpha animation that onClick starts on whichever view was tapped.
	 */
	private Animation mAnimation;
	/**
	 * Placeholder view shown in place of the list when the response carries no entries.
	 */
	private View album_error_info=null;
	/**
	 * Request code sent with every AlbumAct launch from an image tap, so a returned result can be
	 * matched to this screen.
	 */
	private static final int Request_Special_Detail=1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Runs first so the base class can set up the activity before the fields below are
			// used.
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			MyApplicationMember app = (MyApplicationMember) getApplication();
			// The hash is read once here; a later login change is not picked up by this screen.
			mHash = app.getLoginHash();
			//记录actid****************************************************************************
			Bundle extras = getIntent().getExtras();
			// getExtras returns null when the intent carries no extras, so the id keeps its empty
			// default.
			if (extras != null) {
				mActionId = extras.getString("actionId");
			}
			// loveLike is assigned only in initView, so this line needs initView to have run
			// before it. The IDialogAction passed in has an empty action, so nothing extra runs
			// here when the listener invokes it.
			loveLike.setOnClickListener(new LoveLikeListener(this, ivLove,
					tvLove, mHash, mActionId, new IDialogAction() {
			
						@Override
						public void action() {
							
						}
					}));
			// Each AsyncTask instance can run only once, so a fresh task is built for this load.
			AsyncGetSpecials ags = new AsyncGetSpecials();
			// The order matters: doInBackground reads index 0 as the hash and index 1 as the
			// action id.
			ags.execute(new String[] { mHash, mActionId});
		} catch (Exception e) {
			// Any exception during setup stops the remaining steps, so for example no load starts
			// if wiring the like listener throws, and the error is shown through showError.
			showError(e);
			e.printStackTrace();
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_special);

	}

	@Override
	protected void initView() {
		// Inflated with no parent; lvSpecial adopts it as a header below.
		View header = LayoutInflater.from(this).inflate(
				R.layout.activity_action_detail_page, null);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		loveLike = header.findViewById(R.id.actiondetailpageact_love);
		ivLove = ((ImageView) header
				.findViewById(R.id.actiondetailpageact_iv_love));
		tvLove = (TextView) header
				.findViewById(R.id.actiondetailpageact_tv_lovecount);
		tvPeople = ((TextView) header
				.findViewById(R.id.actiondetailpageact_tv_peoplecount));
		ivPeople = (ImageView) header
				.findViewById(R.id.actiondetailpageact_iv_people);
		ivShare = (ImageView) header
				.findViewById(R.id.actiondetailpageact_iv_share);
		tvActionName = (TextView) header
				.findViewById(R.id.actiondetailpageact_tv_actionname1);
		tvGroupName = (TextView) header
				.findViewById(R.id.actiondetailpageact_tv_actionname2);
		tvTag = (TextView) header
				.findViewById(R.id.actiondetailpageact_tv_tag);
		ivCover = (ImageView) header
				.findViewById(R.id.actiondetailpageact_iv_page);
		// commonlist is looked up in the activity's own content view, not in the header.
		lvSpecial = (ListView) findViewById(R.id.commonlist);
		album_error_info= findViewById(R.id.album_error_info);
		// Passing false for isSelectable keeps the header from acting as a clickable list item. It
		// is added here, before onPostExecute calls setAdapter, which older ListView versions
		// require.
		lvSpecial.addHeaderView(header, null, false);
		// The tag label in the header is never shown on this screen.
		tvTag.setVisibility(View.GONE);
		vBack.setOnClickListener(this);
		tvTitle.setText("专辑");
		ivPeople.setOnClickListener(this);
		tvPeople.setOnClickListener(this);
		ivShare.setOnClickListener(this);
	}

	//点击返回按钮，设置返回结果
	public void back() {
		// An empty Bundle goes back with RESULT_OK, so the caller learns only that the screen was
		// left, not anything about what changed.
		Bundle bundle = new Bundle();
		Log.i("test", "哈哈哈");
		setResult(RESULT_OK, bundle);
		finish();
	}
	
	
	//当按下返回按钮*******************************************************************************
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handling Back on key up and returning true consumes the event, so the superclass does
		// not also finish the activity; both this key and the title back view end in back().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		try {
			// Every tapped view gets the fade animation first, whichever branch follows.
			v.startAnimation(mAnimation);
			if (v == vBack) {
				back();
			} else if (v == ivPeople || v == tvPeople) {
				ivPeople.startAnimation(mAnimation);
				tvPeople.startAnimation(mAnimation);
			} else if (v == ivShare) {
				ivShare.startAnimation(mAnimation);
				// ShareDialog receives only the action id, under the same "actionId" key this
				// screen reads from its own intent.
				Bundle bandle = new Bundle();
				bandle.putString("actionId", mActionId);
				new ShareDialog().showDialog(this, bandle);
			}
		} catch (Exception e) {
			// A failure from a click handler is shown to the user and logged instead of crashing
			// the screen.
			showError(e);
			LogHelper.log(e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Loads the album data for one hash and action id. onPreExecute shows a progress dialog,
	 * doInBackground calls ActionSpecialBll off the main thread, and onPostExecute dismisses the
	 * dialog and fills the header and list.
	 */
	private class AsyncGetSpecials extends
			AsyncTask<String, Integer, ResponseType<SpecialInfos>> {
		/**
		 * Both dialog fields are created in onPreExecute and read in onPostExecute; AsyncTask runs
		 * these two in that order on the main thread.
		 */
		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected ResponseType<SpecialInfos> doInBackground(String... arg0) {
			ResponseType<SpecialInfos> rt;
			try {
				String hash = arg0[0];
				String actionId = arg0[1];
				// The outer activity is passed as the Context for the business layer.
				ActionSpecialBll bll = new ActionSpecialBll(ActionSpecialAct.this);
				rt = bll.getActionSpecial(hash, actionId);
			} catch (Exception e) {
				e.printStackTrace();
				// Wrapping the exception in a ResponseType hands the failure to onPostExecute on
				// the main thread instead of letting it escape the worker thread.
				rt = new ResponseType<SpecialInfos>(e);
			}
			return rt;
		}

		@Override
		protected void onPostExecute(ResponseType<SpecialInfos> rt) {
			// The progress dialog is dismissed before any branch, so it closes on success, on an
			// error code and on a null response alike.
			mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			super.onPostExecute(rt);
			if (rt != null) {
				// Only code 1 counts as success; every other code shows the response message as a
				// long toast.
				if (rt.code == 1) {
					mSpecialInfos = rt.data;
					tvActionName.setText(mSpecialInfos.actionName);
					tvGroupName.setText(mSpecialInfos.groupName);
					// Counts are copied from the response as they are, with no formatting.
					tvLove.setText(mSpecialInfos.likeCount);
					
					//修正加载完数据后的图片，让红心按钮显式正确的状态
					if ("1".equals(mSpecialInfos.isLike)) {
						// Comparing with "1".equals stays false for a null isLike, so a missing
						// flag shows the unliked heart. The tag records the liked state on the
						// view itself: "1" when liked, null otherwise.
						ivLove.setImageResource(R.drawable.fav);
						ivLove.setTag("1");
					} else {
						ivLove.setImageResource(R.drawable.def_fav);
						ivLove.setTag(null);
					}
					
					tvPeople.setText(mSpecialInfos.memberCount);
					
					// An absent or empty cover link leaves ivCover with whatever its layout sets.
					if (mSpecialInfos.coverimg != null
							&& !mSpecialInfos.coverimg.isEmpty()) {
						try {
							// A failure binding the cover is only printed, so the list below is
							// still filled.
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									mSpecialInfos.coverimg,
									ivCover,
									R.drawable.def_image,
									new OnImageBindInstance(ivCover));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mSpecialInfoList = mSpecialInfos.activityClosed;
					// The adapter is attached only for a non-empty list; an empty or null list
					// leaves lvSpecial without an adapter.
					if(mSpecialInfoList != null && mSpecialInfoList.size() > 0){

						SpecialAdapter sa = new SpecialAdapter();
						lvSpecial.setAdapter(sa);
					}else{
						// Hiding lvSpecial also hides its header, so the action name and counts
						// filled in above are not visible in this case.
						album_error_info.setVisibility(View.VISIBLE);
						lvSpecial.setVisibility(View.GONE);
					}

				} else {
					DialogHelper.getInstance(ActionSpecialAct.this).showToastLong(
							rt.message);
				}
			} else {
				// A null response is reported with a fixed string resource rather than a server
				// message.
				showToast(R.string.action_album_error_info);
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(ActionSpecialAct.this, "", null);
		}
	}

	/**
	 * Adapter over mSpecialInfoList in which the image count of an entry picks one of six row
	 * layouts. getItemViewType maps the count to a type from 0 to 5, and getView inflates or
	 * reuses the matching layout, then calls the initSpecial method with the same number.
	 */
	private class SpecialAdapter extends BaseAdapter {
		/**
		 * Only the holder of the row most recently bound is kept in these fields; each getView
		 * call reassigns the one it uses.
		 */
		private SpecialViewHolder1 holder1 = null;
		private SpecialViewHolder2 holder2 = null;
		private SpecialViewHolder3 holder3 = null;
		private SpecialViewHolder4 holder4 = null;
		private SpecialViewHolder5 holder5 = null;
		private SpecialViewHolder6 holder6 = null;

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mSpecialInfoList != null ? mSpecialInfoList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// No item objects or stable ids are exposed; the rows read mSpecialInfoList directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions here index mSpecialInfoList directly, because ListView wraps this adapter
			// when a header is present and shifts positions past the header.
			SpecialInfo band = mSpecialInfoList.get(position);
			if (band != null) {
				List<SpecialImgInfo> itemList = band.subImgList;
				if (itemList != null) {
					// The image count minus one, capped at the type count. For example, 3 images
					// give min(3, 6) - 1 = 2, 8 images give 6 - 1 = 5, and 0 images give -1, which
					// matches AdapterView.ITEM_VIEW_TYPE_IGNORE. A null entry or a null image list
					// falls through to type 0.
					return Math.min(itemList.size(), getViewTypeCount()) - 1;
				}
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Must stay at least the highest type plus one. getItemViewType also uses it as its
			// cap, so changing it changes how many images the largest layout is asked to show.
			return 6;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				SpecialInfo specialInfo = mSpecialInfoList
						.get(position);
				List<SpecialImgInfo> subSpecialInfoList = specialInfo.subImgList;

				// The same value getItemViewType gave ListView, so a recycled convertView always
				// comes from the layout this branch expects, and the tag cast below matches it.
				int imgCount = getItemViewType(position);
				switch (imgCount) {
				case 0:
					// A new row is inflated with its holder stored as the view's tag; a recycled
					// row gives its holder back through getTag instead of looking its views up
					// again.
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.activity_action_special1, null);
						holder1 = new SpecialViewHolder1();
						holder1.initViews(convertView);
						convertView.setTag(holder1);
					} else {
						holder1 = (SpecialViewHolder1) convertView.getTag();
					}
					initSpecial1(holder1, specialInfo, subSpecialInfoList);
					break;
				case 1:
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.activity_action_special2, null);
						holder2 = new SpecialViewHolder2();
						holder2.initViews(convertView);
						convertView.setTag(holder2);
					} else {
						holder2 = (SpecialViewHolder2) convertView.getTag();
					}
					initSpecial2(holder2, specialInfo, subSpecialInfoList);
					break;
				case 2:
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.activity_action_special3, null);
						holder3 = new SpecialViewHolder3();
						holder3.initViews(convertView);
						convertView.setTag(holder3);
					} else {
						holder3 = (SpecialViewHolder3) convertView.getTag();
					}
					initSpecial3(holder3, specialInfo, subSpecialInfoList);
					break;
				case 3:
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.activity_action_special4, null);
						holder4 = new SpecialViewHolder4();
						holder4.initViews(convertView);
						convertView.setTag(holder4);
					} else {
						holder4 = (SpecialViewHolder4) convertView.getTag();
					}
					initSpecial4(holder4, specialInfo, subSpecialInfoList);
					break;
				case 4:
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.activity_action_special5, null);
						holder5 = new SpecialViewHolder5();
						holder5.initViews(convertView);
						convertView.setTag(holder5);
					} else {
						holder5 = (SpecialViewHolder5) convertView.getTag();
					}
					initSpecial5(holder5, specialInfo, subSpecialInfoList);
					break;
				case 5:
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.activity_action_special6, null);
						holder6 = new SpecialViewHolder6();
						holder6.initViews(convertView);
						// The black bar is turned on once, when the row is inflated; recycled rows
						// keep that state.
						holder6.showBlackBar(true);
						convertView.setTag(holder6);
					} else {
						holder6 = (SpecialViewHolder6) convertView.getTag();
					}
					initSpecial6(holder6, specialInfo, subSpecialInfoList);
					break;
				// This branch is reached for an entry with no images (type -1; more than six show the
				// first six). It gives back a blank View, or reuses the recycled one, so a row is
				// still returned.
				default:
					if (convertView == null) {
						convertView = new View(ActionSpecialAct.this);
					}
					break;
				}
			} catch (Exception e) {
				// A failure while building a row is logged, and whatever convertView holds at that
				// point is returned.
				LogHelper.log(e.getMessage(), e);
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Binds a one-image row: the user's nickname, then the first image at three unit widths by
	 * 100dp with its like count. The image and its click listener are set only when the link is
	 * non-empty, while the like count is set whenever the entry is non-null.
	 */
	private void initSpecial1(SpecialViewHolder1 holder1,
			SpecialInfo specialInfo, List<SpecialImgInfo> subSpecialInfoList) {
		try {
			holder1.tvUserName.setText(specialInfo.nickname);

			// A null image list leaves only the nickname bound.
			if (subSpecialInfoList != null) {
				if (subSpecialInfoList.size() >= 1) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(0);
					if (subSpecialInfo != null) {

						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder1.ivPhoto1,
									getBitmapUnitWidth() * 3,
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder1.ivPhoto1));
							// Index 0 tells AlbumAct which image of this entry was tapped.
							holder1.ivPhoto1
									.setOnClickListener(new OnImageClickListener(
											0, specialInfo));
						}
						holder1.tvLoveCount1.setText(subSpecialInfo.likeQty);
					}
				}
			}

		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			// Unlike the adapter's catch, each initSpecial method also shows the error message to
			// the user.
			showError(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Binds a two-image row, both images 201dp high: the first spans two unit widths and the
	 * second one unit, so together they fill three units. With a unit of 360 pixels they get 720
	 * and 360.
	 */
	private void initSpecial2(SpecialViewHolder2 holder2,
			SpecialInfo specialInfo, List<SpecialImgInfo> subSpecialInfoList) {
		try {
			holder2.tvUserName.setText(specialInfo.nickname);
			if (subSpecialInfoList != null) {
				if (subSpecialInfoList.size() >= 1) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(0);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll
									.bindBitmapToView(
											ActionSpecialAct.this,
											url,
											holder2.ivPhoto1,
											getBitmapUnitWidth() * 2,
											getBitmapHeight201dp(),
											R.drawable.def_image,
											new OnImageBindInstance(
													holder2.ivPhoto1));
							holder2.ivPhoto1
									.setOnClickListener(new OnImageClickListener(
											0, specialInfo));
						}
						holder2.tvLoveCount1.setText(subSpecialInfo.likeQty);
					}
				}

				// Each slot check is independent rather than nested, so a null first entry does
				// not stop the second from binding.
				if (subSpecialInfoList.size() >= 2) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(1);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder2.ivPhoto2,
									getBitmapUnitWidth(),
									getBitmapHeight201dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder2.ivPhoto2));
							holder2.ivPhoto2
									.setOnClickListener(new OnImageClickListener(
											1, specialInfo));
						}
						holder2.tvLoveCount2.setText(subSpecialInfo.likeQty);
					}
				}
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Binds a three-image row: the first two images are one unit wide and 100dp high, and the
	 * third is two units wide and 201dp high. The index given to each click listener matches its
	 * position in the image list.
	 */
	private void initSpecial3(SpecialViewHolder3 holder3,
			SpecialInfo specialInfo, List<SpecialImgInfo> subSpecialInfoList) {
		try {
			holder3.tvUserName.setText(specialInfo.nickname);
			if (subSpecialInfoList != null) {
				if (subSpecialInfoList.size() >= 1) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(0);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder3.ivPhoto1,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder3.ivPhoto1));
							holder3.ivPhoto1
									.setOnClickListener(new OnImageClickListener(
											0, specialInfo));
						}
						holder3.tvLoveCount1.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 2) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(1);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder3.ivPhoto2,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder3.ivPhoto2));
							holder3.ivPhoto2
									.setOnClickListener(new OnImageClickListener(
											1, specialInfo));
						}
						holder3.tvLoveCount2.setText(subSpecialInfo.likeQty);
					}
				}

				// The third slot is bound only when the list holds at least three entries and the
				// third is non-null.
				if (subSpecialInfoList.size() >= 3) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(2);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll
									.bindBitmapToView(
											ActionSpecialAct.this,
											url,
											holder3.ivPhoto3,
											getBitmapUnitWidth() * 2,
											getBitmapHeight201dp(),
											R.drawable.def_image,
											new OnImageBindInstance(
													holder3.ivPhoto3));
							holder3.ivPhoto3
									.setOnClickListener(new OnImageClickListener(
											2, specialInfo));
						}
						holder3.tvLoveCount3.setText(subSpecialInfo.likeQty);
					}
				}
			}
		} catch (Exception e) {
			showError(e.getMessage());
			LogHelper.log(e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Binds a four-image row, all 100dp high, with widths of one, two, two and one units, so that
	 * slots 1 and 2, and slots 3 and 4, each add up to three units.
	 */
	private void initSpecial4(SpecialViewHolder4 holder4,
			SpecialInfo specialInfo, List<SpecialImgInfo> subSpecialInfoList) {
		try {
			holder4.tvUserName.setText(specialInfo.nickname);
			if (subSpecialInfoList != null) {
				if (subSpecialInfoList.size() >= 1) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(0);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder4.ivPhoto1,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder4.ivPhoto1));
							holder4.ivPhoto1
									.setOnClickListener(new OnImageClickListener(
											0, specialInfo));
						}
						holder4.tvLoveCount1.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 2) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(1);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder4.ivPhoto2,
									getBitmapUnitWidth() * 2,
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder4.ivPhoto2));
							holder4.ivPhoto2
									.setOnClickListener(new OnImageClickListener(
											1, specialInfo));
						}
						holder4.tvLoveCount2.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 3) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(2);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder4.ivPhoto3,
									getBitmapUnitWidth() * 2,
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder4.ivPhoto3));
							holder4.ivPhoto3
									.setOnClickListener(new OnImageClickListener(
											2, specialInfo));
						}
						holder4.tvLoveCount3.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 4) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(3);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder4.ivPhoto4,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder4.ivPhoto4));
							holder4.ivPhoto4
									.setOnClickListener(new OnImageClickListener(
											3, specialInfo));
						}
						holder4.tvLoveCount4.setText(subSpecialInfo.likeQty);
					}
				}
			}
		} catch (Exception e) {
			// This catch logs only the message, without the exception, unlike the other
			// initSpecial methods.
			LogHelper.log(e.getMessage());
			showError(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Binds a five-image row, all 100dp high: the first image spans two units and the other four
	 * one unit each.
	 */
	private void initSpecial5(SpecialViewHolder5 holder5,
			SpecialInfo specialInfo, List<SpecialImgInfo> subSpecialInfoList) {
		try {
			holder5.tvUserName.setText(specialInfo.nickname);
			if (subSpecialInfoList != null) {
				if (subSpecialInfoList.size() >= 1) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(0);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder5.ivPhoto1,
									getBitmapUnitWidth() * 2,
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder5.ivPhoto1));
							holder5.ivPhoto1
									.setOnClickListener(new OnImageClickListener(
											0, specialInfo));
						}
						holder5.tvLoveCount1.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 2) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(1);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder5.ivPhoto2,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder5.ivPhoto2));
							holder5.ivPhoto2
									.setOnClickListener(new OnImageClickListener(
											1, specialInfo));
						}
						holder5.tvLoveCount2.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 3) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(2);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder5.ivPhoto3,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder5.ivPhoto3));
							holder5.ivPhoto3
									.setOnClickListener(new OnImageClickListener(
											2, specialInfo));
						}
						holder5.tvLoveCount3.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 4) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(3);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder5.ivPhoto4,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder5.ivPhoto4));
							holder5.ivPhoto4
									.setOnClickListener(new OnImageClickListener(
											3, specialInfo));
						}
						holder5.tvLoveCount4.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 5) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(4);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder5.ivPhoto5,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder5.ivPhoto5));
							holder5.ivPhoto5
									.setOnClickListener(new OnImageClickListener(
											4, specialInfo));
						}
						holder5.tvLoveCount5.setText(subSpecialInfo.likeQty);
					}
				}
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Binds a six-image row, every image one unit wide and 100dp high. Entries with more than six
	 * images reach this layout too, and only the first six are bound.
	 */
	private void initSpecial6(SpecialViewHolder6 holder6,
			SpecialInfo specialInfo, List<SpecialImgInfo> subSpecialInfoList) {
		try {
			holder6.tvUserName.setText(specialInfo.nickname);
			if (subSpecialInfoList != null) {
				if (subSpecialInfoList.size() >= 1) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(0);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder6.ivPhoto1,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder6.ivPhoto1));
							holder6.ivPhoto1
									.setOnClickListener(new OnImageClickListener(
											0, specialInfo));
						}
						holder6.tvLoveCount1.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 2) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(1);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder6.ivPhoto2,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder6.ivPhoto2));
							holder6.ivPhoto2
									.setOnClickListener(new OnImageClickListener(
											1, specialInfo));
						}
						holder6.tvLoveCount2.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 3) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(2);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder6.ivPhoto3,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder6.ivPhoto3));
							holder6.ivPhoto3
									.setOnClickListener(new OnImageClickListener(
											2, specialInfo));
						}
						holder6.tvLoveCount3.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 4) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(3);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder6.ivPhoto4,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder6.ivPhoto4));
							holder6.ivPhoto4
									.setOnClickListener(new OnImageClickListener(
											3, specialInfo));
						}
						holder6.tvLoveCount4.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 5) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(4);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder6.ivPhoto5,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder6.ivPhoto5));
							holder6.ivPhoto5
									.setOnClickListener(new OnImageClickListener(
											4, specialInfo));
						}
						holder6.tvLoveCount5.setText(subSpecialInfo.likeQty);
					}
				}

				if (subSpecialInfoList.size() >= 6) {
					SpecialImgInfo subSpecialInfo = subSpecialInfoList.get(5);
					if (subSpecialInfo != null) {
						String url = subSpecialInfo.medialink;
						if (url != null && !url.isEmpty()) {
							ImageCacheBll.bindBitmapToView(
									ActionSpecialAct.this,
									url,
									holder6.ivPhoto6,
									getBitmapUnitWidth(),
									getBitmapHeight100dp(),
									R.drawable.def_image,
									new OnImageBindInstance(
											holder6.ivPhoto6));
							holder6.ivPhoto6
									.setOnClickListener(new OnImageClickListener(
											5, specialInfo));
						}
						holder6.tvLoveCount6.setText(subSpecialInfo.likeQty);
					}
				}
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Click handler for one image slot. It stores the image's index within subImgList and its
	 * entry, and opens AlbumAct with both when tapped.
	 */
	private class OnImageClickListener implements View.OnClickListener {
		private int mImgIndex;
		private SpecialInfo mSpecialInfo;

		public OnImageClickListener(int imgIndex, SpecialInfo info) {
			mImgIndex = imgIndex;
			mSpecialInfo = info;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putInt("imgIndex", mImgIndex);
			// The whole entry goes into the Bundle as a Serializable, so SpecialInfo must stay
			// serializable for this call to succeed.
			bundle.putSerializable("specialInfo", mSpecialInfo);
			// Uses the base activity's startActivityForResult overload that takes a class and a
			// Bundle, tagged with Request_Special_Detail.
			startActivityForResult(AlbumAct.class, bundle, Request_Special_Detail);
		}
	}

	private int getBitmapHeight100dp() {
		// Recomputed on each call through DisplayHelper.dip2px; the 100dp height serves every slot
		// except the tall ones in layouts 2 and 3.
		int h = DisplayHelper.dip2px(this, 100);
		return h;
	}

	private int getBitmapHeight201dp() {
		// The taller height, used by both images in the two-image layout and by the wide third
		// image in the three-image layout.
		int h = DisplayHelper.dip2px(this, 201);
		return h;
	}

	private int getBitmapUnitWidth() {
		// Takes element 0 of PhoneHelper.getDisplayMetrics and divides it by 3 with integer
		// division, so 1080 gives 360 and 1081 also gives 360. Multiples of this unit size every
		// image.
		int w = PhoneHelper.getDisplayMetrics(this)[0] / 3;
		return w;
	}

}
