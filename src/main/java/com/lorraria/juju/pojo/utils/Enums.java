/*
 * Groups two enums that pair each constant with a fixed short code: weather icon keys numbered 1
 * to 11 and message alert modes numbered 1 to 3.
 */
package com.lorraria.juju.pojo.utils;

public class Enums {

	public static enum WeatherIconKey{

		/**
		 * 暴雨
		 */
		Baoyu((short)1),
		/**
		 * 冰雹
		 */
		Bingbao((short)2),
		/**
		 * 多云
		 */
		Duoyun((short)3),
		/**
		 * 雷暴
		 */
		Leibao((short)4),
		/**
		 * 雷阵雨
		 */
		Leizhenyu((short)5),
		/**
		 * 晴
		 */
		Qing((short)6),
		/**
		 * 晴转多云
		 */
		QingZhuanDuoyun((short)7),
		/**
		 * 晴转雨
		 */
		QingZhuanyu((short)8),
		/**
		 * 雾霾
		 */
		Wumai((short)9),
		/**
		 * 雪
		 */
		Xue((short)10),
		/**
		 * 阵雨
		 */
		Zhenyu((short)11);
		
		WeatherIconKey(short v){
			this.value = v ;
		}
		private short value ;
		public short getValue(){
			return this.value ;
		}
	}
	
	/**
	 * Configs matches the short read from its conf file against these codes, so renumbering them
	 * changes which mode a saved setting selects.
	 */
	public static enum MessageCallType{
		/**
		 * 仅声音
		 */
		SoundOnly ((short)1),
		/**
		 * 仅震动
		 */
		VibrateOnly((short)2),
		/**
		 * 声音和震动
		 */
		SoundAndVibrate((short)3)
		;
		MessageCallType(short v){
			this.value = v ;
		}
        private short value ;
        public short getValue(){
        	return value ;
        }
	}
}
