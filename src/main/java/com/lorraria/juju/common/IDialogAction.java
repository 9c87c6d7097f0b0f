/*
 * Callback that MyCustomDialog runs when one of its buttons is clicked, just before it cancels
 * itself.
 */
package com.lorraria.juju.common;

/**
 * 描述: 作为showDialog方法的一个参数，执行dialog按钮点击时的回调函数<br>
 */

public interface IDialogAction {
	public abstract void action();
}
