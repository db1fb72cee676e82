package com.BriveFen.Search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AndroidWXSDK {
	private IWXAPI api;

	public Activity UnityActive ;
	/**
	 * A lazily created singleton. The api and UnityActive fields live on this single instance.
	 */
	private static AndroidWXSDK _instance;

	public static  void Test(String str,String name,String method) {
		System.out.println(str+"unity 传递参数");
		UnityPlayer.UnitySendMessage(name,method,str);
	}
	
	private AndroidWXSDK() {

	}
	
	public static AndroidWXSDK GetInstance() {
		if(_instance == null)
			_instance = new AndroidWXSDK();
		return _instance;
	}

	/**
	 * This must be called before any share or login method, because it is the only place the api
	 * is created. obj must be an Activity, or the cast throws.
	 */
	public static void RegToWx(Context obj,String gamename,String backaoth,String backshare) {
		GetInstance().UnityActive = (Activity) obj;
		GetInstance().api = WXAPIFactory.createWXAPI(obj, "WX_APP_ID", true);
		GetInstance().api.registerApp("WX_APP_ID");
		System.out.println("实现了注册"+getAppInfo());
		// These names tell the callback code which Unity object and methods should receive the
		// auth and share results.
		Constants.gameobjectName = gamename;
		Constants.backAoth = backaoth;
		Constants.backShare = backshare;

		Log.w("RegToWx","RegToWx Succ");
	}
	
    /**
     * Returns the package name, or null if it can't be read.
     */
    private static String getAppInfo() {
        try {
            return GetInstance().UnityActive.getPackageName();
        } catch (Exception e) {
        }
        return null;
    }
	
   public static void SendToWei(String str) {		
	    WXTextObject textObj = new  WXTextObject();  
	    textObj.text = str;  
	    
	    WXMediaMessage msg = new WXMediaMessage();
	    msg.mediaObject = textObj;
	    msg.description = str;

	    SendMessageToWX.Req req = new SendMessageToWX.Req();  
	    req.transaction = "sharetext";  
	    req.message = msg;  
	    req.scene = SendMessageToWX.Req.WXSceneTimeline;  
	    
        GetInstance().api.sendReq(req);  		
	}
	
   
   /**
    * 分享链接
    * @param title 分享的标题
    * @param description 分享的主题
    * @param imageurl 分享的封面
    * @param weburl  需要分享的链接
    * @param scene  分享的类型 0=微信好友 1=朋友圈
    */
	public static void ShareLinkUrl(String title,String description,String imageurl,String weburl,int scene) {

		WXWebpageObject webpage = new WXWebpageObject();   
		webpage.webpageUrl = weburl;  
		WXMediaMessage msg = new WXMediaMessage(webpage);   
		msg.title = title;   
		msg.description = description;  
		 // The thumbnail is kept under 32 KB, that is 32768 bytes, before it is sent. A cover that
		 // can't be downloaded is left out, and the link is shared without it.
		 Bitmap cover = getInternetPicture(imageurl);
		 if (cover != null) {
			 msg.thumbData = bitmap2Bytes(cover,1024*32);
			 System.out.println(msg.thumbData.length);
		 }
		 SendMessageToWX.Req req = new SendMessageToWX.Req();  
		req.transaction = "shareurl";    
		req.message = msg;   
		// Scene 0 shares to a chat, and scene 1 shares to the timeline.
		req.scene = scene;  // 0=微信好友 1=朋友圈
		GetInstance().api.sendReq(req);
	}		

	/**
	 * 分享图片
	 * @param imagePath  图片路径
	 * @param scene 分享场景  0=微信好友 1=朋友圈
	 */
	public static void ShareIamge(String imagePath,int scene) {

		System.out.println(imagePath);
		WXImageObject imgObj = new WXImageObject(); //分享图片
		imgObj.setImagePath(imagePath); //本地路径
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(imagePath); //获取资源图片 
		if (bmp == null) {
			UnityPlayer.UnitySendMessage(Constants.gameobjectName, Constants.backShare, "分享图片失败");
			return;
		}
		// The image is shrunk to at most 32 KB and then decoded again to make the thumbnail
		// bitmap.
		byte[] imagebytes  = bitmap2Bytes(bmp,1024*32); 
		Bitmap thumbBmp = BitmapFactory.decodeByteArray(imagebytes, 0, imagebytes.length);
		msg.setThumbImage(thumbBmp); 
		bmp.recycle();
		// 构造一个Req 发送图片  
		SendMessageToWX.Req req = new SendMessageToWX.Req(); 
		req.transaction = "shareimage";
		req.message = msg;
		req.scene = scene;

		GetInstance().api.sendReq(req);
	}
		
	
	public static void WeChatLogin() {
		System.out.println("unity 请求了登录接口");
		
		// Both checks only log, and the auth request is sent either way.
		if(GetInstance().api.isWXAppInstalled() == false){
			System.out.println("本机未安装微信");
		}
		if(GetInstance().api.isWXAppSupportAPI() == false){
			System.out.println("是否支持当前api");
		}
		
		SendAuth.Req req = new SendAuth.Req();
		req.transaction = "Login";
		req.scope = "snsapi_userinfo";  
		req.state = "wechat_sdk_demo_test";
		
		GetInstance().api.sendReq(req);
	}
	
	
	/**
	 * Callers pass 1024*32 as maxBytes. The first pass lowers the JPEG quality from 100 in steps of
	 * 10, and the last quality tried is 20.
	 */
	public static  byte[] bitmap2Bytes(Bitmap bitmap,int maxBytes){
		ByteArrayOutputStream output =new  ByteArrayOutputStream();  
		//1.质量压缩  	      
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        System.out.println("图片原本的大小"+output.toByteArray().length);
		int options = 100; 

		while (output.toByteArray().length> maxBytes  && options != 10) { //循环判断压缩后图片是否大于maxBytes,大于继续压缩  			    
			output.reset(); //重置baos即清空baos              
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, output );//这里压缩options%，把压缩后的图片存放到baos中            
			options -= 10; //每次都减少10
			 System.out.println("质量压缩");
		}  
			
		// The comparison is strict, so a size exactly equal to maxBytes takes the else branch. The
		// scaling loop then does not run, and the same bytes are returned.
		if(output.toByteArray().length<maxBytes){
		    System.out.println("压缩结束"+output.toByteArray().length);
			return output.toByteArray();			
		}
		else {						
			int length = 0 ;
			//根据输入和输出的大小差距计算缩放比例	
			while( output.toByteArray().length> maxBytes  && output.toByteArray().length != length) {
			    //获取上次压缩前的图片大小
				length = output.toByteArray().length;
				//根据原图大小和目前的压缩质量计算目前图片大小与预期的比例
				float Proportion =(float)maxBytes/output.toByteArray().length ;
				// Scaling each side by sqrt(maxBytes/size) scales the area by maxBytes/size. For
				// example, 128 KB against 32 KB gives a ratio of 0.25, so width and height are
				// halved.
				Bitmap resultbitmap =BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.toByteArray().length);
				output.reset();
				//尺寸压缩
				Bitmap returnbitmap = Bitmap.createScaledBitmap(resultbitmap, (int)(resultbitmap.getWidth()*Math.sqrt(Proportion)), (int)(resultbitmap.getHeight()*Math.sqrt(Proportion)), true); 
				
				resultbitmap.recycle();
				// Each scaled copy is re-encoded at quality 100. The loop ends once the output
				// fits, or when a pass no longer changes the size.
				returnbitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			    System.out.println("图片压缩后的大小"+ output.toByteArray().length+"宽"+returnbitmap.getWidth()+"高"+(int)(returnbitmap.getHeight()*Proportion));
				returnbitmap.recycle();
		    } 			   
		   System.out.println("返回时大小"+output.toByteArray().length);		
		   return output.toByteArray();
		}
	}
	/** 
	* 获取网落图片资源 
	* @param weburl 图片地址
	* @return 获取到的图片，失败时为null
	*/  
		  
	public static Bitmap getInternetPicture(String weburl) { 
		// Stays null on any exception or on a response other than 200, and that null is what gets
		// returned.
		Bitmap bitmapimage = null; 
	    HttpURLConnection connection = null; 
	    
	    try {  
			URL url = new URL(weburl); 
			
			// Only http and https URLs open a connection. Any other scheme leaves the connection
			// null, so the exception is caught below and null is returned.
			if(weburl.toUpperCase().startsWith("HTTP:"))
			{
	            System.out.println("HTTP");
	            //建立联接
			    connection = (HttpURLConnection) url.openConnection();    //获取连接  
			}
		        
			else if (weburl.toUpperCase().startsWith("HTTPS:"))
			{
		       System.out.println("HTTPS");
			    connection = (HttpURLConnection) url.openConnection();    //获取连接  
		    }
	        

			//配置一些网络连接和属性 需要包含访问网为联网的权限
			connection.setRequestMethod("GET"); //使用get请求  
			// Five-second limits on both connecting and reading.
			connection.setReadTimeout(5000);   //设置读取超时为5秒  
			connection.setConnectTimeout(5000); //设置连接网络超时为5秒  
			connection.connect();
			System.out.println("网络文件大小"+connection.getContentLength());
	        //返回结果
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){  //200是请求成功的状态码  
				InputStream is = connection.getInputStream();   //获取输入流  
				bitmapimage = BitmapFactory.decodeStream(is);//获取到的事bitmap图片 BitmapFactory解码工厂  
				is.close();
				int result = 0;

				// getByteCount exists from API 12 onward. The size is only logged.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					result = bitmapimage.getByteCount();
				} else {
					result = bitmapimage.getRowBytes() * bitmapimage.getHeight();
				}
				System.out.println(result);
				Log.i("","网络请求成功");  

			}else{  
				Log.v("tag","网络请求失败");  
			}  
			connection.disconnect();
		}catch (MalformedURLException e) {  
			e.printStackTrace();
		}  
		catch(IOException e){  
			e.printStackTrace();
		} catch (Exception e) { 
			e.printStackTrace();
		}
	    return bitmapimage;
	}	
	
}
