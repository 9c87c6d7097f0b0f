/*
 * Copies vote item names into labels; only indexes 0 to 2 are read, so both arrays need at least
 * three entries.
 */
package com.lorraria.juju.actions;

import android.widget.TextView;

public class ActionVoteResult {
	
	public void initActionVoteResult(TextView[] tvVoteItemNames,TextView[] tvVoteItemRate,TextView[] tvVoteItemsCountPercent,String[] voteItemNameArray,int[] voteItemCountArray) {
		tvVoteItemNames[0].setText(voteItemNameArray[0]);
		tvVoteItemNames[1].setText(voteItemNameArray[1]);
		tvVoteItemNames[2].setText(voteItemNameArray[2]);
	}
	
}
