/*
 * Shows the activity_action_special1 layout with no view setup, and answers each tab change with a
 * short "ActTest1" toast; an error during creation goes to showError.
 */
package com.lorraria.juju.actions;

import android.os.Bundle;

import com.lorraria.juju.R;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.OnMyTabChangeListener;

public class ActTest1 extends BaseAct implements OnMyTabChangeListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
		}
		catch (Exception e)
		{
			showError(e);
		}
	}

	@Override
	protected void setContentViewId()
	{
		setContentView(R.layout.activity_action_special1);
	}

	@Override
	protected void initView()
	{

	}

	/**
	 * Called through OnMyTabChangeListener each time the tab changes.
	 */
	@Override
	public void tabChanged()
	{
		showToast("ActTest1", false);
	}
}
