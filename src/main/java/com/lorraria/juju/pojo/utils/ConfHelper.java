/*
 * Persists app settings and saved logins as files under Configs.confPath on external storage.
 * Settings are key=value text lines, read line by line. Logins are a separate JSON list of
 * LoginInfo, and their Password fields pass through EncryptTextHelper on write and on read. Each
 * file method does nothing unless storage is mounted, and it first creates the directory and file
 * if they are missing. writeConf relies on readConfValue and deleteKey rewrites through writeConf,
 * while SaveLogin chains readLogins, getLoginInfo and writeLogins.
 */
package com.lorraria.juju.pojo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.LoginInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfHelper {
	    
	    /**
	     * Keeps every line whose trimmed key differs from _key, deletes the file, then appends
	     * each kept entry again through writeConf. Lines without '=' are lost, and a repeated key
	     * keeps only its last value. The new order follows HashMap iteration. Values stay
	     * untrimmed. Errors, including a null _key once a line with '=' appears, are only logged.
	     */
	    public static void deleteKey(String _key) {
			File confFile = null;
			BufferedReader reader = null;
			String key = "";
			String value = "";
			String line = "";
			Map<String, String> confMapNew = new HashMap<String, String>();
			try {
				if (Environment.getExternalStorageState().equals(

						android.os.Environment.MEDIA_MOUNTED)) {
					confFile = new File(Configs.confFileName);
					File tempPath = new File(Configs.confPath);
					if (!tempPath.exists()) {
						tempPath.mkdirs();
					}

					if (!confFile.exists()) {
						confFile.createNewFile();
					}

					FileInputStream fis = new FileInputStream(Configs.confFileName);
					reader = new BufferedReader(new InputStreamReader(fis));
					while ((line = reader.readLine()) != null) {
						if (line.contains("=")) {
							key = line.substring(0, line.indexOf("=")).trim();
							value = line.substring(line.indexOf("=") + 1);
							if (!_key.equals(key))
								confMapNew.put(key, value);
						}
					}

					// Each later writeConf call recreates the file and appends one line; keys in
					// the map are distinct, so none is skipped.
					confFile.delete();
					// 重新写入
					if (confMapNew.size() > 0) {
						Set<String> keySet = confMapNew.keySet();
						for (Iterator<String> iterator = keySet.iterator(); iterator
								.hasNext();) {
							key = (String) iterator.next();
							value = confMapNew.get(key);
							writeConf(key, value);
						}
					}
				}

			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e2) {
						LogHelper.log(e2.getMessage(), e2);
					}
				}
			}
		}
	    
		/**
		 * Takes the first line whose trimmed key equals _key and returns the trimmed text after
		 * its first '=': ' port = 80 ' gives '80', and 'a=b=c' read by 'a' gives 'b=c'. Returns an
		 * empty string when the key is missing, storage is unmounted or reading fails, so an empty
		 * stored value looks missing.
		 */
		public static String readConfValue(String _key) {
			File confFile = null;
			BufferedReader reader = null;
			String key = "";
			String value = "";
			String line = "";
			String strConfValue = "";

			try {
				if (Environment.getExternalStorageState().equals(

						android.os.Environment.MEDIA_MOUNTED)) {
					confFile = new File(Configs.confFileName);
					File tempPath = new File(Configs.confPath);
					if (!tempPath.exists()) {
						tempPath.mkdirs();
					}

					if (!confFile.exists()) {
						confFile.createNewFile();
					}

					FileInputStream fis = new FileInputStream(Configs.confFileName);
					reader = new BufferedReader(new InputStreamReader(fis));
					while ((line = reader.readLine()) != null) {
						if (line.contains("=")) {
							key = line.substring(0, line.indexOf("=")).trim();
							if (_key.equals(key)) {
								strConfValue = line.substring(line.indexOf("=") + 1)
										.trim();
								break;
							}
						}
					}
				}

			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e2) {
						LogHelper.log(e2.getMessage(), e2);

					}
				}
			}
			return strConfValue;
		}

		/**
		 * Appends key=value plus CRLF only when readConfValue returns empty, so a non-empty value
		 * is never replaced and deleteKey must run first. A key stored as 'k=' reads as empty, so
		 * writing it again adds a second line, while reads still stop at the first.
		 */
		public static void writeConf(String key, String value) {
			try {
				String readValue = readConfValue(key);
				if (readValue.equals("")) {
					FileWriter writer;
					File confFile;
					if (Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED)) {
						confFile = new File(Configs.confFileName);
						File tempPath = new File(Configs.confPath);
						if (!tempPath.exists()) {
							tempPath.mkdirs();
						}

						if (!confFile.exists()) {
							confFile.createNewFile();
						}
						writer = new FileWriter(confFile, true);
						writer.write(key + "=" + value);
						writer.write("\r\n");
						writer.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Parses the whole logins file as JSON and decrypts each Password in place. Returns the
		 * initial empty list if storage is unmounted or an exception comes before parsing.
		 */
		public static List<LoginInfo> readLogins(){
			List<LoginInfo> list=new ArrayList<LoginInfo>();
			File confFile = null;
			BufferedReader reader = null;
			try {
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					confFile = new File(Configs.confLoginsFileName);
					File tempPath = new File(Configs.confPath);
					if (!tempPath.exists()) {
						tempPath.mkdirs();
					}
					if (!confFile.exists()) {
						confFile.createNewFile();
					}
					
					FileInputStream fis = new FileInputStream(Configs.confLoginsFileName);
					reader = new BufferedReader(new InputStreamReader(fis));
					// The bytes are read straight from the stream in a single read; the
					// BufferedReader serves only to close that stream in finally.
					byte[] b = new byte[fis.available()];
					fis.read(b);
					String result=new String(b);
					Gson gson=new Gson();
					// For an empty file, such as one just created above, Gson returns null, and
					// that null is what callers get.
					list=gson.fromJson(result, new TypeToken<List<LoginInfo>>() {}.getType());
					if (list!=null&&list.size()>0) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).Password=EncryptTextHelper.decrypt(list.get(i).Password);
						}
					}
					Log.i("test", "result length " +result.length());
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e2) {
						e2.printStackTrace();
						LogHelper.log(e2.getMessage(), e2);
					}
				}
			}
			return list;
		}
		
				
		/**
		 * Overwrites the logins file with the list as JSON after encrypting every Password. An
		 * empty list writes nothing and leaves the old file in place; a null list fails in the
		 * copy and is logged.
		 */
		public static void writeLogins(List<LoginInfo> loginInfo){
			try {
					// The copy is shallow, so the caller's LoginInfo objects end up holding
					// encrypted Password text.
					List<LoginInfo> loginInfoList=new ArrayList<LoginInfo>(loginInfo);
					if(loginInfoList!=null&&loginInfoList.size()>0){
						FileWriter writer;
						File confFile;
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
							confFile = new File(Configs.confLoginsFileName);
							File tempPath = new File(Configs.confPath);
							if (!tempPath.exists()) {
								tempPath.mkdirs();
							}

							if (!confFile.exists()) {
								confFile.createNewFile();
							}
							writer = new FileWriter(confFile, false);
							
							if (loginInfoList!=null&&loginInfoList.size()>0) {
								for (int i = 0; i < loginInfoList.size(); i++) {
									loginInfoList.get(i).Password=EncryptTextHelper.encrypt(loginInfoList.get(i).Password);
								}
							}
							
							String result=new Gson().toJson(loginInfoList);
							Log.i("test", "--result length-- " + result.length());
							writer.write(result);
							writer.close();
						}
					
					}
			} catch (Exception e) {
				LogHelper.log(e.getMessage());
			}
		}
		
		/**
		 * 保存用户手机号登录信息
		 */
		public static void SaveLogin(LoginInfo loginInfo){
			// readLogins yields decrypted passwords, which writeLogins encrypts again before
			// saving.
			List<LoginInfo> infos=readLogins();
			if (infos==null) {
				infos=new ArrayList<LoginInfo>();
			}
			String account =loginInfo.UserName;
			LoginInfo result =getLoginInfo(infos, account);
			if (result!=null) {
				// result is an element of infos itself, so remove finds it; only the first entry
				// with that UserName goes, and the new login is appended last.
				infos.remove(result);
			}
			infos.add(loginInfo);
			writeLogins(infos);

		}
		
		/**
		 * 判断是否已经存储指定的用户信息
		 * @param loginInfos
		 * @param account
		 * @return
		 */
		public static boolean isAccountExistInCache(List<LoginInfo> loginInfos, String account)
		{
			// Null entries are skipped, but an entry whose UserName is null throws.
			if(loginInfos != null && loginInfos.size()>0)
			{
				for (LoginInfo loginInfo : loginInfos) {
					if(loginInfo != null){
						if(loginInfo.UserName.equals(account))
							return true;
					}
				}
			}
			 return false;
		}
		
		/**
		 * 获得指定用户信息
		 * @param loginInfos
		 * @param account
		 * @return
		 */
		public static LoginInfo getLoginInfo(List<LoginInfo> loginInfos, String account)
		{
			// Returns the first entry whose UserName equals account, or null for a null or empty
			// list or no match.
			if(loginInfos != null && loginInfos.size()>0)
			{
				for (LoginInfo loginInfo : loginInfos) {
					if(loginInfo != null){
						if(loginInfo.UserName.equals(account))
							return loginInfo;
					}
				}
			}
			 return null;
		}
	   
	    
	    
		/**
		 * 检测是否进入系统后
		 * 
		 * @return true表示存在sdcard
		 */
		public static boolean sdCardCheck() throws Exception {
			// Returns true or throws, so only the absence of an exception matters.
			boolean flag_existSDCard = SdCardHelper.sdCardIsExist();
			if (!flag_existSDCard) {
				throw new Exception("没有找到SD卡，程序无法正常运行");
			}
			return flag_existSDCard;
		}
		
		public static int getVersionCode(Context mContext) 
		{
			// Stays -1 if the package manager cannot find this package.
			int versionCode = -1;

			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				versionCode = pi.versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionCode;
		}

		public static String getVersionName(Context mContext) {

			// Stays null if the package lookup fails.
			String versionName = null;

			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				versionName = pi.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionName;
		}

}
