/*
 * Shows a single location on a Baidu map with a back button. The coordinates arrive as string
 * extras and are stored in setContentViewId. initView then builds the map and reads them, so it
 * depends on that earlier step having run. Clicking back plays an alpha animation and closes the
 * screen.
 */
package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lorraria.juju.R;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;

public class ActionDetailMapAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;
	private View vBack;
	private Animation mAnimation;
	private String longitude, latitude;
	private MapView mMapView;
	private BaiduMap map;
	private LinearLayout llytMap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The Baidu SDK has to be initialized before any MapView is created, so this runs ahead of
		// super.onCreate.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_map);
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so this screen expects an intent with both keys
		// set.
		longitude = intent.getExtras().getString("longitude");
		latitude = intent.getExtras().getString("latitude");
		mAnimation=AnimationHelper.getNormalAlphaAnimation(this);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		
		
		llytMap = (LinearLayout) findViewById(R.id.actiondetail_llyt_map);
		BaiduMapOptions options = new BaiduMapOptions();
		// The MapView is built in code from these options and added to llytMap, so the built-in
		// zoom buttons stay hidden.
		options.zoomControlsEnabled(false);
		mMapView = new MapView(this, options);
		llytMap.addView(mMapView);
		map = mMapView.getMap();
		// Zoom is set first. The later newLatLng update moves only the centre and keeps zoom level
		// 18.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
		map.setMapStatus(msu);
		// An empty string for either coordinate skips centring and the marker, leaving the map
		// zoomed but unmoved.
		if (!"".equals(latitude) && !"".equals(longitude)) {
			LatLng point = new LatLng(Float.parseFloat(latitude),
					Float.parseFloat(longitude));
			// Clearing removes any earlier overlays, so only this one poi marker remains.
			map.clear();
			msu = MapStatusUpdateFactory.newLatLng(point);
			map.setMapStatus(msu);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.poi);
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			map.addOverlay(option);
		}
		tvTitle.setText("活动详情");
		vBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The fade plays on whichever view was clicked. Only vBack is registered in this class.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		}
	}

}
