/*
 * Lets the user write a message of up to 140 characters, attach up to six photos, and share both
 * as a comment on an action. The action id and an optional preselected photo path come from the
 * launching intent; the path fills slot 0 of mPhotoPath. Tapping the first empty slot opens
 * PhotoFloatDialogAct with a per-slot request code. onActivityResult stores the returned path in
 * that slot, makes the photo square and switches the slot's listener so a tap opens
 * PictureBrowseAct. A long press shows a delete button; deletePath packs the remaining paths to
 * the front and show() redraws all six views. Send runs AsyncAddActionComment, which uploads each
 * photo, then posts the comment, and offers a retry on failure.
 */
package com.lorraria.juju.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.AddActionCommentBll;
import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.common.PictureBrowseAct;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.FileHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

import java.util.ArrayList;
import java.util.List;

public class ActionUploadPhotosAct extends BaseAct implements
		View.OnClickListener, OnLongClickListener {
	private View vBack;
	private TextView tvTitle, tvSend;
	/**
	 * Filled from PhoneHelper.getDisplayMetrics; index 0 is passed to the photo picker as
	 * PositionX and index 1 as PositionY.
	 */
	private int[] mScreenWidthHeight;
	/**
	 * The same bundle is passed to PhotoFloatDialogAct for every slot.
	 */
	private Bundle mBundleForPhotoAct;
	private EditText etContent;
	private ImageView ivPhoto1, ivPhoto2, ivPhoto3, ivPhoto4, ivPhoto5, ivPhoto6;
	private ImageView[] ivPhotoViews;
	/**
	 * Six local photo paths, where "" marks an empty slot; after deletePath the filled entries sit
	 * at the front, which the count-based redraws rely on.
	 */
	private String[] mPhotoPath;
	/**
	 * Set as the click listener on a slot once it holds a photo, so tapping it opens the browser
	 * instead of the picker.
	 */
	private OnClickListener bigTuClickListener;

	private String mPhotoNameUploaded = "";
	private int mPhotoCountUploaded = 1;
	/**
	 * Login hash from the application object, sent with every image upload and with the comment
	 * post.
	 */
	private String mHash = "";
	private Animation mAnimation;
	private String mActionId = "";
	/**
	 * Optional path passed in by the caller under "photoPath"; when present it becomes the first
	 * photo.
	 */
	private String mPhotoPathDefault = "";
	/**
	 * Each request code belongs to one slot (code minus 1001 gives the slot index), and
	 * onActivityResult switches on it to know which view to fill.
	 */
	private final static int REQUEST_PHOTO1_CODE = 1001;
	private final static int REQUEST_PHOTO2_CODE = 1002;
	private final static int REQUEST_PHOTO3_CODE = 1003;
	private final static int REQUEST_PHOTO4_CODE = 1004;
	private final static int REQUEST_PHOTO5_CODE = 1005;
	private final static int REQUEST_PHOTO6_CODE = 1006;
	private String mSure2Delete = "确定要删除该图片吗";

	/**
	 * Measured width of ivPhoto1, used as the height of filled slots so that they come out square;
	 * it stays 0 until the first layout pass.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Builds the list of non-empty paths in slot order and opens the browser at the tapped
			// slot. Because paths are packed, the slot index equals the list index: with slots
			// "a","b","" a tap on ivPhoto2 opens ["a","b"] at index 1.
			bigTuClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					int selectIndex = 0;
					ArrayList<String> al = new ArrayList<String>();
					for (int i = 0; i < mPhotoPath.length; i++) {
						if (mPhotoPath[i] != null && !mPhotoPath[i].equals("")) {
							al.add(mPhotoPath[i]);
						}
					}
					String[] paths = new String[al.size()];
					for (int i = 0; i < al.size(); i++) {
						paths[i] = al.get(i);
					}
					if (v == ivPhoto1) {
						selectIndex = 0;
					} else if (v == ivPhoto2) {
						selectIndex = 1;
					} else if (v == ivPhoto3) {
						selectIndex = 2;
					} else if (v == ivPhoto4) {
						selectIndex = 3;
					} else if (v == ivPhoto5) {
						selectIndex = 4;
					} else if (v == ivPhoto6) {
						selectIndex = 5;
					}
					Intent intent = new Intent();
					intent.putExtra("pictures", paths);
					intent.putExtra("index", selectIndex);
					intent.setClass(ActionUploadPhotosAct.this,
							PictureBrowseAct.class);
					startActivity(intent);
				}
			};
			// Extras may be missing, and Bundle.getString returns null for an absent key, which is
			// why mPhotoPathDefault is null-checked below.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				mActionId = bundle.getString("actionId");
				mPhotoPathDefault = bundle.getString("photoPath");
			}

			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			// Every slot starts as "" so that the emptiness checks elsewhere treat it as free.
			mPhotoPath = new String[6];
			for (int i = 0; i < 6; i++) {
				mPhotoPath[i] = "";
			}
			if (mPhotoPathDefault != null && !mPhotoPathDefault.isEmpty())
				mPhotoPath[0] = mPhotoPathDefault;
			// The array copies the current values of the ivPhoto fields, so those fields must
			// already hold the inflated views here; reassigning a field later would not update the
			// array.
			ivPhotoViews = new ImageView[6];
			ivPhotoViews[0] = ivPhoto1;
			ivPhotoViews[1] = ivPhoto2;
			ivPhotoViews[2] = ivPhoto3;
			ivPhotoViews[3] = ivPhoto4;
			ivPhotoViews[4] = ivPhoto5;
			ivPhotoViews[5] = ivPhoto6;
			MyApplicationMember application = (MyApplicationMember) getApplication();
			mHash = application.getLoginHash();
			// refreshPhotosView reads both mPhotoPath and ivPhotoViews, so it has to run after
			// both are filled.
			refreshPhotosView();
			mScreenWidthHeight = PhoneHelper.getDisplayMetrics(this);
			int x = mScreenWidthHeight[0];
			int y = mScreenWidthHeight[1];
			mBundleForPhotoAct = new Bundle();
			mBundleForPhotoAct.putInt("PositionX", x);
			mBundleForPhotoAct.putInt("PositionY", y);
		} catch (Exception ex) {
			this.showError(ex);
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
		} catch (Exception ex) {
			this.showError(ex);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_upload_photos);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact2_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact2_tv_title);
		tvSend = (TextView) findViewById(R.id.titleact2_tv_action);
		etContent = (EditText) findViewById(R.id.actionuploadphotosact_et_content);
		ivPhoto1 = (ImageView) findViewById(R.id.actionuploadphotosact_iv_photo1);
		ivPhoto2 = (ImageView) findViewById(R.id.actionuploadphotosact_iv_photo2);
		ivPhoto3 = (ImageView) findViewById(R.id.actionuploadphotosact_iv_photo3);
		ivPhoto4 = (ImageView) findViewById(R.id.actionuploadphotosact_iv_photo4);
		ivPhoto5 = (ImageView) findViewById(R.id.actionuploadphotosact_iv_photo5);
		ivPhoto6 = (ImageView) findViewById(R.id.actionuploadphotosact_iv_photo6);
		vBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		ivPhoto1.setOnClickListener(this);
		ivPhoto2.setOnClickListener(this);
		ivPhoto3.setOnClickListener(this);
		ivPhoto4.setOnClickListener(this);
		ivPhoto5.setOnClickListener(this);
		ivPhoto6.setOnClickListener(this);
		ivPhoto1.setOnLongClickListener(this);
		ivPhoto2.setOnLongClickListener(this);
		ivPhoto3.setOnLongClickListener(this);
		ivPhoto4.setOnLongClickListener(this);
		ivPhoto5.setOnLongClickListener(this);
		ivPhoto6.setOnLongClickListener(this);

		tvTitle.setText("分享活动信息");
		tvSend.setText("分享");
		// Waits for the first layout so ivPhoto1 has a real width. The listener removes itself
		// only when a default photo exists; otherwise it keeps running and refreshes width on
		// every layout.
		ViewTreeObserver vto = ivPhoto1.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				width = ivPhoto1.getWidth();
				if (mPhotoPathDefault != null && !mPhotoPathDefault.isEmpty()) {
					Bitmap ivPhotoBitmap1 = ImageCacheBll.getLocalBitmap(
							ActionUploadPhotosAct.this, mPhotoPathDefault);
					// Height equals the measured width, making the preset photo square like the
					// others.
					ivPhotoViews[0].getLayoutParams().height = width;
					ivPhotoViews[0].setScaleType(ScaleType.CENTER_CROP);
					ivPhotoViews[0].setImageBitmap(ivPhotoBitmap1);
					ivPhotoViews[0].setClickable(true);
					ivPhoto2.setVisibility(View.VISIBLE);
					// The slot now holds a photo, so a tap should browse rather than pick again.
					ivPhoto1.setOnClickListener(null);
					ivPhoto1.setOnClickListener(bigTuClickListener);
					ivPhoto1.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		try {
			// Every tapped view plays the shared alpha animation, including the back and send
			// buttons.
			v.startAnimation(mAnimation);
			if (v == vBack) {
				finish();
			} else if (v == tvSend) {
				// Validation order: empty text shows an inline error, text over 140 characters
				// shows a toast, and only otherwise is the task started.
				mPhotoNameUploaded = "";
				mPhotoCountUploaded = 0;
				etContent.setError(null);
				String content = etContent.getText().toString();
				if (content.isEmpty()) {
					etContent.setError("请输入内容");
				} else if (content.length() > 140) {
					showToast(R.string.content_exceed);
				} else {
					// Only non-empty slots are uploaded, in slot order.
					List<String> imageList = new ArrayList<String>();
					for (int i = 0; i < mPhotoPath.length; i++) {
						if (mPhotoPath[i] != null && !mPhotoPath[i].equals(""))
							imageList.add(mPhotoPath[i]);
					}
					// Passing null for images2Save makes the task start with an empty list of
					// already-uploaded names.
					AsyncAddActionComment asyncAddActionComment = new AsyncAddActionComment(
							this.getApplication(), mHash, imageList, null,
							mActionId, content);
					asyncAddActionComment.execute();
				}

			} else if (v == ivPhoto1) {
				// This branch is reached only while a slot still uses this activity as its
				// listener; filled slots use bigTuClickListener instead.
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, REQUEST_PHOTO1_CODE);
			} else if (v == ivPhoto2) {
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, REQUEST_PHOTO2_CODE);
			} else if (v == ivPhoto3) {
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, REQUEST_PHOTO3_CODE);
			} else if (v == ivPhoto4) {
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, REQUEST_PHOTO4_CODE);
			} else if (v == ivPhoto5) {
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, REQUEST_PHOTO5_CODE);
			} else if (v == ivPhoto6) {
				startActivityForResult(PhotoFloatDialogAct.class,
						mBundleForPhotoAct, REQUEST_PHOTO6_CODE);
			}
			refreshPhotosView();
		} catch (Exception ex) {
			this.showError(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the slot's file from disk if it exists, then moves each later path one place down
	 * and redraws.
	 */
	private void deletePhoto(int indexDeleted) {
		boolean isFileExist = FileHelper.isFileExist(mPhotoPath[indexDeleted]);
		if (isFileExist)
			FileHelper.deleteFile(mPhotoPath[indexDeleted]);

		for (int i = indexDeleted; i < mPhotoPath.length; i++) {
			mPhotoPath[i] = mPhotoPath[i + 1];
		}
		refreshPhotosView();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled picks are ignored; on success the chosen path arrives in the "photoPath"
			// extra.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String photoPath = bundle.getString("photoPath");
				Bitmap ivPhotoBitmap = null;
				// With an empty or missing path the bitmap stays null, every case below does
				// nothing and the slot stays empty.
				if (photoPath != null && !photoPath.isEmpty()) {
					ivPhotoBitmap = ImageCacheBll.getLocalBitmap(this,
							photoPath);
				}
				// Each case squares its slot, crops to fit, swaps in the browse listener, reveals
				// the next slot and records the path. The sixth slot reveals nothing because no
				// slot follows it.
				switch (requestCode) {
				case REQUEST_PHOTO1_CODE:
					if (ivPhotoBitmap != null) {
						ivPhoto1.getLayoutParams().height = width;
						ivPhoto1.setScaleType(ScaleType.CENTER_CROP);
						ivPhoto1.setImageBitmap(ivPhotoBitmap);
						ivPhoto1.setOnClickListener(null);
						ivPhoto1.setOnClickListener(bigTuClickListener);
						ivPhoto2.setVisibility(View.VISIBLE);
						mPhotoPath[0] = photoPath;
					}
					break;
				case REQUEST_PHOTO2_CODE:
					if (ivPhotoBitmap != null) {
						ivPhoto2.getLayoutParams().height = width;
						ivPhoto2.setScaleType(ScaleType.CENTER_CROP);
						ivPhoto2.setImageBitmap(ivPhotoBitmap);
						ivPhoto2.setOnClickListener(null);
						ivPhoto2.setOnClickListener(bigTuClickListener);
						ivPhoto3.setVisibility(View.VISIBLE);
						mPhotoPath[1] = photoPath;
					}
					break;
				case REQUEST_PHOTO3_CODE:
					if (ivPhotoBitmap != null) {
						ivPhoto3.setImageBitmap(ivPhotoBitmap);
						ivPhoto3.getLayoutParams().height = width;
						ivPhoto3.setScaleType(ScaleType.CENTER_CROP);
						ivPhoto3.setOnClickListener(null);
						ivPhoto3.setOnClickListener(bigTuClickListener);
						ivPhoto4.setVisibility(View.VISIBLE);
						mPhotoPath[2] = photoPath;
					}
					break;
				case REQUEST_PHOTO4_CODE:
					if (ivPhotoBitmap != null) {
						ivPhoto4.setImageBitmap(ivPhotoBitmap);
						ivPhoto4.getLayoutParams().height = width;
						ivPhoto4.setScaleType(ScaleType.CENTER_CROP);
						ivPhoto5.setVisibility(View.VISIBLE);
						ivPhoto4.setOnClickListener(null);
						ivPhoto4.setOnClickListener(bigTuClickListener);
						mPhotoPath[3] = photoPath;
					}
					break;
				case REQUEST_PHOTO5_CODE:
					if (ivPhotoBitmap != null) {
						ivPhoto5.setImageBitmap(ivPhotoBitmap);
						ivPhoto5.getLayoutParams().height = width;
						ivPhoto5.setScaleType(ScaleType.CENTER_CROP);
						ivPhoto5.setOnClickListener(null);
						ivPhoto5.setOnClickListener(bigTuClickListener);
						ivPhoto6.setVisibility(View.VISIBLE);
						mPhotoPath[4] = photoPath;
					}
					break;
				case REQUEST_PHOTO6_CODE:
					if (ivPhotoBitmap != null) {
						ivPhoto6.setImageBitmap(ivPhotoBitmap);
						ivPhoto6.setScaleType(ScaleType.CENTER_CROP);
						ivPhoto6.getLayoutParams().height = width;
						ivPhoto6.setOnClickListener(null);
						ivPhoto6.setOnClickListener(bigTuClickListener);
						mPhotoPath[5] = photoPath;
					}
					break;
				default:
					break;
				}
				refreshPhotosView();
			}
		} catch (Exception ex) {
			this.showError(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Leaves filled slots alone. The slot at index count gets the add icon and is clickable, and
	 * every later slot is cleared and not clickable. With 2 photos, slot 2 shows the icon and
	 * slots 3 to 5 are blank.
	 */
	private void refreshPhotosView() {
		Bitmap mBitmapForPhoto = BitmapHelper.getBitmapFromId(this,
				R.drawable.add_photo);
		int countPhoto = getCountOfPhotos();
		for (int i = 0; i < ivPhotoViews.length; i++) {
			if (i >= countPhoto) {
				if (i == countPhoto) {
					ivPhotoViews[i].setImageBitmap(mBitmapForPhoto);
					ivPhotoViews[i].setClickable(true);
				} else {
					ivPhotoViews[i].setImageBitmap(null);
					ivPhotoViews[i].setClickable(false);
				}
			}
		}
	}

	/**
	 * Counts non-null, non-empty paths; because slots are packed this is also the index of the
	 * first free slot.
	 */
	private int getCountOfPhotos() {
		int countPhoto = 0;
		for (int i = 0; i < mPhotoPath.length; i++) {
			if (mPhotoPath[i] != null && !mPhotoPath[i].isEmpty())
				countPhoto++;
		}
		return countPhoto;
	}

	/**
	 * One third of the screen width, e.g. 1080 gives 360.
	 */
	private int getBitMapWidth() {
		return (mScreenWidthHeight[0]) / 3;
	}

	@Override
	public boolean onLongClick(View v) {
		// Assumes each photo view sits in a ViewGroup whose child 1 is the delete button and whose
		// child 0 is the view that shrinks away.
		ViewGroup parent = (ViewGroup) v.getParent();
		parent.getChildAt(1).setVisibility(View.VISIBLE);

		// 记录当前值
		if (v == ivPhoto1) {
			// The slot index is stored on the delete button so its click handler knows which path
			// to remove.
			parent.getChildAt(1).setTag(0);
		} else if (v == ivPhoto2) {
			parent.getChildAt(1).setTag(1);
		} else if (v == ivPhoto3) {
			parent.getChildAt(1).setTag(2);
		} else if (v == ivPhoto4) {
			parent.getChildAt(1).setTag(3);
		} else if (v == ivPhoto5) {
			parent.getChildAt(1).setTag(4);
		} else if (v == ivPhoto6) {
			parent.getChildAt(1).setTag(5);
		}

		// 监听
		parent.getChildAt(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View deleteBtn) {
				Object tag = deleteBtn.getTag();
				// Hides the button, removes the path at once, and then shrinks child 0 to its
				// centre over 200 ms; only when the animation ends does show() redraw the slots.
				int index = (Integer) tag;
				// 点击之后删除按钮隐藏
				deleteBtn.setVisibility(View.GONE);
				deletePath(index);
				ViewGroup parent = (ViewGroup) deleteBtn.getParent();
				final View customerView = parent.getChildAt(0);
				ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						show();
					}
				});
				// 播放动画
				customerView.startAnimation(animation);
			}
		});
		// Returning true consumes the long press, so it is not also handled as a click.
		return true;
	}

	/**
	 * Ignores indexes outside 0 to 5. Clears the slot, gathers the remaining paths in order,
	 * blanks every slot and writes them back from the front: ["a","b","c","",…] with index 1
	 * becomes ["a","c","",…].
	 */
	public void deletePath(int index) {
		if (index < 0 || index >= 6) {
			return;
		}
		mPhotoPath[index] = "";
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 0; i < mPhotoPath.length; i++) {
			if (mPhotoPath[i] != null && !mPhotoPath[i].equals(""))
				al.add(mPhotoPath[i]);
			mPhotoPath[i] = "";
		}

		for (int i = 0; i < al.size(); i++) {
			mPhotoPath[i] = al.get(i);
		}
	}

	public void show() {

		// Redraws from the packed path count: filled slots load their bitmaps, the slot at index
		// count gets the add icon and this activity as its click listener, and later slots get the
		// icon but are made invisible. With six photos no add slot remains.
		int countPhoto = 0;
		for (int i = 0; i < mPhotoPath.length; i++) {
			if (mPhotoPath[i] != null && !mPhotoPath[i].equals(""))
				countPhoto++;
		}
		switch (countPhoto) {
		case 0:
			// 设置第一个图片的 icon
			ivPhoto1.setImageResource(R.drawable.add_photo);
			ivPhoto1.setOnClickListener(this);
			// 剩下的全部不显示
			ivPhoto2.setImageResource(R.drawable.add_photo);
			ivPhoto2.setVisibility(View.INVISIBLE);
			ivPhoto3.setImageResource(R.drawable.add_photo);
			ivPhoto3.setVisibility(View.INVISIBLE);
			ivPhoto4.setImageResource(R.drawable.add_photo);
			ivPhoto4.setVisibility(View.INVISIBLE);
			ivPhoto5.setImageResource(R.drawable.add_photo);
			ivPhoto5.setVisibility(View.INVISIBLE);
			ivPhoto6.setImageResource(R.drawable.add_photo);
			ivPhoto6.setVisibility(View.INVISIBLE);
			break;
		case 1:
			ivPhoto1.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[0]));
			ivPhoto2.setImageResource(R.drawable.add_photo);
			ivPhoto2.setOnClickListener(this);
			ivPhoto3.setImageResource(R.drawable.add_photo);
			ivPhoto3.setVisibility(View.INVISIBLE);
			ivPhoto4.setImageResource(R.drawable.add_photo);
			ivPhoto4.setVisibility(View.INVISIBLE);
			ivPhoto5.setImageResource(R.drawable.add_photo);
			ivPhoto5.setVisibility(View.INVISIBLE);
			ivPhoto6.setImageResource(R.drawable.add_photo);
			ivPhoto6.setVisibility(View.INVISIBLE);
			break;
		case 2:
			ivPhoto1.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[0]));
			ivPhoto2.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[1]));
			ivPhoto3.setImageResource(R.drawable.add_photo);
			ivPhoto3.setOnClickListener(this);
			ivPhoto4.setImageResource(R.drawable.add_photo);
			ivPhoto4.setVisibility(View.INVISIBLE);
			ivPhoto5.setImageResource(R.drawable.add_photo);
			ivPhoto5.setVisibility(View.INVISIBLE);
			ivPhoto6.setImageResource(R.drawable.add_photo);
			ivPhoto6.setVisibility(View.INVISIBLE);

			break;
		case 3:
			ivPhoto1.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[0]));
			ivPhoto2.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[1]));
			ivPhoto3.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[2]));
			ivPhoto4.setImageResource(R.drawable.add_photo);
			ivPhoto4.setOnClickListener(this);
			ivPhoto5.setImageResource(R.drawable.add_photo);
			ivPhoto5.setVisibility(View.INVISIBLE);
			ivPhoto6.setImageResource(R.drawable.add_photo);
			ivPhoto6.setVisibility(View.INVISIBLE);

			break;
		case 4:
			ivPhoto1.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[0]));
			ivPhoto2.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[1]));
			ivPhoto3.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[2]));
			ivPhoto4.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[3]));
			ivPhoto5.setImageResource(R.drawable.add_photo);
			ivPhoto5.setOnClickListener(this);
			ivPhoto6.setImageResource(R.drawable.add_photo);
			ivPhoto6.setVisibility(View.INVISIBLE);

			break;
		case 5:
			ivPhoto1.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[0]));
			ivPhoto2.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[1]));
			ivPhoto3.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[2]));
			ivPhoto4.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[3]));
			ivPhoto5.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[4]));
			ivPhoto6.setImageResource(R.drawable.add_photo);
			ivPhoto6.setOnClickListener(this);
			break;
		case 6:
			ivPhoto1.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[0]));
			ivPhoto2.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[1]));
			ivPhoto3.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[2]));
			ivPhoto4.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[3]));
			ivPhoto5.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[4]));
			ivPhoto6.setImageBitmap(ImageCacheBll.getLocalBitmap(this,
					mPhotoPath[5]));
			break;
		default:
			break;
		}
	}

	private class AsyncAddActionComment extends
			AsyncTask<String, Integer, ResponseType<Object>> {
		private CustomProgressDialog mCustomProgressDialog;
		private DialogHelperNewInstance mDialogHelperNewInstance;
		private Context mContext = null;
		private String hash = null;
		private List<String> imagelist = null;
		/**
		 * Local paths whose upload failed in this run; a retry uploads only these.
		 */
		private List<String> errorImage = new ArrayList<String>();
		/**
		 * Server names of uploaded images. On a retry the previous task's list object is passed in
		 * and appended to, so earlier successes are kept and not uploaded again.
		 */
		private List<String> imagesSaved = new ArrayList<String>();
		private String actionId = null;
		private String content = null;

		/**
		 * 构造函数
		 */
		public AsyncAddActionComment(Context mContext, String hash,
				List<String> imagelist, List<String> images2Save,
				String actionId, String content) {
			this.mContext = mContext;
			this.hash = hash;
			this.imagelist = imagelist;
			if (images2Save != null)
				imagesSaved = images2Save;
			this.actionId = actionId;
			this.content = content;
		}

		@Override
		protected ResponseType<Object> doInBackground(String... params) {
			ResponseType<Object> result = null;
			try {
				// 上传图片
				boolean isSave = true;
				// 上传图片，找出失败的返回
				if (imagelist != null && imagelist.size() > 0) {

					// Every image is attempted even after one fails. Code 1 counts as success, and
					// its data is the stored name; any other result marks the post as not to be
					// sent.
					for (int i = 0; i < imagelist.size(); i++) {
						ResponseType<String> imageResult = new ImageBll(
								mContext).uploadImage(hash, imagelist.get(i));
						if (imageResult == null || imageResult.code != 1) {
							errorImage.add(imagelist.get(i));
							isSave = false;
						} else {// 上传成功
							imagesSaved.add(imageResult.data);
						}
					}
				}
				// 调用发表接口
				if (isSave) {
					// Joins the names with commas and drops the trailing one: ["x","y"] builds
					// "x,y," and becomes "x,y". With no images, imageName stays "".
					String imageName = "";
					if (imagesSaved != null && imagesSaved.size() > 0) {

						for (int i = 0; i < imagesSaved.size(); i++) {
							imageName += imagesSaved.get(i) + ",";
						}
						imageName = imageName.substring(0,
								imageName.length() - 1);
					}

					result = new AddActionCommentBll(getApplication())
							.addActionComment(hash, actionId, imageName,
									content);
				}

			} catch (Exception e) {
				// On an exception the result stays null, and onPostExecute then offers a retry.
				LogHelper.log(e.getMessage(), e);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				mDialogHelperNewInstance = new DialogHelperNewInstance();
				// The progress dialog stays up for the whole upload and is cancelled in
				// onPostExecute's finally block.
				mCustomProgressDialog = mDialogHelperNewInstance
						.showProgressDialog(ActionUploadPhotosAct.this,
								"添加描述内容...", null);
			} catch (Exception ex) {
				showError(ex);
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result) {
			try {
				if (result != null) {
					// Code 1 means the comment was posted: the activity reports RESULT_OK to its
					// caller and closes.
					if (result.code == 1) {
						showToast("分享成功！", true);
						setResult(RESULT_OK);
						finish();
					} else {
						// The server's message is shown with a retry option that starts a new task
						// using this run's failed images and saved names.
						DialogHelper
								.getInstance(mContext)
								.showDialog("", result.message + ",是否继续上传",
										"取消", null, "确定", new IDialogAction() {

											@Override
											public void action() {
												new AsyncAddActionComment(
														mContext, hash,
														errorImage,
														imagesSaved, actionId,
														content).execute();
											}
										});
					}
				} else {
					// A null result means a failed upload or an exception. Confirming retries with
					// the failed images, keeping the names already saved.
					DialogHelper
							.getInstance(mContext)
							.showDialog("", "提交图片失败,是否继续上传", "取消", null, "确定",
									new IDialogAction() {
										@Override
										public void action() {
											new AsyncAddActionComment(mContext,
													hash, errorImage,
													imagesSaved, actionId,
													content).execute();
										}
									});
				}
				super.onPostExecute(result);
			} catch (Exception ex) {
				showError(ex);
				ex.printStackTrace();
			} finally {
				// Runs on every path, so the progress dialog is closed whether posting succeeded,
				// failed or threw.
				mDialogHelperNewInstance
						.cancelProgressDialog(mCustomProgressDialog);
			}
		}
	}
}
