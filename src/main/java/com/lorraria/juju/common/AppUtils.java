/*
 * Vibrates the device for 50 ms when the static flag is on and a context is given, and otherwise
 * does nothing.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.os.Vibrator;

public class AppUtils {
	
	/**
	 * 振动器
	 */
	private static  boolean m_enableVibrator = true;
	public static void vibrate(Context context){
		if(m_enableVibrator&&context!=null){
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
		}
	}

}
