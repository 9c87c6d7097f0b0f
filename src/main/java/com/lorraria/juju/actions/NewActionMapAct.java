/*
 * Lets the user pick a place on a Baidu map and returns it to the caller through setResult. Typing
 * in the EditText requests suggestions, which fill the ListView; picking one forward-geocodes the
 * text. Tapping the map places the marker directly. Both routes clear the map, drop a single
 * marker, store latitude and longitude, and request a reverse geocode. The reverse-geocode
 * callback builds mAddress and opens PositionPickDialog, whose confirm adds the coordinates to its
 * bundle and finishes with RESULT_OK. A LocationClient started in initView keeps the map following
 * the device's own position.
 */
package com.lorraria.juju.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.lorraria.juju.R;
import com.lorraria.juju.common.BaseAct;

public class NewActionMapAct extends BaseAct implements BDLocationListener,
		View.OnClickListener {
	private MapView mMapView;
	private BaiduMap map;
	private View vBack;
	private EditText et;
	private ListView lv;
	private GeoCoder mSearch;
	private TextView tvTitle;
	private LocationClient mLocationClient = null;
	private SuggestionSearch mSuggestionSearch;
	private LinearLayout llyt;
	/**
	 * The latitude and longitude of the last marked point, from a geocode result or a map tap; the
	 * confirm callback reads them as strings.
	 */
	private double longitude;
	private double latitude;
	/**
	 * The latest suggestion texts, in the same order as the list rows, so a row position indexes
	 * this array directly.
	 */
	private String[] arr;
	/**
	 * Built by the reverse-geocode callback and reused when a marker is tapped; it is null until
	 * the first reverse-geocode result arrives.
	 */
	private String mAddress;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_newactionmap);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact1_llyt_back);
		lv = (ListView) findViewById(R.id.lv);
		et = (EditText) findViewById(R.id.et);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		tvTitle.setText(getString(R.string.actionposition));
		llyt = (LinearLayout) findViewById(R.id.llyt);
		mSearch = GeoCoder.newInstance();
		mSuggestionSearch = SuggestionSearch.newInstance();
		vBack.setOnClickListener(this);
		// Each key event, down or up, shows the list and requests suggestions with the current
		// text as both keyword and city. Returning false lets the EditText still handle the key,
		// so typing is unaffected.
		et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (lv.getVisibility() == View.GONE) {
					lv.setVisibility(View.VISIBLE);
				}
				mSuggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(et.getText().toString()).city(
										et.getText().toString()));
				return false;
			}
		});
		OnGetSuggestionResultListener slistener = new OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult res) {
				// With no result or no suggestion list, a "no matching place" toast is shown and
				// the previous arr and list stay as they were.
				if (res == null || res.getAllSuggestions() == null) {
					Toast.makeText(NewActionMapAct.this, "未找到相关地点",
							Toast.LENGTH_SHORT).show();
					return;
				}
				arr = new String[res.getAllSuggestions().size()];
				for (int i = 0; i < res.getAllSuggestions().size(); i++) {
					SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) res
							.getAllSuggestions().get(i);
					// Each row is city, district and key joined with no separator; for example
					// "A", "B" and "C" give "ABC".
					arr[i] = info.city + info.district + info.key;
					// info中city表示城市；district表示区县，info中其他信息可查看API
					System.out.println(arr[i]);
				}

				// 第一步，创建数据适配器
				MapAdapter adapter = new MapAdapter(NewActionMapAct.this, arr);
				// 第二步，为列表框绑定数据源
				lv.setAdapter(adapter);
			}
		};

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// A chosen suggestion replaces the typed text and hides the list. That text is
				// then geocoded as both address and city, and the result arrives in
				// onGetGeoCodeResult.
				et.setText(arr[position]);
				parent.setVisibility(View.GONE);
				mSearch.geocode(new GeoCodeOption().address(et.getText()
						.toString()).city(et.getText().toString()));
			}
		});
		mSuggestionSearch.setOnGetSuggestionResultListener(slistener);
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// A failed or empty geocode is dropped silently, leaving the map and the stored
				// coordinates unchanged.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
				{ // 地图移动到该点
					MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(18.0f);
					map.setMapStatus(u1);
					LatLng point = new LatLng(result.getLocation().latitude,
							result.getLocation().longitude);
					// Clearing the map first keeps a single marker on it, the one for the newest
					// point.
					map.clear();
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(point);
					map.setMapStatus(u);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.poi);
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(point)
							.icon(bitmap);
					// 在地图上添加Marker，并显示
					map.addOverlay(option);

					// A reverse geocode of the same point supplies the structured address the
					// confirm dialog shows.
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(new LatLng(result.getLocation().latitude,
									result.getLocation().longitude)));
					latitude = result.getLocation().latitude;
					longitude = result.getLocation().longitude;
				}

			}

			// 反地理编码查询结果回调函数
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

				// Without address details no dialog opens, so the user sees the marker but has
				// nothing to confirm.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR
						|| result.getAddressDetail() == null) {
					return;
				}
				ReverseGeoCodeResult.AddressComponent add = result.getAddressDetail();
				// The city, district, street and street number are joined with no separators into
				// the detail line of the dialog.
				mAddress = add.city + add.district
						+ add.street + add.streetNumber;

				String cotnent = et.getText().toString();
				// On confirm, the caller receives four string extras: inputAddress and
				// detailAddress from the dialog, plus latitude and longitude added here.
				new PositionPickDialog().showDialog(NewActionMapAct.this,
						cotnent, mAddress, new onSelectedListener() {
							
							@Override
							public void onSeflected(Bundle bundle) {
								// String concatenation renders the double in decimal form, e.g.
								// 39.9 becomes "39.9".
								bundle.putString("latitude", latitude + "");
								bundle.putString("longitude", longitude + "");
								Intent intent = new Intent();
								intent.putExtras(bundle);
								NewActionMapAct.this.setResult(RESULT_OK,
										intent);

								
								finish();
							}
						});
			}
		};
		mSearch.setOnGetGeoCodeResultListener(listener);

		// The map view is created in code with its zoom controls turned off and placed inside
		// llyt; the map object is only available after this.
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		mMapView = new MapView(this, options);
		llyt.addView(mMapView);

		// 地图初始化
		map = mMapView.getMap();
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// While the suggestion list is showing, a tap only hides it. Otherwise the tap
				// follows the same marker and reverse-geocode path as a geocode result.
				if (lv.getVisibility() == View.VISIBLE) {
					lv.setVisibility(View.GONE);
				} else {

					MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(18.0f);
					map.setMapStatus(u1);
					LatLng point = new LatLng(latLng.latitude, latLng.longitude);
					map.clear();
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(point);
					map.setMapStatus(u);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.poi);
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions().position(point)
							.icon(bitmap);
					// 在地图上添加Marker，并显示
					map.addOverlay(option);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(new LatLng(latLng.latitude,
									latLng.longitude)));

					latitude = latLng.latitude;
					longitude = latLng.longitude;
				}
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Tapping the marker shows the confirm dialog again with the current text and the
				// last reverse-geocoded address.
				new PositionPickDialog().showDialog(NewActionMapAct.this, et
						.getText().toString(), mAddress, new onSelectedListener() {
					
					@Override
					public void onSeflected(Bundle bundle) {
						
					}
				});
				return false;
			}
		});

		// Location fixes are delivered to onReceiveLocation through this activity; requestLocation
		// asks for a fix right after start.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this);
		 
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The map SDK is initialized before super.onCreate, so it is ready before the base class's
		// creation steps run.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shutdown releases the location listener, both search objects and the map view created in
		// initView.
		mLocationClient.unRegisterLocationListener(this);
		mLocationClient.stop();
		mSearch.destroy();
		mSuggestionSearch.destroy();
		mMapView.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView follows the activity's resume and pause, as the map SDK requires.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Every fix resets the zoom to 18, enables the my-location layer and feeds it the fix's
		// accuracy radius and coordinates. FOLLOWING mode then keeps the map centred on the
		// device.
		MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(18.0f);
		map.setMapStatus(u1);
		map.setMyLocationEnabled(true);

		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(360)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();

		map.setMyLocationData(locData);

		MyLocationConfigeration config = new MyLocationConfigeration(
				MyLocationConfigeration.LocationMode.FOLLOWING, true, null);

		map.setMyLocationConfigeration(config);
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
		
	}

	@Override
	public void onClick(View v) {
		if (v == vBack) {
			finish();
		}

	}
	
	/**
	 * The callback PositionPickDialog calls with the bundle of chosen addresses.
	 */
	public interface onSelectedListener {
		void onSeflected(Bundle bundle);
	}
}
