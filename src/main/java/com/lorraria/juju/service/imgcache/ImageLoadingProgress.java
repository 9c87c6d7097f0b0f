/*
 * Receives the bytes loaded so far and the expected total after each chunk is read.
 */
package com.lorraria.juju.service.imgcache;

/**
 * 图片下载进度回调，在下载线程中调用；total为服务器给出的长度，未知时为-1
 */
public interface ImageLoadingProgress {
	public void onProgress(long loaded, long total);
}
