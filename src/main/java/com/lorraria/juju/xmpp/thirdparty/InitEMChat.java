package com.lorraria.juju.xmpp.thirdparty;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.LogHelper;

/**
 * 环信聊天服务的初始化：Application启动时创建，主界面启动后开始接收新消息，并处理好友和圈子的邀请
 */
public class InitEMChat {
	private static InitEMChat mInitEMChat;
	private Context mContext;
	private boolean mMainInited = false;

	private InitEMChat(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized InitEMChat getInstance(Context context) {
		if (mInitEMChat == null) {
			mInitEMChat = new InitEMChat(context);
		}
		return mInitEMChat;
	}

	/**
	 * 主界面启动后调用：监听新消息，按"新消息提醒"的设置(Configs.messageCallType)响铃和/或震动
	 */
	public synchronized void initOnMain() {
		if (mMainInited) {
			return;
		}
		mMainInited = true;
		EMChatManager.getInstance().addMessageListener(new EMMessageListener() {
			@Override
			public void onMessageReceived(EMMessage message) {
				remind();
			}
		});
	}

	private void remind() {
		Enums.MessageCallType callType = Configs.messageCallType;
		if (callType != Enums.MessageCallType.VibrateOnly) {
			Ringtone ringtone = RingtoneManager.getRingtone(mContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
		if (callType != Enums.MessageCallType.SoundOnly) {
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(500);
			}
		}
	}

	/**
	 * 同意邀请：username不为空时同意该用户的好友邀请，groupId不为空时同意加入该群组(圈子)
	 */
	public void agreeOrCancelInvite(String username, String groupId) {
		try {
			if (username != null) {
				EMContactManager.getInstance().acceptInvitation(username);
			}
			if (groupId != null) {
				EMGroupManager.getInstance().acceptInvitation(groupId);
			}
		} catch (EaseMobException e) {
			LogHelper.log(e.getMessage(), e);
		}
	}
}
