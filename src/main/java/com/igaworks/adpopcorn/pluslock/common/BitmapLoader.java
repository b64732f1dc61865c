/*
 * Decodes images from the app's assets and caches each result in a static WeakHashMap keyed by
 * asset path, so repeat requests reuse one bitmap while the key string stays strongly reachable.
 * On OutOfMemoryError it empties the cache, requests garbage collection and retries once; other
 * exceptions are caught, not rethrown.
 */
package com.igaworks.adpopcorn.pluslock.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.util.Iterator;
import java.util.WeakHashMap;

public class BitmapLoader {
	
	private static WeakHashMap bitmapCache = new WeakHashMap<String, Bitmap>();
	public static Bitmap loadBitmap(Context context, String imgName, int placeHolderWidth, int placeHolderHeight, boolean alreadyMessedUp)
	{
		Bitmap resultBmp = null;
		try
		{
			if(bitmapCache != null && bitmapCache.containsKey(imgName))
			{
				resultBmp = (Bitmap)bitmapCache.get(imgName);
			}
			else
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel and no alpha, half of ARGB_8888: a 1000x500
				// image takes 1,000,000 bytes instead of 2,000,000.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 1;
				InputStream is = context.getResources().getAssets().open(imgName);
				
				try
				{
					resultBmp = BitmapFactory.decodeStream( is, null, options);
				}
				finally
				{
					// Runs even when decoding throws, so the asset stream is closed whenever it
					// was opened.
					if(is != null)
					{
						is.close();
						is = null;
					}
				}
				// A null decode is not cached, so the next call for that path tries again.
				if(resultBmp != null)
				{
					if(bitmapCache == null)
						bitmapCache = new WeakHashMap<String, Bitmap>();
					
					bitmapCache.put(imgName, resultBmp);
				}
			}
		}

		catch (OutOfMemoryError e) {
	        e.printStackTrace();
	        try
	    	{
	            // 캐시를 비우고 한 번만 다시 시도
	            Iterator cacheIter = bitmapCache.keySet().iterator();

	            if(cacheIter != null && cacheIter.hasNext())
	    	    {
	                String key = (String)cacheIter.next();
	                Bitmap tempbit =  (Bitmap) bitmapCache.get(key);
	                if(tempbit!=null)
	                {
	                    // A view may still show it, so it is only dropped from the cache.
	                    bitmapCache.remove(key);
	                }

	            }
	            bitmapCache.clear();
	            System.gc();
	    	
	    	Log.d("PlusLockResourceManager", "recursive : " + alreadyMessedUp);
			// Limits recursion to one retry: the first call passes false, its OutOfMemoryError
			// retries with true, and a second OutOfMemoryError returns null.
			if(!alreadyMessedUp)
			{
		    	resultBmp = loadBitmap(context, imgName, placeHolderWidth, placeHolderHeight, true);
			}
			else
			{
				resultBmp = null;
			}
	        	
	    	}
	    	
	    	catch(Exception ex)
	    	{
	    		System.gc();
	    		resultBmp = null;
	    	}
	    }
		
		catch(Exception ex)
		{
			
		}
		return resultBmp;
	}
}
