/*
 * Settings screen with two switches, sound and vibrate, for new-message alerts. Each switch keeps
 * its half of a combined code in mSoundCall or mVibrateCall. On every change, the sum is written
 * to the conf key and mapped through callTypeOf into Configs.messageCallType. refreshSettings runs
 * once in onCreate and sets both fields and both switches from the stored value. Later changes
 * then combine with that stored state rather than with zero.
 */
package com.lorraria.juju;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.view.SlipButton;

public class MessageToastAct extends BaseAct implements View.OnClickListener {
	private TextView tvTitle;
	private Animation mAnimation;
	private View vBack;

	private SlipButton slipBtnSound;
	private SlipButton slipBtnVibrate;

	/**
	 * Conf key read by refreshSettings and written by both switch listeners.
	 */
	private final String mMessageCallTypeName = "Message_Call";
	/**
	 * Either 0 or the SoundOnly value; added to mVibrateCall to form the stored code.
	 */
	private short mSoundCall = 0;
	/**
	 * Either 0 or the VibrateOnly value.
	 */
	private short mVibrateCall = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

			// Calls setChecked on both switches, so they must already have been found by initView.
			refreshSettings();

		} catch (Exception ex) {
			showError(ex);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_message_toast);
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);

		slipBtnSound = (SlipButton) findViewById(R.id.messagetoast_sp_sound);
		slipBtnVibrate = (SlipButton) findViewById(R.id.messagetoast_sp_vibrate);

		tvTitle.setText("新消息提醒");

		vBack.setOnClickListener(this);

		slipBtnSound
				.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {
					@Override
					public void OnChanged(boolean CheckState) {
						try {
							if (CheckState) {
								mSoundCall = Enums.MessageCallType.SoundOnly
										.getValue();
							} else {
								mSoundCall = 0;
							}

							// Sum of both halves, which is 0 when both switches are off.
							short newMessageCallType = (short) (mSoundCall + mVibrateCall);
							// Deletes the old entry, then writes the new code under the same key.
							ConfHelper.deleteKey(mMessageCallTypeName);
							ConfHelper.writeConf(mMessageCallTypeName,
									String.valueOf(newMessageCallType));
							Configs.messageCallType = callTypeOf(newMessageCallType);
						} catch (Exception ex) {
							showError(ex);
						}
					}
				});

		slipBtnVibrate
				.SetOnChangedListener(new SlipButton.SlipButtonChangeListener() {
					@Override
					public void OnChanged(boolean CheckState) {
						try {
							if (CheckState) {
								mVibrateCall = Enums.MessageCallType.VibrateOnly
										.getValue();
							} else {
								mVibrateCall = 0;
							}

							// Same steps as the sound listener, so whichever switch changes, the
							// stored code reflects both switches.
							short newMessageCallType = (short) (mSoundCall + mVibrateCall);
							ConfHelper.deleteKey(mMessageCallTypeName);
							ConfHelper.writeConf(mMessageCallTypeName,
									String.valueOf(newMessageCallType));
							Configs.messageCallType = callTypeOf(newMessageCallType);
						} catch (Exception ex) {
							showError(ex);
						}
					}
				});
	}

	/**
	 * The mode Configs reads from a stored value at start: 1, 2 or 3, and SoundOnly for any other.
	 */
	private static Enums.MessageCallType callTypeOf(short value) {
		for (Enums.MessageCallType type : Enums.MessageCallType.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		return Enums.MessageCallType.SoundOnly;
	}

	private void refreshSettings() {
		String mMessageCallTypeValue = ConfHelper
				.readConfValue(mMessageCallTypeName);
		short mMessageCallType = Utils.getShort(mMessageCallTypeValue);

		// A stored value that matches none of the three codes leaves both fields at 0, and neither
		// switch is set here.
		if (mMessageCallType == Enums.MessageCallType.SoundOnly.getValue()) {
			mSoundCall = Enums.MessageCallType.SoundOnly.getValue();
			slipBtnSound.setChecked(true);
			slipBtnVibrate.setChecked(false);
		} else if (mMessageCallType == Enums.MessageCallType.VibrateOnly
				.getValue()) {
			mVibrateCall = Enums.MessageCallType.VibrateOnly.getValue();
			slipBtnSound.setChecked(false);
			slipBtnVibrate.setChecked(true);
		} else if (mMessageCallType == Enums.MessageCallType.SoundAndVibrate
				.getValue()) {
			// Both on: each field gets its own single-mode value, the same values the listeners
			// hold after both switches are turned on.
			mSoundCall = Enums.MessageCallType.SoundOnly.getValue();
			mVibrateCall = Enums.MessageCallType.VibrateOnly.getValue();
			slipBtnSound.setChecked(true);
			slipBtnVibrate.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Every clicked view plays the fade animation, but only the back view closes the
			// screen.
			v.startAnimation(mAnimation);

			if (v == vBack) {
				finish();
			}
		} catch (Exception ex) {
			showError(ex);
		}
	}
}
