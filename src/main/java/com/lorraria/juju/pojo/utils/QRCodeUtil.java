/*
 * Renders QR codes into ImageViews. Each of the three get methods builds a content string that
 * differs only in its type letter and the extra aid or gid parameter. It passes that string to
 * generateQR at 400 by 400 and sets the resulting bitmap on the view. generateQR encodes the text
 * with ZXing, using UTF-8 and no margin, then copies the bit matrix into an ARGB pixel array.
 */
package com.lorraria.juju.pojo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具
 */
public class QRCodeUtil {

	/**
	 * 个人二维码
	 * @param hash
	 * @param iv
	 */
	public static void getPeronalQR(String hash,ImageView iv){
		int QR_WIDTH = 400 , QR_HEIGHT = 400;
		
		String imgUrl = "http://qr.app-server.example?c=zd" + "&t=p" + "&hash=" + hash;
		
		Bitmap p = generateQR(QR_WIDTH, QR_HEIGHT, imgUrl);
		
		// generateQR returns null on an encoding error, and in that case the view is handed null.
		iv.setImageBitmap(p);
	}
	
	/**
	 * 根据hash和aid生成一个活动的二维码
	 * @param hash
	 * @param aid
	 * @param iv
	 */
	public static void getActionQR(String hash,String aid,ImageView iv){
		int QR_WIDTH = 400 , QR_HEIGHT = 400;
		
		String imgUrl = "http://qr.app-server.example?c=zd" + "&t=a" + "&hash=" + hash + "&aid=" + aid;
		
		Bitmap p = generateQR(QR_WIDTH, QR_HEIGHT, imgUrl);
		
		iv.setImageBitmap(p);
	}
	
	/**
	 * 根据hash和gid生成一个圈子的二维码
	 * @param hash
	 * @param gid
	 * @param iv
	 */
	public static void getCircleQR(String hash,String gid,ImageView iv){
		int QR_WIDTH = 400 , QR_HEIGHT = 400;
		
		String imgUrl = "http://qr.app-server.example?c=zd" + "&t=g" + "&hash=" + hash + "&gid=" + gid;
		
		Bitmap p = generateQR(QR_WIDTH, QR_HEIGHT, imgUrl);
		
		iv.setImageBitmap(p);
	}
	
    /**
     * 生成二维码图片
     *
     * @param imgUrl     二维码内容
     * @param QR_WIDTH  二维码宽度
     * @param QR_HEIGHT 二维码高度
     * @return 二维码图片，编码失败或内容为空时返回null
     */
    public static Bitmap generateQR(int QR_WIDTH, int QR_HEIGHT, String imgUrl) {
        try{
        //判断URL合法性
        if (imgUrl == null || "".equals(imgUrl) || imgUrl.length() < 1) {
            return null;
        }
        QRCodeWriter writer = new QRCodeWriter();
        writer.encode(imgUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");/** 设置字符编码*/  
        hst.put(EncodeHintType.MARGIN, 0);
        QRCodeWriter writer2 = new QRCodeWriter();
		// The hints select UTF-8 so that non-ASCII content encodes consistently, and a zero margin
		// so that no blank border is added around the code.
		BitMatrix matrix = writer2.encode(imgUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);  
		  
        //二维矩阵转为一维像素数组  
        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
        for (int y = 0; y < QR_HEIGHT; y++) {
            for (int x = 0; x < QR_WIDTH; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * QR_WIDTH + x] = 0xff38cec5;
                } else {
                    // Set modules get an opaque colour and unset ones a pixel with alpha 00, so
                    // whatever lies behind the ImageView shows through.
                    pixels[y * QR_WIDTH + x] = 0x00ffffff;
                }
            }
        }
        
        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        
        return bitmap;
        }
        catch(WriterException e){
        	e.printStackTrace();
        }
        return null;
    }

}
