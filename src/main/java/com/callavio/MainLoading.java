/*
 * Shows a splash screen whose background image is decoded from a raw resource, then routes the
 * user two seconds later. If a stored login code is found, it opens MainActivity at the index
 * page; otherwise it opens the guide screen. The delayed routing task is posted on the activity's
 * handler, which onDestroy clears.
 */
package com.callavio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.belsadex.comp.loginHistory;

import java.io.IOException;
import java.io.InputStream;

public class MainLoading extends Activity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_loading);
		//动态加载首页背景图片
		try{
			LinearLayout back =(LinearLayout)findViewById(R.id.backLoading);	
			Resources resource=this.getResources();
	         //获取背景图片
			BitmapFactory.Options opt = new BitmapFactory.Options();  
			// RGB_565 stores two bytes per pixel instead of four for ARGB_8888, so a 1080 by 1920
			// image takes about 4 MB rather than 8 MB, at the cost of the alpha channel.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;   
			opt.inPurgeable = true;  
			opt.inInputShareable = true;  
			 InputStream is = resource.openRawResource(R.drawable.loadingimg);
			 Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
	         // The stream is closed only after decoding, since decodeStream reads from it. An
	         // IOException here skips the background but still schedules the routing below.
	         is.close();
	         
			Drawable dr = new BitmapDrawable(resource, bitmap);
	         back.setBackground(dr);
		}catch(IOException e){
			e.printStackTrace();
		}
		 // Routing runs on the main thread 2000 ms after creation.
		 handler.postDelayed(new Runnable(){
	            public void run() {
	                Intent loadingIntent = null;
	                String mCode = "";
	                try{
	                   // Any exception while reading login history is swallowed and leaves mCode
	                   // empty, so the guide page opens.
	                   mCode = new loginHistory(MainLoading.this).init();
	                }catch(Exception e)
	                {}
	                if(mCode != "")
	                {//有登录数据
	                	loadingIntent=new Intent(MainLoading.this,MainActivity.class);
	                	Bundle bundle = new Bundle();
						bundle.putString("to", "index");
						loadingIntent.putExtras(bundle);	
						MainLoading.this.startActivity(loadingIntent);
	                	
	                    // Finishing removes the splash from the back stack, so pressing back does
	                    // not return to it.
	                    MainLoading.this.finish();
	                }else
	                {//没有登录历史，进入新手指导页面
	                	loadingIntent=new Intent(MainLoading.this,MainGuid.class);
	                	
	                	MainLoading.this.startActivity(loadingIntent);
	                	
	                    MainLoading.this.finish();                    
	                }
	                
	                
	            }
	            
	        }, 2000);
       
	}

	@Override
	protected void onDestroy() {
		// A splash screen left before its two seconds opens nothing.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
