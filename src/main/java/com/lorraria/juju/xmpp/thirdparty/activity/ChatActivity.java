package com.lorraria.juju.xmpp.thirdparty.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.ChatContent;
import com.lorraria.juju.MyListViewAdapter;
import com.lorraria.juju.R;
import com.lorraria.juju.circles.CircleMemberManager;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleMemberResult;
import com.lorraria.juju.pojo.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信聊天界面：单聊(chatType 1，对方的聚会号在"juhuiAccount"，昵称在"username")和圈子群聊
 * (chatType 2，环信群组id在"groupId")。显示会话记录，发送输入的文字，打开期间收到的消息即时显示并标为已读
 */
public class ChatActivity extends BaseAct implements View.OnClickListener, EMMessageListener {

	private ListView listView;
	private EditText input;
	private View vBack, sendBtn;
	private Animation mAnimation;
	private List<ChatContent> chatList;
	private MyListViewAdapter chatAdapter;
	private boolean isGroup;
	/** 单聊为对方的聚会号，群聊为环信群组id；也是会话的id */
	private String toChatId;
	private String myAccount;
	private EMConversation conversation;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_chat);
		Bundle bundle = getIntent().getExtras();
		isGroup = bundle.getInt("chatType", 1) == 2;
		toChatId = bundle.getString(isGroup ? "groupId" : "juhuiAccount");
		myAccount = ((MyApplicationMember) getApplication()).getJuhuiAccount();
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
	}

	@Override
	protected void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		listView = (ListView) findViewById(R.id.listview);
		input = (EditText) findViewById(R.id.edittext);
		sendBtn = findViewById(R.id.send);
		// 只发文字：语音和表情按钮不用
		findViewById(R.id.btn_luyin).setVisibility(View.GONE);
		findViewById(R.id.biaoqing).setVisibility(View.GONE);
		vBack.setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		if (isGroup) {
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatId);
			tvTitle.setText(group == null ? "群聊" : group.getGroupName());
		} else {
			tvTitle.setText(getIntent().getStringExtra("username"));
		}

		// 会话记录，打开即为已读
		chatList = new ArrayList<ChatContent>();
		conversation = EMChatManager.getInstance().getConversation(toChatId);
		for (EMMessage message : conversation.getAllMessages()) {
			addMessage(message);
		}
		conversation.resetUnreadMsgCount();
		chatAdapter = new MyListViewAdapter(this, chatList);
		listView.setDivider(null);
		listView.setAdapter(chatAdapter);
		listView.setSelection(chatList.size() - 1);
		EMChatManager.getInstance().addMessageListener(this);
	}

	private void addMessage(EMMessage message) {
		ChatContent chatContent = new ChatContent();
		chatContent.setComeMessage(!message.getFrom().equals(myAccount));
		chatContent.setContent(message.getText());
		// 群聊里收到的消息带上发送者：圈子成员(CircleMemberManager，按聚会号)的名字，不知道时用聚会号
		if (isGroup && chatContent.isComeMessage()) {
			CircleMemberResult member = CircleMemberManager.getInstance(this).getMemberMap()
					.get(message.getFrom());
			chatContent.setContent((member == null ? message.getFrom() : member.userName) + "："
					+ message.getText());
		}
		chatList.add(chatContent);
	}

	/** 收到新消息(可能在其他线程)：属于本会话的显示出来并标为已读 */
	@Override
	public void onMessageReceived(final EMMessage message) {
		boolean isMine = isGroup ? message.getChatType() == EMMessage.ChatType.GroupChat
				&& toChatId.equals(message.getTo()) : message.getChatType() == EMMessage.ChatType.Chat
				&& toChatId.equals(message.getFrom());
		if (isMine) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addMessage(message);
					conversation.resetUnreadMsgCount();
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(chatList.size() - 1);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == sendBtn) {
			String content = input.getText().toString();
			if (content.trim().isEmpty()) {
				return;
			}
			EMMessage message = EMMessage.createTxtSendMessage(content, toChatId);
			if (isGroup) {
				message.setChatType(EMMessage.ChatType.GroupChat);
			}
			try {
				EMChatManager.getInstance().sendMessage(message);
				addMessage(message);
				chatAdapter.notifyDataSetChanged();
				listView.setSelection(chatList.size() - 1);
				input.setText("");
			} catch (EaseMobException e) {
				LogHelper.log(e.getMessage(), e);
				showToast("发送失败：" + e.getMessage(), true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(this);
		super.onDestroy();
	}
}
