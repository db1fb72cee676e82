/*
 * Takes the URI that launched this activity, stores its text in Constant.data, and hands control
 * to UnityPlayerActivity.
 */
package com.BriveFen.H5OpenUnity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class H5OpenUnityActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uridata = getIntent().getData();
	    Constant.data = uridata.toString() ; 
		System.out.println("链接信息："+uridata.toString());
		Intent intent = new Intent(this, UnityPlayerActivity.class); 
	    startActivity(intent);
	    // Finishing removes this screen, so Back does not return to it.
	    finish();
	}

}
