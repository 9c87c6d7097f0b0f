/*
 * Chat screen activity. On create it starts IMService with the logged-in account and password. It
 * listens for "com.lorraria.juju.IM" broadcasts and adds their JSON "msgContent" as incoming
 * bubbles. It sends typed text through HttpSendMessage, adding it as an outgoing bubble only when
 * the reply's "code" is "1". chatList is the state shared by the ListView adapter and every
 * message path, and each add is followed by notifyDataSetChanged. An emoji panel of five GridView
 * pages in a ViewPager inserts ImageSpans into the input, and the 21st cell of each page deletes
 * instead.
 */
package com.lorraria.juju;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.xmpp.SendMsgDelegate;
import com.lorraria.juju.xmpp.impl.HttpSendMessage;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 * */

public class ChatAct extends BaseAct implements View.OnClickListener{

	private ListView listView;// ListView
	private EditText input;// 输入的字
	private String juhuiAccount;
	private String receiverAccount;// 接收者的账号
	private List<ChatContent> chatList;// ChatContent的集合
	private MyListViewAdapter chatAdapter;// ListView的适配器
	private TextView tvTitle;// 标题布局
	private Button sendBtn;// 发送
	private LinearLayout llyt;
	private View vBack;// 返回
	private ImageButton setmode;// 设置模式
	private Button presssay;// 按住说话
	private ImageButton biaoqing;// 表情按钮
	private ViewPager vp;// 表情ViewPager
	/**
	 * Filled in the same loop as bitmaps, with underscores turned into colons, so smiley_0 is
	 * stored as smiley:0; this colon name is the text that stays in the input behind the image.
	 */
	private ArrayList<String> alImgName;// 存储表情图片名称 smiley_0
	private ArrayList<Bitmap> bitmaps;// 存储表情图片 0
	private GridView gridview1, gridview2, gridview3, gridview4, gridview5;// 表情GridView：20*5
	private ArrayList<View> pages;// 把表情GridView添加进去，作为ViewPager适配器的参数
	/**
	 * Each entry is {caret after the insert, inserted length, global emoji index}, added in
	 * insertBiaoQing and removed by panduanBiaoQing when the caret matches its first value.
	 */
	private ArrayList<int[]> positionBiaoQing;// 每个表情的位置
	private Bitmap deleteBitmap;

	private Animation mAnimation;// 动画
	private LinearLayout llytIndex;// 表情索引
	private ImageView ivIndex1, ivIndex2, ivIndex3, ivIndex4, ivIndex5;// 表情索引
	private String type;
	private String username;
	private RelativeLayout.LayoutParams layoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The explicit intent carries the account and password the service needs; onDestroy stops
		// the same service class.
		Intent intent = new Intent();
		// 获取用户登录的Application对象
		MyApplicationMember app = (MyApplicationMember) MyApplicationMember.class.cast(getApplication());

		intent.setClass(this, IMService.class);
		intent.putExtra("juhuiAccount", app.getJuhuiAccount());
		intent.putExtra("juhuiPassword", ((MyApplicationMember) getApplication()).loginInfo.Password);
		startService(intent);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any failure while parsing the "IM" extra is printed and swallowed, so a malformed
			// broadcast adds no bubble.
			String message = intent.getStringExtra("IM");
			System.out.println(message);
			try {
				getMessageFromJava(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void getMessageFromXmpp(String message) throws UnsupportedEncodingException {
		ChatContent chatContent = new ChatContent();
		// The message arrives URL-encoded, so it is decoded as UTF-8 before being shown as an
		// incoming bubble.
		String decode = URLDecoder.decode(message, "utf-8");
		chatContent.setContent(decode);
		chatContent.setComeMessage(true);
		chatList.add(chatContent);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(listView.getBottom());// 设置定位的位置
	}

	public void getMessageFromJava(String message) throws Exception {
		ChatContent chatContent = new ChatContent();
		// The broadcast body must be a JSON object with a "msgContent" key; a missing key throws
		// JSONException, which the receiver catches.
		JSONObject jsonObject = new JSONObject(message);
		String str = jsonObject.getString("msgContent");
		chatContent.setContent(str);
		chatContent.setComeMessage(true);
		chatList.add(chatContent);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(listView.getBottom());// 设置定位的位置
	}

	@Override
	protected void setContentViewId() {
		// chatList is created here because initView later builds chatAdapter over this same list.
		chatList = new ArrayList<ChatContent>();

		Intent intent = getIntent();
		// The activity must be started with extras, or getExtras() returns null here; type later
		// chooses which send branch onClick takes.
		receiverAccount = intent.getExtras().getString("juhuiAccount");
		type = intent.getExtras().getString("type");
		juhuiAccount = ((MyApplicationMember) getApplication()).getJuhuiAccount();
		String message = intent.getExtras().getString("message");
		// An optional "message" extra seeds the list with one incoming bubble, so a chat opened
		// with a pending message shows it at once.
		if (message != null) {
			ChatContent chatContent = new ChatContent();
			chatContent.setContent(message);
			chatContent.setComeMessage(true);
			chatList.add(chatContent);
		}

		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		setContentView(R.layout.activity_chat);
	}

	@Override
	protected void initView() {
		// 注册广播接收者
		IntentFilter inFilter = new IntentFilter(
				"com.lorraria.juju.IM");
		// Only senders holding the permission named by Manifest.permission.BROADCAST reach this
		// receiver; onDestroy unregisters it.
		registerReceiver(mBroadcastReceiver, inFilter, Manifest.permission.BROADCAST, null);

		llytIndex = (LinearLayout) findViewById(R.id.biaoqing_llyt_index);
		ivIndex1 = (ImageView) findViewById(R.id.biaoqing_iv_index1);
		ivIndex2 = (ImageView) findViewById(R.id.biaoqing_iv_index2);
		ivIndex3 = (ImageView) findViewById(R.id.biaoqing_iv_index3);
		ivIndex4 = (ImageView) findViewById(R.id.biaoqing_iv_index4);
		ivIndex5 = (ImageView) findViewById(R.id.biaoqing_iv_index5);

		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);

		sendBtn = (Button) findViewById(R.id.send);
		setmode = (ImageButton) findViewById(R.id.btn_luyin);
		input = (EditText) findViewById(R.id.edittext);
		presssay = (Button) findViewById(R.id.presssay);
		biaoqing = (ImageButton) findViewById(R.id.biaoqing);
		listView = (ListView) findViewById(R.id.listview);
		vp = (ViewPager) findViewById(R.id.viewpager);
		llyt = (LinearLayout) findViewById(R.id.linearlayout);

		// 找布局，往GridView中添加表情
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because each grid becomes a page handed to MyPagerAdapter.
		gridview1 = (GridView) li.inflate(R.layout.biaoqingone, null);
		gridview2 = (GridView) li.inflate(R.layout.biaoqingtwo, null);
		gridview3 = (GridView) li.inflate(R.layout.biaoqingthree, null);
		gridview4 = (GridView) li.inflate(R.layout.biaoqingfour, null);
		gridview5 = (GridView) li.inflate(R.layout.biaoqingfive, null);

		tvTitle.setText("聊天");
		pages = new ArrayList<View>();
		pages.add(gridview1);
		pages.add(gridview2);
		pages.add(gridview3);
		pages.add(gridview4);
		pages.add(gridview5);
		// 添加表情
		initBiaoQing();
		// 给GridView添加适配器
		deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.del_btn_nor);
		// Each adapter gets the whole bitmaps list plus its page number 1 to 5. The click handlers
		// map page n's cell k to global index (n-1)*20+k.
		MyBiaoQingAdapter biaoQingAdapter1 = new MyBiaoQingAdapter(this, bitmaps, 1, deleteBitmap);
		MyBiaoQingAdapter biaoQingAdapter2 = new MyBiaoQingAdapter(this, bitmaps, 2, deleteBitmap);
		MyBiaoQingAdapter biaoQingAdapter3 = new MyBiaoQingAdapter(this, bitmaps, 3, deleteBitmap);
		MyBiaoQingAdapter biaoQingAdapter4 = new MyBiaoQingAdapter(this, bitmaps, 4, deleteBitmap);
		MyBiaoQingAdapter biaoQingAdapter5 = new MyBiaoQingAdapter(this, bitmaps, 5, deleteBitmap);
		gridview1.setAdapter(biaoQingAdapter1);
		gridview2.setAdapter(biaoQingAdapter2);
		gridview3.setAdapter(biaoQingAdapter3);
		gridview4.setAdapter(biaoQingAdapter4);
		gridview5.setAdapter(biaoQingAdapter5);

		MyPagerAdapter pagerAdapter = new MyPagerAdapter(this, pages);
		vp.setAdapter(pagerAdapter);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page indexes 0 to 4 light exactly one of the five dots; any other index leaves
				// the dots unchanged.
				switch (arg0) {
				case 0:
					ivIndex1.setImageResource(R.drawable.biaoqing_point_select);
					ivIndex2.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex3.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex4.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex5.setImageResource(R.drawable.biaoqing_point_unselect);
					break;
				case 1:
					ivIndex1.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex2.setImageResource(R.drawable.biaoqing_point_select);
					ivIndex3.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex4.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex5.setImageResource(R.drawable.biaoqing_point_unselect);
					break;
				case 2:
					ivIndex1.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex2.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex3.setImageResource(R.drawable.biaoqing_point_select);
					ivIndex4.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex5.setImageResource(R.drawable.biaoqing_point_unselect);
					break;
				case 3:
					ivIndex1.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex2.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex3.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex4.setImageResource(R.drawable.biaoqing_point_select);
					ivIndex5.setImageResource(R.drawable.biaoqing_point_unselect);
					break;
				case 4:
					ivIndex1.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex2.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex3.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex4.setImageResource(R.drawable.biaoqing_point_unselect);
					ivIndex5.setImageResource(R.drawable.biaoqing_point_select);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		sendBtn.setOnClickListener(this);
		biaoqing.setOnClickListener(this);
		vBack.setOnClickListener(this);

		// 给每个表情添加Click点击事件
		initBiaoQingItemClick();

		chatAdapter = new MyListViewAdapter(this, chatList);
		// Removing the divider lets the chat bubbles sit without lines between them.
		listView.setDivider(null);// 设置分隔线空
		listView.setAdapter(chatAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 给每个表情添加Click点击事件
	public void initBiaoQingItemClick() {
		// Cells 0 to 19 of each page insert an emoji and cell 20 deletes. The page offsets are 0,
		// 20, 40, 60 and 80, so cell 5 on the third page inserts index 45.
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if (arg2 != 20) {
					String str = input.getText().toString();
					String imgName = alImgName.get(arg2);
					Bitmap bitmap = bitmaps.get(arg2);
					insertBiaoQing(imgName, bitmap, arg2);
				} else {
					deleteBiaoQing();
				}
			}
		});

		gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 != 20) {
					String str = input.getText().toString();
					String imgName = alImgName.get(arg2 + 20);
					Bitmap bitmap = bitmaps.get(arg2 + 20);
					insertBiaoQing(imgName, bitmap, arg2 + 20);
				} else {
					deleteBiaoQing();
				}

			}
		});

		gridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 != 20) {
					String str = input.getText().toString();
					String imgName = alImgName.get(arg2 + 40);
					Bitmap bitmap = bitmaps.get(arg2 + 40);
					insertBiaoQing(imgName, bitmap, arg2 + 40);
				} else {
					deleteBiaoQing();
				}
			}
		});

		gridview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 != 20) {
					String str = input.getText().toString();
					String imgName = alImgName.get(arg2 + 60);
					Bitmap bitmap = bitmaps.get(arg2 + 60);
					insertBiaoQing(imgName, bitmap, arg2 + 60);
				} else {
					deleteBiaoQing();
				}
			}
		});

		gridview5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 != 20) {
					String str = input.getText().toString();
					String imgName = alImgName.get(arg2 + 80);
					Bitmap bitmap = bitmaps.get(arg2 + 80);
					insertBiaoQing(imgName, bitmap, arg2 + 80);
				} else {
					deleteBiaoQing();
				}
			}
		});

	}

	// 初始化：获取表情
	public void initBiaoQing() {
		bitmaps = new ArrayList<Bitmap>();// 存放图标
		alImgName = new ArrayList<String>();// 存放图标名称
		positionBiaoQing = new ArrayList<int[]>();
		// The smiley list order, and so which image each grid cell shows, follows the field order
		// returned by getDeclaredFields.
		Class<R.drawable> classes = R.drawable.class;
		Field[] fields = classes.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().contains("smiley_")) {
				String fieldName = fields[i].getName().replace('_', ':');
				alImgName.add(fieldName);
				try {
					// R.drawable fields are static, so getInt ignores the instance argument. If a
					// lookup throws, the name is already added but no bitmap is, and the two lists
					// drift apart.
					int resourceId = fields[i].getInt(R.class.newInstance());
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
					bitmaps.add(bitmap);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 录入表情
	public void insertBiaoQing(String imgName, Bitmap bitmap, int location) {
		// The ImageSpan covers the whole colon name, so the input shows a picture while
		// getText().toString() still holds text such as "smiley:3", which is what gets sent.
		SpannableString spannableString = new SpannableString(imgName);
		ImageSpan span = new ImageSpan(this, bitmap);
		spannableString.setSpan(span, 0, imgName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Editable et = input.getText();
		int index = input.getSelectionStart();
		// The span is inserted at the caret, then the text is set back and the caret moved past
		// it. With the caret at 4 and "smiley:3" (8 chars), the caret ends at 12 and {12, 8, 3} is
		// recorded.
		et.insert(index, spannableString);
		input.setText(et);
		input.setSelection(spannableString.length() + index);
		int[] biaoQingPosition = { spannableString.length() + index, spannableString.length(), location };
		positionBiaoQing.add(biaoQingPosition);
	}

	// 删除表情：校正索引
	public void deleteBiaoQing() {
		// Only getSelectionStart is used, so a selected range is not removed as a whole. At
		// position 0 nothing happens.
		Editable et = input.getText();
		int index = input.getSelectionStart();
		if (index != 0) {
			int isBiaoQing = panduanBiaoQing(index);
			// 0 means no emoji ends at the caret, so one character is removed; otherwise the whole
			// span length is removed at once.
			if (isBiaoQing == 0) {
				et.delete(index - 1, index);
				input.setText(et);
				input.setSelection(index - 1);
			} else {
				et.delete(index - isBiaoQing, index);
				input.setText(et);
				input.setSelection(index - isBiaoQing);
			}
		}
	}

	// 根据偏移量，判断删除的表情有多长
	public int panduanBiaoQing(int i) {
		// Only the first record whose end matches the caret is dropped. The break is needed
		// because removing from the list while the for-each loop goes on would throw
		// ConcurrentModificationException.
		for (int biaoQingPosition[] : positionBiaoQing) {
			if (biaoQingPosition[0] == i) {
				positionBiaoQing.remove(biaoQingPosition);
				break;
			}
		}
		Editable et = input.getText();
		// The length comes from the live spans rather than positionBiaoQing, so records shifted by
		// earlier edits do not change the result. For "hi" then "smiley:3" with the caret at 10,
		// the span covers 2 to 10 and 8 is returned.
		for (ImageSpan span : et.getSpans(i - 1, i, ImageSpan.class)) {
			if (et.getSpanEnd(span) == i) {
				return i - et.getSpanStart(span);
			}
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		// Every clicked view plays the shared alpha animation before its action.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
			System.gc();
		} else if (v == biaoqing) {
			// Hiding the panel sets ALIGN_PARENT_BOTTOM on the input bar, since -1 counts as true.
			// Showing it clears the rule with 0, so the bar is placed by the layout's other rules.
			if (vp.getVisibility() == View.VISIBLE) {
				vp.setVisibility(View.GONE);
				llytIndex.setVisibility(View.GONE);
				layoutParams = (android.widget.RelativeLayout.LayoutParams) llyt.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			} else {
				listView.setSelection(listView.getBottom());
				vp.setVisibility(View.VISIBLE);
				llytIndex.setVisibility(View.VISIBLE);
				// llyt通过更新自己的布局，来重新定位控件的位置
				layoutParams = (android.widget.RelativeLayout.LayoutParams) llyt.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			}
		} else if (v == sendBtn) {
			final String content = input.getText().toString();// 获取输入框中的文字
			// Input that is empty after trimming is never sent. Only type "0" and "1" send, and
			// they differ only in the fourth string passed to sendMsg.
			if (!content.trim().equals("")) {// 去除空格后，判断内容是否为空
				if (type.equals("0")) {
					if (!input.getText().toString().equals("")) {

						HttpSendMessage.getInstance().sendMsg(new SendMsgDelegate() {

							@Override
							public void msgSendProcess(Object... result) {
							}

							@Override
							public void msgSendHandler(String result) {
								// A bubble is added and the input cleared only for a non-empty
								// JSON reply whose "code" is "1". A missing code, bad JSON, or any
								// other reply shows the failure toast and keeps the text.
								if (!Utils.isEmpty(result) && Utils.isJson(result)) {
									try {
										JSONObject obj = new JSONObject(result);
										JSONObject objX = obj;
										if (objX.getString("code").equals("1")) {
											ChatContent chatContent = new ChatContent();// 聊天内容对象
											chatContent.setComeMessage(false);// 是否是接收者的消息
											// content was captured when send was pressed, so the
											// bubble shows that text even if the input changed
											// while the request was pending.
											chatContent.setContent(content);// 设置聊天内容
											chatList.add(chatContent);// 添加聊天内容
											chatAdapter.notifyDataSetChanged();// 适配器刷新
											listView.setSelection(listView.getBottom());// 设置定位的位置
											input.setText("");// 发送后清空输入框
										} else {
											Toast.makeText(ChatAct.this, "发送失败", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(ChatAct.this, "发送失败", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(ChatAct.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
							}
						}, content, juhuiAccount, receiverAccount, "2", "1");
						
					}
				} else if (type.equals("1")) {
					if (!input.getText().toString().equals("")) {

						HttpSendMessage.getInstance().sendMsg(new SendMsgDelegate() {

							@Override
							public void msgSendProcess(Object... result) {
							}

							@Override
							public void msgSendHandler(String result) {
								if (!Utils.isEmpty(result) && Utils.isJson(result)) {
									try {
										JSONObject obj = new JSONObject(result);
										JSONObject objX = obj;
										if (objX.getString("code").equals("1")) {
											ChatContent chatContent = new ChatContent();// 聊天内容对象
											chatContent.setComeMessage(false);// 是否是接收者的消息
											chatContent.setContent(content);// 设置聊天内容
											chatList.add(chatContent);// 添加聊天内容
											chatAdapter.notifyDataSetChanged();// 适配器刷新
											listView.setSelection(listView.getBottom());// 设置定位的位置
											input.setText("");// 发送后清空输入框
										} else {
											Toast.makeText(ChatAct.this, "发送失败", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(ChatAct.this, "发送失败", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(ChatAct.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
							}
						}, content, juhuiAccount, receiverAccount, "1", "1");
					}
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before teardown so no broadcast reaches a destroyed
		// activity, then the IM service started in onCreate is stopped.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
		Intent intent = new Intent();
		intent.setClass(this, IMService.class);
		stopService(intent);
	}

	private void sendMessage(String message, String Froms, String Toss) throws Exception {
		MyApplicationMember app = (MyApplicationMember) getApplication();
		XMPPConnection xmppConnection = app.getIMConnection();
		ChatManager chatManager = xmppConnection.getChatManager();
		// Opens a Smack chat with receiverAccount on a fixed server host and sends the text
		// directly. The null listener means replies are not handled here.
		Chat newChat = chatManager.createChat(receiverAccount + "@203.0.113.10", null);
		newChat.sendMessage(message);
	}
}
