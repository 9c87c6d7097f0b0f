/*
 * Callback pair through which async tasks report a result object or a failure payload.
 */
package com.lorraria.juju.pojo.utils;

/**
 * 异步执行结果回调
 */
public interface ExecuteResultListener {
	public void success(Object result);

	public void failure(Object result);
}
