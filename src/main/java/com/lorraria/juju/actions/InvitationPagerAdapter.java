package com.lorraria.juju.actions;

import android.widget.ListView;

import com.lorraria.juju.FindPagerAdapter;

import java.util.List;

/**
 * Pager over the invitation lists of ActionInvitationAct: page i is the i-th list.
 */
public class InvitationPagerAdapter extends FindPagerAdapter {

	public InvitationPagerAdapter(List<ListView> lists) {
		super(lists);
	}
}
