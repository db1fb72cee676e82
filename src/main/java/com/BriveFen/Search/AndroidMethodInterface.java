/*
 * Static helpers for saving an image to shared storage and for driving the vibrator.
 * SaveImageAddAlbum decodes a file, rewrites it as a JPEG, asks the media scanner to index it, and
 * reports the result through SaveBack on the Unity object ARKitSLamModuleController. Each
 * vibration helper gets the system Vibrator from the Activity it is given.
 */
package com.BriveFen.Search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidMethodInterface {

	/**
	 * 下载图片保存到相册中
	 * @param context 上下文
	 * @param imagePath 需要保存的下载图片路径
	 */
	public static void SaveImageAddAlbum(Context context, String imagePath) {
		Log.w("AndroidMethodInterface","Start SaveImageAddAlbum");
		// decodeFile gives null for a missing or undecodable file, and the check below then ends
		// the call with a failure message.
		Bitmap bmp = BitmapFactory.decodeFile(imagePath); //获取资源图片  
		if (bmp == null) {
			UnityPlayer.UnitySendMessage("ARKitSLamModuleController", "SaveBack", "图片保存到本地失败!");
			return;
		}

		// Images go into a searchpic folder at the root of external storage.
		String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator+"searchpic";  
		File appDir = new File(storePath);  
		// 如果文件夹不存在则创建它  
		if(!appDir.exists()) {  
		    appDir.mkdir();  
		} 
		
		// A millisecond timestamp name, such as 1234567890123.jpg, keeps saves apart unless two
		// land in the same millisecond.
		String fileName = System.currentTimeMillis() +".jpg";
		File file = new File(appDir, fileName);  
		try {  
			FileOutputStream fos = new FileOutputStream(file);  
			// Quality 60 of 100 trades detail for file size.
			boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);  
			fos.flush();  
			fos.close();  

			Uri uri = Uri.fromFile(file);  
			// The scan is requested even when compression returned false.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)); //更新图库  

			if(isSuccess) {  
			    System.out.println("更新成功");  
			    Log.d("AndroidMethodInterface","Start SaveImageAddAlbumSucc");
			}else {  
				System.out.println("更新失败"); 
				Log.d("AndroidMethodInterface","Start SaveImageAddAlbumfins");
			}
			// Unity is told the save succeeded whenever the image decoded and no IOException was thrown.
			UnityPlayer.UnitySendMessage("ARKitSLamModuleController", "SaveBack", "图片保存到本地成功!");
		} catch (IOException e) {  
		    e.printStackTrace();  
		    UnityPlayer.UnitySendMessage("ARKitSLamModuleController", "SaveBack", "图片保存到本地失败!");
		}
		Log.d("AndroidMethodInterface","End SaveImageAddAlbum");
	}
	
	/**
	 * 通过传入时长和强度震动手机	
	 * @param activity  传入的Activity
	 * @param milliseconds 时长
	 * @param Strength 强度 1-255  数值越高强度越大
	 */
	public static void Shock(Activity activity,long milliseconds,int Strength)
	{
		Log.d("AndroidMethodInterface","Start Shock");
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		//大于或等于8.0 新的方法调用  
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  
			// Strength must be 1 to 255 here or createOneShot throws; older versions ignore it and
			// use only the duration.
			vib.vibrate(VibrationEffect.createOneShot(milliseconds,Strength));  
			System.out.println("新的方法");
		} else {  
			vib.vibrate(milliseconds);  
			System.out.println("Old的方法");
		}  
		System.out.println(milliseconds+"强度"+Strength);
	}

	/***
	 * 通过传入的震动事件和重复次数 震动手机
	 * 
	 * @param activity  传入的Activity
	 * @param pattern  想要手机震动的事件
	 * 
	 * @param repeat 重复次数 -1为不重复，非-1为从pattern的指定下标开始重复
	 */
	public static void vibrate(Activity activity, long[] pattern,int repeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern values are milliseconds, alternating wait and vibrate, starting with a wait.
		vib.vibrate(pattern, repeat);  
	}

	/***
	 * 通过传入的Activity 取消手机的震动
	 * @param activity 需要取消的手机震动的Activity
	 */
	public static void virateCancle(Activity activity) {  
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Stops whatever Shock or vibrate started.
		vib.cancel();  
	}  


}
