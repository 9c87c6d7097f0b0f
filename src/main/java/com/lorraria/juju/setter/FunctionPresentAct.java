/*
 * Shows a static function presentation layout whose only handled control is the back view, which
 * closes the screen.
 */
package com.lorraria.juju.setter;

import android.view.View;

import com.lorraria.juju.R;
import com.lorraria.juju.common.BaseAct;

public class FunctionPresentAct extends BaseAct implements View.OnClickListener{
	
	private View vback = null;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.settingfunctionpresent);
		
	}

	@Override
	protected void initView() {
		// Needs the layout from setContentViewId already set, or this lookup returns null.
		vback = findViewById(R.id.vback);
		vback.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v == vback){
			finish();
		}
		
	}

}
