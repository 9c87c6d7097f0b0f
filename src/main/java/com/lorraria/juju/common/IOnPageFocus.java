package com.lorraria.juju.common;

/**
 * 描述:页面获得焦点时执行指定操作<br>
 */

public interface IOnPageFocus {
	/**
	 * 描述: 当页面被选中时调用<br>
	 */
	void onFocus();
}
