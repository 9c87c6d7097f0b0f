/*
 * Mirrors onActivityResult's signature so a host can forward the three arguments unchanged.
 */
package com.lorraria.juju.common;

import android.content.Intent;

/**
 * Tab宿主Activity把onActivityResult转给实现此接口的子Activity
 */
public interface OnTabActivityResultListener {
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
