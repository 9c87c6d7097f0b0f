/*
 * Shows a group's landing page to a user who has not joined it, and lets them follow or join the
 * group. setContentViewId reads the group ID and follow state from the launching intent. initView
 * wires the views and starts AsyncCircleIndex, which fills the header with the title, avatar,
 * blurred cover, member strip and the list of actions. It also stores the group fields that
 * onClick later reads, so the join button depends on that load having finished. Follow runs
 * AsyncAddFollow. Join either opens the password screen for result (request code 1, handled in
 * onActivityResult) or runs AsyncJoin directly.
 */
package com.lorraria.juju.circles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accumulation.imageblurring.app.jni.FastBlur;
import com.enrique.stackblur.StackBlurManager;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.AddFollowCircleBll;
import com.lorraria.juju.bll.circle.CircleIndexBll;
import com.lorraria.juju.bll.circle.JoinCircleBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.ActionModel;
import com.lorraria.juju.pojo.CircleIndexResult;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.view.CircleImageView;

import java.util.List;

public class CircleIndexOutAct extends BaseAct implements View.OnClickListener {

	private ScrollableImageView siv;
	private int stateBarHeight;
	private View vBack;
	private boolean flag = true;
	private ListView lvTime;
	private CircleIndexAdapter adapter;
	private TextView tvJoin, tvGuanzhu;
	private LinearLayout llytAll;
	private ImageView ivSetting, ivBackground;
	/**
	 * Starts as the intent extra, is replaced by the group ID the server returns, and is then used
	 * by follow, join and the restart after a password check.
	 */
	private String groupId;
	private RelativeLayout rlytBackground;
	private boolean isFollow;
	private String publicFlag;
	/**
	 * Set only by AsyncCircleIndex; onClick compares it with "1" to choose between the password
	 * screen and a direct join.
	 */
	private String questionFlag;
	private TextView tvTitle;
	private String question;
	private String createUserId;
	private Animation mAnimation;
	private TextView tvAction;
	private CircleImageView ivTouxiang;
	private String groupName;
	private String groupImgUrl;
	private StackBlurManager sbm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the intent extras here, so initView's check of groupId relies on this method having
	 * run before it.
	 */
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_circleindex_out);
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		// Defaults to false when the launcher passes no flag, leaving the follow button's label as
		// laid out.
		isFollow = intent.getBooleanExtra("isFollow", false);
	}

	/**
	 * Finds the list, header and title-bar views and registers this activity as their click
	 * listener. The header is inflated separately and attached to the list at the end.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		lvTime = (ListView) findViewById(R.id.circleindex_lv);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_circleindex_out_header, null);
		llytAll = (LinearLayout) view.findViewById(R.id.circleindex_llyt_all);
		rlytBackground = (RelativeLayout) view
				.findViewById(R.id.circleIndex_llyt_background);
		tvJoin = (TextView) findViewById(R.id.circleindexout_tv_join);
		tvGuanzhu = (TextView) findViewById(R.id.circleindexout_tv_guanzhu);
		ivBackground = (ImageView) view
				.findViewById(R.id.circleIndex_iv_background);
		tvAction = (TextView) findViewById(R.id.titleact2_tv_action);
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		ivTouxiang = (CircleImageView) view
				.findViewById(R.id.circle_iv_touxiang);

		siv = (ScrollableImageView) findViewById(R.id.circleindex_iv_scroll);

		tvAction.setVisibility(View.INVISIBLE);
		vBack.setOnClickListener(this);
		tvGuanzhu.setOnClickListener(this);
		tvJoin.setOnClickListener(this);

		// Without a group ID nothing is fetched, and the header keeps the visibility it was
		// inflated with.
		if (groupId != null) {
			new AsyncCircleIndex().execute();
		}

		if (isFollow) {
			tvGuanzhu.setText("已关注");
		}
		// Passing false for isSelectable makes the header a non-clickable list row.
		lvTime.addHeaderView(view, null, false);
	}
	
	
	/**
	 * Draws the source bitmap into a copy at one eighth of the view's measured size, blurs that
	 * small copy and shows it in the same view. The view must already be measured, because a zero
	 * width or height makes Bitmap.createBitmap throw.
	 */
	private void blur(Bitmap bkg, View view) {
		    long startMs = System.currentTimeMillis();

	        // Example: an 800x400 view gives a 100x50 overlay, so a radius of 5 on the overlay
	        // blurs like about 40 pixels at full size.
	        float scaleFactor = 8.0F;
	        float radius = 5.0F;

	        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(overlay);
	        // The offset and the 1/8 scale place the bitmap's full-size coordinates onto the small
	        // overlay.
	        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
	        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
	        Paint paint = new Paint();
	        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
	        canvas.drawBitmap(bkg, 0, 0, paint);

	        //模糊
	        overlay = FastBlur.doBlurJniArray(overlay, (int) radius, true);
	        
	        // The caller must pass an ImageView, because the blurred result replaces that view's
	        // own drawable.
	        ImageView imageview = (ImageView) view;
	        imageview.setImageDrawable(new BitmapDrawable(getResources(), overlay));
	}
	

	/**
	 * Any exception in a branch is shown through showError rather than crashing the activity.
	 */
	@Override
	public void onClick(View v) {
		// Plays the shared alpha animation on whichever view was tapped, before the branch is
		// chosen.
		v.startAnimation(mAnimation);
		try {
			if (v == vBack) {
				setResult(RESULT_OK);
				finish();
			} else if (v == ivSetting) {
				Intent intent = new Intent();
				intent.putExtra("publicFlag", publicFlag);
				intent.putExtra("questionFlag", questionFlag);
				intent.putExtra("groupId", groupId);
				intent.putExtra("createUserId", createUserId);
				intent.setClass(this, CircleSettingAct.class);
				startActivity(intent);
			} else if (v == tvGuanzhu) {
				MyApplicationMember app = (MyApplicationMember) getApplication();
				new AsyncAddFollow().execute(app.getLoginHash(), groupId);
			} else if (v == tvJoin) {
				// If questionFlag is "1", the group's question goes to CircleCheckPasswordAct as
				// "upPart", with request code 1.
				if (questionFlag.equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("groupId", groupId);
					bundle.putString("groupName", groupName);
					bundle.putString("groupImgUrl", groupImgUrl);
					bundle.putString("upPart", question);
					startActivityForResult(CircleCheckPasswordAct.class,
							bundle, 1);
				} else {
					MyApplicationMember app = (MyApplicationMember) getApplication();
					// A direct join sends an empty answer as the third (downPart) argument.
					new AsyncJoin().execute(app.getLoginHash(), groupId, "");
				}
			}
		} catch (Exception e) {
			showError(e);
		}
	}

	/**
	 * Loads the group index while showing a progress dialog. On code 1 it stores the group fields,
	 * then builds the avatar strip and the action list.
	 */
	class AsyncCircleIndex extends
			AsyncTask<Void, Integer, ResponseType<CircleIndexResult>> {
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute() {
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					CircleIndexOutAct.this, "", null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResponseType<CircleIndexResult> result) {
			// doInBackground never returns null, so this branch only dismisses the dialog.
			if (result == null) {
				mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
			} else {
				try {
					// Any other code only shows the server's message, and the header stays in its
					// inflated state.
					if (result.code == 1) {
						rlytBackground.setVisibility(View.VISIBLE);
						llytAll.setVisibility(View.VISIBLE);
						CircleIndexResult data = result.data;
						publicFlag = result.data.group.publicFlag;
						questionFlag = result.data.group.questionFlag;
						question = result.data.group.question;
						createUserId = result.data.group.createUserID;
						groupName = result.data.group.groupName;
						groupImgUrl = result.data.group.coverimg;
						// Overwrites the ID from the intent, so later requests use the server's
						// value.
						groupId = result.data.group.groupID;
						tvTitle.setText(groupName);
						ImageCacheBll.bindBitmapToView(CircleIndexOutAct.this,
								data.group.coverimg, ivTouxiang);

						// The cover is fetched a second time as a raw bitmap so it can be blurred
						// into the header background.
						new ImageCacheBll().getBitmap(CircleIndexOutAct.this,
								data.group.coverimg, new ExecuteResultListener() {

							@Override
							public void success(Object obj) {

								ivBackground.setImageBitmap(
										(Bitmap) obj);
								ivBackground
										.getViewTreeObserver()
										.addOnPreDrawListener(
												new ViewTreeObserver.OnPreDrawListener() {

													@Override
													public boolean onPreDraw() {
														// The listener removes itself first, so the blur
														// runs once per load rather than on every later draw
														// pass.
														ivBackground
																.getViewTreeObserver()
																.removeOnPreDrawListener(
																		this);
														ivBackground
																.buildDrawingCache();
														Bitmap bmp = ivBackground
																.getDrawingCache();
														
														blur(bmp, ivBackground);
														return true;
													}
												});
							}

							@Override
							public void failure(Object obj) {

							}
						});

						// An empty URL gets the default contact image. Every avatar has weight 1
						// and zero width, so all avatars share the width equally.
						for (int i = 0; i < data.memberList.size(); i++) {
							if (data.memberList.get(i).equals("")) {
								ImageView iv = new ImageView(
										CircleIndexOutAct.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
								iv.setLayoutParams(params);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								iv.setImageResource(R.drawable.default_contact);
								llytAll.addView(iv);
							} else {
								ImageView iv = new ImageView(
										CircleIndexOutAct.this);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
								iv.setLayoutParams(params);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								ImageCacheBll.bindBitmapToView(
										CircleIndexOutAct.this,
										data.memberList.get(i), iv);
								llytAll.addView(iv);
							}
						}
						// A spacer with weight 9 minus the member count makes the total weight 9.
						// Example: 4 members give a spacer of weight 5, so each avatar is 1/9 of
						// the width. With 9 or more members, no spacer is added.
						if (data.memberList.size() < 9) {
							View v = new View(CircleIndexOutAct.this);
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.MATCH_PARENT,
									9 - data.memberList.size());
							v.setLayoutParams(param);
							llytAll.addView(v);
						}
						List<ActionModel> al = data.list;
						System.out.println(al);
						System.out.println(al.size());
						CircleIndexAdapter adapter = new CircleIndexAdapter(
								CircleIndexOutAct.this, al);
						lvTime.setAdapter(adapter);
						// Removes the list's divider lines.
						lvTime.setDivider(null);
					} else {
						showToast(result.message, true);
					}
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
				} finally {
					mDialogHelperNewInstance
							.cancelProgressDialog(mProgressDialog);
				}
			}
		}

		/**
		 * Exceptions become a ResponseType built from the exception, so failures reach
		 * onPostExecute as a response object rather than null.
		 */
		@Override
		protected ResponseType<CircleIndexResult> doInBackground(Void... params) {
			ResponseType<CircleIndexResult> result;
			MyApplicationMember app = (MyApplicationMember) getApplication();
			try {
				result = new CircleIndexBll(CircleIndexOutAct.this)
						.getCircleIndex(app.getLoginHash(), groupId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<CircleIndexResult>(e);
			}
			return result;
		}
	}

	/**
	 * Sums the measured height of every adapter row, plus dividers, and sets that sum as the
	 * list's height. A list with no adapter is left unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passes the previous row view back in as convertView, so the adapter may reuse it.
			view = listAdapter.getView(i, view, listView);
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Follows the group. The parameters are the login hash and the group ID, and the dialog is
	 * dismissed in finally on every non-null result.
	 */
	private class AsyncAddFollow extends
			AsyncTask<String, Integer, ResponseType<String>> {
		CustomProgressDialog mCustomProgressDialog;
		DialogHelperNewInstance mDialogHelperNewInstance;

		@Override
		protected void onPreExecute() {
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(CircleIndexOutAct.this, "", null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResponseType<String> result) {
			if (result == null) {
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
			} else {
				try {
					// Success only relabels the follow button; the isFollow field keeps its old
					// value.
					if (result.code == 1) {
						tvGuanzhu.setText("已关注");
					} else {
						showToast(result.message, true);
					}
					super.onPostExecute(result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mDialogHelperNewInstance
							.cancelProgressDialog(mCustomProgressDialog);
				}
			}
		}

		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> result;
			try {
				String hash = params[0];
				String groupId = params[1];

				AddFollowCircleBll bll = new AddFollowCircleBll(
						CircleIndexOutAct.this);
				result = bll.addFollowCircle(hash, groupId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<String>(e);
			}
			return result;
		}
	}

	/**
	 * Request code 1 succeeds after a correct password, so the member view of the group opens and
	 * this page closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			Intent intent = new Intent();
			intent.setClass(this, CircleIndexActivity.class);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Joins the group without a password. The parameters are the login hash, the group ID and the
	 * answer, which onClick always passes as empty.
	 */
	private class AsyncJoin extends
			AsyncTask<String, Integer, ResponseType<Object>> {

		private CustomProgressDialog mDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance = null;

		@Override
		protected ResponseType<Object> doInBackground(String... params) {
			String hash = params[0];
			String groupId = params[1];
			String downPart = params[2];
			JoinCircleBll joinCircleBll = new JoinCircleBll(
					CircleIndexOutAct.this);

			ResponseType<Object> result;

			try {
				result = joinCircleBll.checkPassword(hash, groupId, downPart);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				result = new ResponseType<Object>(e);
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				mDialog = mDialogHelperNewInstance.showProgressDialog(
						CircleIndexOutAct.this, "", null);
			} catch (Exception e) {
				showError(e);
			}
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result) {
			try {
				super.onPostExecute(result);

				// The early return still runs the finally block, so the dialog is always
				// dismissed.
				if (result == null) {
					return;
				}

				// A successful join closes this page without setting a result.
				if (result.code == 1) {
					showToast(R.string.add_password_success);
					finish();
				} else {
					showToast(result.message, true);
				}
			} finally {
				mDialogHelperNewInstance.cancelProgressDialog(mDialog);
			}
		}

	}

	/**
	 * Sets RESULT_OK like the title-bar back button, so the caller cannot tell which of the two
	 * was used.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		this.finish();
	}
}
