/*
 * Loads streams, drawables and bitmaps from the app's assets, logging and returning null on I/O
 * failure, and builds darkened copies of images.
 */
package com.ls.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.ls.logger.L;

import java.io.IOException;
import java.io.InputStream;

public class MediaRetriever {
	
	/**
	 * The stream is returned open and the caller must close it; a missing asset yields null.
	 */
	public static InputStream loadStreamFromAssets (Context cnt, String path){
		InputStream inputStream = null;
		
		try {
			inputStream = cnt.getAssets().open(path);
		} catch (IOException e) {
			L.e(e.toString());
		}

		return inputStream;
	}

	public static Drawable loadDrawableFromAssets (Context cnt, String path){
		Drawable drawable = null;
		InputStream inputStream = null;
		try {
		    inputStream = cnt.getAssets().open(path);
		    drawable = Drawable.createFromStream(inputStream, null);
		} catch (IOException e) {
			L.e(e.toString());
		} finally {
		    // Closing in finally releases the asset stream whether decoding succeeded or threw.
		    if (inputStream != null) {
		        try {
		            inputStream.close();
		        } catch (IOException e) {
		        	L.e(e.toString());
		        }
		    }
		}
		
		return drawable;
	}

	public static Bitmap loadBitmapFromAssets (Context cnt, String path){
		Bitmap result = null;
		InputStream inputStream = null;
		try {
		    inputStream = cnt.getAssets().open(path);
  	        result = BitmapFactory.decodeStream(inputStream);
		} catch (IOException e) {
			L.e(e.toString());
		} finally {
		    if (inputStream != null) {
		        try {
		            inputStream.close();
		        } catch (IOException e) {
		        	L.e(e.toString());
		        }
		    }
		}
		
		return result;
	}

	
	/**
	 * The filter multiplies each channel by 0xCC/0xFF, about 80%, so a red of 200 becomes 160.
	 */
	private static final int LIGHTING_GREY=0xFFCCCCCC;
	public static Bitmap createSelectorFor (Bitmap original){
		// copy gives a mutable ARGB_8888 bitmap, leaving the original untouched, and that copy is
		// then drawn onto itself through the filter.
		Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
		Canvas cnvs = new Canvas(result);
		Paint lckFilter= new Paint();
		lckFilter.setColorFilter(new LightingColorFilter(LIGHTING_GREY,1));
		cnvs.drawBitmap(result, 0, 0, lckFilter);
		
		return result;
	}

	public static Drawable createSelectorFor (Drawable original){
		// A fresh drawable from the shared constant state is mutated before filtering so the grey
		// multiply does not reach other drawables built from the same resource.
		Drawable result = original.getConstantState().newDrawable();
		result.mutate();
		
		result.setColorFilter(LIGHTING_GREY, PorterDuff.Mode.MULTIPLY);
		
		return result.mutate();
	}
	
}
