/*
 * Keeps the signed-in User in a static cache and mirrors it to an AES-encrypted JSON file,
 * tytw.txt, on external storage. getCurrentUser returns the cache and, when it is empty, starts a
 * background thread that reads, decrypts and parses the file into it. setInstance replaces the
 * cache at once, then on another thread writes the encrypted JSON, or deletes the file when given
 * null. A version counter guarded by the class lock keeps a slow load from overwriting a newer
 * setInstance.
 */
package com.dallavex.aapay.util;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.android.utils.AESUtils;
import com.dallavex.aapay.domain.mine.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class UserUtil implements Serializable{

	/**
	 * Volatile so the unlocked read in getCurrentUser sees values written by the loader thread and
	 * by setInstance.
	 */
	private static volatile User userInfo = null;

	/**
	 * Bumped by every setInstance; a load stores its result only if this still matches the value
	 * it captured when it started.
	 */
	private static int userVersion = 0;

	/**
	 * use to get the current user; if not cached yet, starts loading it
	 * from the stored file in the background and returns the cached value
	 */
	public static User getCurrentUser(){

		if(userInfo != null){
			return userInfo;
		}
		final int version;
		synchronized (UserUtil.class) {
			version = userVersion;
		}
		ThreadUtil.runOnNewThread(new Runnable() {

			@Override
			public void run() {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File saveFile = new File(sdCardDir, "tytw.txt");
				try {
					if(saveFile.exists()){
						FileInputStream fileInputStream = new FileInputStream(saveFile);
						String json = getString(fileInputStream);
						fileInputStream.close();
						String result = AESUtils.decrypt("YOUR_FILE_AES_KEY", json);
						User loaded = JSON.parseObject(result, User.class);
						synchronized (UserUtil.class) {
							if (version == userVersion) {
								userInfo = loaded;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Usually still null here, since the load runs asynchronously; callers see the file's user
		// only on a later call.
		return userInfo;
	}

	/**
	 * use to set the current user Instance
	 * @param user (According to the user is not null to determine whether the user to store)
	 */
	public static void setInstance(final User user){

		synchronized (UserUtil.class) {
			userVersion++;
			userInfo = user;
		}
		ThreadUtil.runOnNewThread(new Runnable() {

			@Override
			public void run() {
				// A null user means sign-out: the stored file is removed instead of written.
				if(user != null){
					try {
						String json = JSON.toJSONString(user);
						String encrypt = AESUtils.encrypt("YOUR_FILE_AES_KEY", json);
						saveData(encrypt);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					clearData();
				}
			}
		});
	}

	private static void clearData(){

		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断sd卡是否存在 
		{   
			File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
			File file = new File(sdCardDir, "tytw.txt");
			file.delete();
		}
	}

	private static void saveData(String data){

		FileOutputStream outStream;
		try {
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断sd卡是否存在 
			{   
				File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
				File saveFile = new File(sdCardDir, "tytw.txt");
				outStream = new FileOutputStream(saveFile);
				outStream.write(data.getBytes());  
				outStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;

		try {  
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");

		} catch (UnsupportedEncodingException e1) {    
			e1.printStackTrace();  
		}  

		BufferedReader reader = new BufferedReader(inputStreamReader);

		StringBuffer sb = new StringBuffer("");  
		String line; 
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				// A newline follows every line, including the last, so a one-line file comes back
				// with a trailing newline before decryption.
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
