/*
 * Popup-style activity that offers three actions and is placed on screen at the PositionX and
 * PositionY pixel offsets passed in its intent extras. Each action row has a layout, an icon and a
 * label, all sharing one click handler. A click plays the shared alpha animation on the row's
 * three views, opens SearchFriendAct, AddressListAct or SideMenuAct, and closes the popup.
 */
package com.lorraria.juju.common;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.SideMenuAct;
import com.lorraria.juju.users.AddressListAct;
import com.lorraria.juju.users.SearchFriendAct;

public class DialogAct extends BaseAct implements OnClickListener{
	
	/**
	 * Extra keys under which a caller passes the window offsets that onCreate reads.
	 */
	public static final String PositionX="PositionX";
	public static final String PositionY="PositionY";
	
	/**
	 * The single cached instance from AnimationHelper, shared with every other user of that
	 * helper.
	 */
	protected Animation mAnimation;
	
	private LinearLayout mllyt1;
	private ImageView mllyt1_iv;
	private TextView mllyt1_tv;
	private LinearLayout mllyt2;
	private ImageView mllyt2_iv;
	private TextView mllyt2_tv;
	private LinearLayout mllyt3;
	private ImageView mllyt3_iv;
	private TextView mllyt3_tv;
	
	private int mPositionX=0;
	private int mPositionY=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			// Set after super.onCreate, which has already run initView; clicks come later, so the
			// animation is ready by then.
			mAnimation =  AnimationHelper.getNormalAlphaAnimation(this);
			
			Bundle bundle=getIntent().getExtras();
			// Missing extras make bundle null, so this throws, the error is shown and both offsets
			// stay 0.
			mPositionX=bundle.getInt(this.PositionX,0);
			mPositionY=bundle.getInt(this.PositionY,0);
		}
		catch(Exception ex){
		  showError(ex);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		// Runs after onCreate, so the offsets are already read; the decor view's layout params are
		// changed and pushed back to the window manager to move the window.
		try{
			super.onAttachedToWindow();
		    View view = this.getWindow().getDecorView();
		    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)view.getLayoutParams();
		    layoutParams.gravity = 51;
		    layoutParams.x = mPositionX;
		    layoutParams.y = mPositionY;
		    this.getWindowManager().updateViewLayout(view, layoutParams);
		}catch(Exception ex){
		  showError(ex);
		}
	}

	@Override
	public void onClick(View v) {
		
		try{
			// Comparing by reference lets a tap on the row, its icon or its label trigger the same
			// action.
			if(v==mllyt1||v==mllyt1_iv||v==mllyt1_tv){
				mllyt1.startAnimation(mAnimation);
				mllyt1_iv.startAnimation(mAnimation);
				mllyt1_tv.startAnimation(mAnimation);
				startActivity(SearchFriendAct.class, false);
				this.finish();
			}
			else if(v==mllyt2||v==mllyt2_iv||v==mllyt2_tv){
				mllyt2.startAnimation(mAnimation);
				mllyt2_iv.startAnimation(mAnimation);
				mllyt2_tv.startAnimation(mAnimation);
				startActivity(AddressListAct.class, false);
				this.finish();
			}
			else if(v==mllyt3||v==mllyt3_iv||v==mllyt3_tv){
				mllyt3.startAnimation(mAnimation);
				mllyt3_iv.startAnimation(mAnimation);
				mllyt3_tv.startAnimation(mAnimation);
				startActivity(SideMenuAct.class, true);
				this.finish();
			}
		}
		catch(Exception ex){
		  this.showError(ex);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_mypopupwindow);
	}

	@Override
	protected void initView(){
		
		mllyt1=(LinearLayout)findViewById(R.id.popupwindowview_llyt1);
		mllyt1_iv=(ImageView)findViewById(R.id.popupwindowview_llyt1_iv);
		mllyt1_tv=(TextView)findViewById(R.id.popupwindowview_llyt1_tv);
		
		mllyt2=(LinearLayout)findViewById(R.id.popupwindowview_llyt2);
		mllyt2_iv=(ImageView)findViewById(R.id.popupwindowview_llyt2_iv);
		mllyt2_tv=(TextView)findViewById(R.id.popupwindowview_llyt2_tv);
		
		mllyt3=(LinearLayout)findViewById(R.id.popupwindowview_llyt3);
		mllyt3_iv=(ImageView)findViewById(R.id.popupwindowview_llyt3_iv);
		mllyt3_tv=(TextView)findViewById(R.id.popupwindowview_llyt3_tv);
		
		mllyt1.setOnClickListener(this);
		mllyt1_iv.setOnClickListener(this);
		mllyt1_tv.setOnClickListener(this);
		
		mllyt2.setOnClickListener(this);
		mllyt2_iv.setOnClickListener(this);
		mllyt2_tv.setOnClickListener(this);
		
		mllyt3.setOnClickListener(this);
		mllyt3_iv.setOnClickListener(this);
		mllyt3_tv.setOnClickListener(this);

	}
}
