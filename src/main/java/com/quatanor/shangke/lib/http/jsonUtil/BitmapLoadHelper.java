/*
 * Loads a remote image through a Volley request queue into an ImageView and shows the default
 * lesson image on any error. Both overloads build the same cached ImageRequest; one sets the
 * bitmap itself, the other hands success to the caller's listener while still handling failure
 * here.
 */
package com.quatanor.shangke.lib.http.jsonUtil;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.quatanor.R;

public class BitmapLoadHelper {
	
	public static void downloadImage(RequestQueue mQueue,final ImageView itemImage,String imageUrl,Response.Listener<Bitmap> listener){
		// Zero max width and height make Volley decode at full size; RGB_565 uses two bytes per
		// pixel and keeps no alpha.
		final ImageRequest imageRequest = new ImageRequest(imageUrl, listener, 0, 0, Bitmap.Config.RGB_565,new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				itemImage.setImageResource(R.drawable.default_lesson_image);
			}
			
		});
		imageRequest.setShouldCache(true);
		mQueue.add(imageRequest);
	}

	public static void downloadImage(RequestQueue mQueue,final ImageView itemImage,String imageUrl){
		final ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {  
			        @Override  
			        public void onResponse(Bitmap response) {
			        	itemImage.setImageBitmap(response);
			        }
			    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {  
			        @Override  
			        public void onErrorResponse(VolleyError error) {
			        	itemImage.setImageResource(R.drawable.default_lesson_image);
			        }  
		    });
		imageRequest.setShouldCache(true);
		mQueue.add(imageRequest);
	}

	
}
