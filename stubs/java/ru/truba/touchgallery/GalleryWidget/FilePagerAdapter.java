// Stand-in for TouchGallery (ru.truba.touchgallery): pager adapter showing one image file per page.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import ru.truba.touchgallery.TouchView.UrlTouchImageView;

/**
 * Builds a UrlTouchImageView per path and gives the GalleryViewPager's mCurrentView the primary
 * page's image.
 */
public class FilePagerAdapter extends BasePagerAdapter {

	public FilePagerAdapter(Context context, List<String> filePaths) {
		super(context, filePaths);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		UrlTouchImageView iv = new UrlTouchImageView(mContext);
		iv.setUrl(mResources.get(position));
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		collection.addView(iv, 0);
		return iv;
	}
}
