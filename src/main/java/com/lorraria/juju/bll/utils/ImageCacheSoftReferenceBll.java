package com.lorraria.juju.bll.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.service.imgcache.copy.ImageCache;

import java.lang.ref.SoftReference;

/**
 * Static helpers forward to the ImageCache in the copy package. getBitmap uses one ImageCache per
 * instance, created on first use.
 */
public class ImageCacheSoftReferenceBll {

	private ImageCache mImageCache; 
		
	private ImageCache getImageCache(){
		if(mImageCache == null)
			mImageCache = new ImageCache(); 
		return mImageCache;
	}
	
	
	/**
	 * 获取网络图片，优先加载本地缓存 
	 * @param context
	 * @param url
	 * @return
	 */
	public static SoftReference<Bitmap> getLocalBitmap(Context context, String url){
		// The Bitmap behind a SoftReference can be collected, so callers must check get() for
		// null.
		SoftReference<Bitmap> result = ImageCache.getLocalBitmap(context,url);
		return result;
	}
	
	/**
	 * 获取网络图片，优先加载本地缓存
	 * @param context
	 * @param imgUrl
	 * @param imageView
	 */
	public static void bindBitmapToView(Context context,String imgUrl,ImageView imageView){
		
		// A null, empty or whitespace-only URL is ignored and the view is left unchanged.
		if (imgUrl != null && !imgUrl.trim().equals(""))
			ImageCache.bindBitmapToView(context, imgUrl, imageView);
	}

	/**
	 * 获取网络图片按imageView的大小，优先加载本地缓存
	 * @param context
	 * @param url
	 * @param view
	 */
	public static void bindBitmapToView(Context context, String url, ImageView view,boolean suitImageView) {
		// With true, a fixed 400x400 variant is requested regardless of the view's size.
		if (suitImageView==false){
			bindBitmapToView(context, url, view);
		} else {
			int width = 400;int height=400;
			String newName = new StringBuilder().append(width).append("x").append(height).toString();
			// For example, "a/b.jpg" becomes "a/b_TRUE_400x400.jpg". Only the last suffix is
			// rewritten, and a URL without an extension gets the size appended at its end.
			int dot = url.lastIndexOf(".");
			if (dot <= url.lastIndexOf("/"))
				dot = url.length();
			String suffixStr = url.substring(dot);
			String targetName = "_TRUE_"+newName + suffixStr;
			bindBitmapToView(context, url.substring(0, dot) + targetName, view);
		}
	}
	
	/**
	 * 获取网络图片，优先加载本地缓存，且尺寸大小按切版参数即由后台大图.jpg获取到对应小图.jpg
	 * @param context
	 * @param url
	 * @param view
	 * @param width
	 * @param height
	 */
	public static void bindBitmapToView(Context context, String url, ImageView view,int width,int height) {
		// Width 120 and height 80 turn "p.png" into "p_TRUE_120x80.png". A null URL throws.
		String newName = new StringBuilder().append(width).append("x").append(height).toString();
		int dot = url.lastIndexOf(".");
		if (dot <= url.lastIndexOf("/"))
			dot = url.length();
		String suffixStr = url.substring(dot);
		String targetName = "_TRUE_"+newName + suffixStr;
		bindBitmapToView(context, url.substring(0, dot) + targetName, view);
	}

	public void getBitmap(Context context,String imgUrl,ExecuteResultListener executeResultListener){
		getImageCache().getBitmap(context, imgUrl, executeResultListener);
	}
}
