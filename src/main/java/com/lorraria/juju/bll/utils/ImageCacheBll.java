package com.lorraria.juju.bll.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.service.imgcache.DownloadImage;
import com.lorraria.juju.service.imgcache.ImageCache;
import com.lorraria.juju.service.imgcache.ImageLoadingProgress;

/**
 * Static helpers bind network images to views through ImageCache. getBitmap and getBitmap2 use one
 * ImageCache per instance, created on first use.
 */
public class ImageCacheBll {

	private ImageCache mImageCache; 
	/**
	 * This field is static, so it holds a view only while a bind call is in progress.
	 */
	private static ImageView view;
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
	public static Bitmap getLocalBitmap(Context context, String url){
		Bitmap result = ImageCache.getLocalBitmap(context,url);
		return result;
	}
	
	/**
	 * 获取网络图片，优先加载本地缓存
	 * @param context
	 * @param imgUrl
	 * @param mview
	 */
	public static void bindBitmapToView(Context context,String imgUrl,ImageView mview){
		// A null, empty or whitespace-only URL is ignored, and the stored view is not replaced.
		if (imgUrl != null && !imgUrl.trim().equals("")) {
			view = mview;
			ImageCache.bindBitmapToView(context, imgUrl, view);
			view = null;
		}
	}
	
	/**
	 * 获取网络图片，优先加载本地缓存
	 * @param context
	 * @param imgUrl
	 * @param imageView
	 * @throws Exception 
	 */
	public static void bindBitmapToView(Context context,String imgUrl,ImageView view,int type,DownloadImage.OnImageBind onImageBind) throws Exception{
		
		// Blank URLs are skipped here as well. Exceptions from ImageCache reach the caller.
		if (imgUrl != null && !imgUrl.trim().equals(""))
			ImageCache.bindBitmapToView(context, imgUrl, view,type,onImageBind);
	}

	/**
	 * 获取网络图片按imageView的大小，优先加载本地缓存
	 * @param context
	 * @param url
	 * @param view
	 */
	public static void bindBitmapToView(Context context, String url, ImageView view,boolean suitImageView) {
		// With true, the 400x400 variant is always requested, whatever the view's size.
		if (suitImageView==false){
			bindBitmapToView(context, url, view);
		} else {
			// For example, "a/b.jpg" becomes "a/b_TRUE_400x400.jpg".
			bindBitmapToView(context, getDesignUrl(url, 400, 400), view);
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
		// Width 120 and height 80 give "p_TRUE_120x80.png" from "p.png". A null URL throws before
		// the blank check.
		bindBitmapToView(context, getDesignUrl(url, width, height), view);
	}
	
	/**
	 * 获取网络图片，优先加载本地缓存，且尺寸大小按切版参数即由后台大图.jpg获取到对应小图.jpg
	 * @param context
	 * @param url
	 * @param view
	 * @param width
	 * @param height
	 * @throws Exception 
	 */
	public static void bindBitmapToView(Context context, String url, ImageView view,int width,int height,int type,DownloadImage.OnImageBind onImageBind) throws Exception {
		// The URL is rewritten the same way, then passed on with type and onImageBind.
		bindBitmapToView(context, getDesignUrl(url, width, height), view,type,onImageBind);
	}

	/**
	 * The address of an image's sized variant: "_TRUE_" and the size go before the last suffix,
	 * so 400 and 400 turn "a/b.jpg" into "a/b_TRUE_400x400.jpg". Only the last suffix counts, and
	 * a URL without an extension gets them at its end. A null URL throws.
	 */
	public static String getDesignUrl(String url, int width, int height) {
		int dot = url.lastIndexOf(".");
		if (dot <= url.lastIndexOf("/"))
			dot = url.length();
		return url.substring(0, dot) + "_TRUE_" + width + "x" + height + url.substring(dot);
	}

	/**获取图片
	 * @param context
	 * @param imgUrl
	 * @param executeResultListener
	 */
	public void getBitmap(Context context,String imgUrl,ExecuteResultListener executeResultListener){
		getImageCache().getBitmap(context, imgUrl, executeResultListener);
	}
	/**获取图片进度返回
	 * @param context
	 * @param imgUrl
	 * @param executeResultListener
	 * @param progress
	 */
	public void getBitmap2(Context context,String imgUrl,ExecuteResultListener executeResultListener,ImageLoadingProgress progress){
		// The same as getBitmap, except that progress is also handed on to ImageCache.
		getImageCache().getBitmap2(context, imgUrl, executeResultListener,progress);
	}
	
}
