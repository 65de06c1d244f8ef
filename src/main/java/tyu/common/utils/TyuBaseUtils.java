/*
 * Static helpers that show, prefetch and check cached images through Universal Image Loader, and
 * save or load serialized objects at file paths. Every image call builds its options from one
 * shared builder, so a call to setGlobalImageOptions changes the placeholders of all later loads.
 */
package tyu.common.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.quatanor.shangke.lib.log.LogGloble;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class TyuBaseUtils {

    /**
     * The Handler is created when the class is first used, so that first use must happen on a
     * thread with a Looper, such as the main thread.
     */
    public static DisplayImageOptions.Builder options_builder = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler());

    public static void setGlobalImageOptions(int aOnloadingImageId, int aEmptyUriImageId, int aLoadFailImageId) {
        options_builder.showImageOnLoading(aOnloadingImageId).showImageForEmptyUri(aEmptyUriImageId).showImageOnFail(aLoadFailImageId);
    }

    public static void displayImageUrl(String aUrl, ImageView aView, ImageLoadingListener aListener) {
        LogGloble.i("TAG", "displayImageUrl aUrl = " + aUrl);
        // A null listener selects the overload that takes none.
        if (aListener == null) {
            ImageLoader.getInstance().displayImage(aUrl, aView, options_builder.build());
        } else {
            ImageLoader.getInstance().displayImage(aUrl, aView, options_builder.build(), aListener);
        }
    }

    /**
     * True only for a non-null URL whose disk-cache file exists; a missing cache or any exception
     * gives false.
     */
    public static boolean isImageUrlCached(String url) {
		boolean ret = false;
		if (url != null) {
			try {
				DiskCache cache = ImageLoader.getInstance().getDiskCache();
				if (cache != null) {
					File file = cache.get(url);
					if (file != null && file.exists()) {
						ret = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
    
    public static void cacheImageUrl(String url,ImageLoadingListener  aListener) {
               // Loads into the caches without a target view; the result arrives through the
               // listener.
               ImageLoader.getInstance().loadImage(url, options_builder.build(),aListener );
    }



    /**
     * 将对象序列化
     * @param aRaw
     * @param aFilePath
     * @return
     */
    public static boolean saveObject(Object aRaw,String aFilePath) {
    	// Creates the parent folders first so the file can be written into a directory that did
    	// not exist yet.
    	checkPath(aFilePath);
    	return TyuObjectSerilizer.writeObject(aRaw, aFilePath);
    }
    
    /**
     * 读取序列化的对象
     * @param aFilePath
     * @return
     */
    public static Object loadObject(String aFilePath) {
        return TyuObjectSerilizer.readObject(aFilePath);
    }
    
    /**
     * 检测文件夹是否存在，不存在则创建
     * @param aPath
     */
    public static void checkPath(String aPath) {
        File filePath = new File(aPath);
        filePath.getParentFile().mkdirs();
    }


}
