/*
 * Shows a list of course images as a swipeable gallery, either from local files through
 * FilePagerAdapter or from remote addresses through a TyuPagerAdpter kept in a static field.
 * actionStart packs the addresses, the local flag and the course id into the intent, and onCreate
 * reads them back, picks the gallery setup and sets a title showing the current position and the
 * image count. Tapping a page shows the header, and the handler hides it again after a quiet
 * period. Leaving through the back label or onDestroy raises TyuTouchImageView.isCanceled and
 * drops the remote adapter, and onCreate lowers the flag again for the next opening.
 */
package com.quatanor.shangke.biz.mysk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.TyuPagerAdpter;
import com.quatanor.shangke.biz.lession.TyuTouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

/**
 * 以图片浏览的方式显示课程内容（本地文件或远程地址）。
 */
public class PicturesCourseActivity extends Activity {

	protected static final int MSG_DISMISS_HEAD_VIEW = 1001;
	
	protected static final String TAG = PicturesCourseActivity.class
			.getSimpleName();
	private String courseId ;
	
	private GalleryViewPager mViewPager;
	
	private RelativeLayout headLayout ;
	private TextView pictureTitle ;
	private TextView backTv ;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets ctx be a non-Activity context such as the application context.
	 * urls is a raw list but is put as a string array list, so its elements need to be strings.
	 */
	public static void actionStart(Context ctx, ArrayList urls, boolean isLocal, String courseId) {
		Intent it = new Intent(ctx, PicturesCourseActivity.class);
		it.putExtra("isLocal", isLocal) ;
		it.putExtra("courseId", courseId) ;
		it.putStringArrayListExtra("urls_array", urls);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(it);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tyu_course_images_browser);
		boolean isLocal = getIntent().getBooleanExtra("isLocal", false) ;
		courseId = getIntent().getStringExtra("courseId") ;
		
		headLayout = (RelativeLayout) findViewById(R.id.picture_head_layout) ;
		pictureTitle = (TextView) findViewById(R.id.picture_title) ;
		backTv = (TextView) findViewById(R.id.head_left_tv) ;
		backTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed() ;
				clearImageView();
			}
		}) ;
		
		ArrayList<String> urlsArray = getIntent().getStringArrayListExtra("urls_array");
		// A missing or empty extra leaves this zero-length array, so items is empty and the title
		// reads position 1 of 0.
		String[] urls = new String[0] ;
		if (null != urlsArray && urlsArray.size() > 0) {
			int urlSize = urlsArray.size() ;
			urls = new String[urlSize] ;
			for (int i = 0; i < urlSize; i++) {
				urls[i] = urlsArray.get(i) ;
			}
		}
		List<String> items = new ArrayList<String>();
		Collections.addAll(items, urls);
		//这里重新打开时候，将其加载器重置为未取消时候
		TyuTouchImageView.isCanceled = false ;
		if (isLocal) {
			setLocalGalleryDatas(items) ;
		} else {
			setRemoteGalleryDatas(items);
		}
		// The pager starts on page 0, so the title starts at 1; with three images it reads
		// position 1 of 3.
		pictureTitle.setText(getResources().getString(R.string.picture_course_title, 1, items.size())) ;
	}
	 
	private void clearImageView() {
		//这里说明获取大图的线程需要被优雅的停止，
		TyuTouchImageView.isCanceled = true ;
		if (null != pagerAdapter) {
			pagerAdapter.clear();
			pagerAdapter = null ;
		}
	}
	
	/**
	 * Static, so it outlives a single activity instance; setRemoteGalleryDatas reuses it when it
	 * is not null, and clearImageView sets it to null.
	 */
	private static TyuPagerAdpter pagerAdapter ;
	
	public void setLocalGalleryDatas(List<String> aItems) {
		// This local adapter shadows the static field, so clearImageView neither clears nor drops
		// it.
		final FilePagerAdapter pagerAdapter = new FilePagerAdapter(this, aItems);
		
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				pictureTitle.setText(getResources().getString(R.string.picture_course_title, currentPosition + 1, pagerAdapter.getCount())) ;
			}
		});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
			@Override
			public void onItemClicked(View view, int position) {
				// Each tap shows the header and restarts the 3000 ms timer, so a tap at 0 s and
				// another at 2 s hide the header at 5 s.
				headLayout.setVisibility(View.VISIBLE) ;
				handler.removeMessages(MSG_DISMISS_HEAD_VIEW) ;
				handler.sendEmptyMessageDelayed(MSG_DISMISS_HEAD_VIEW, 3000) ;
			}
		});
	}

	public void setRemoteGalleryDatas(List<String> aItems) {
		if (null == pagerAdapter) {
			pagerAdapter = new TyuPagerAdpter(this , aItems, courseId);
		}
		// The listener keeps its own adapter reference, so it reads the count from this adapter
		// even after clearImageView sets the static field to null.
		pagerAdapter.setOnItemChangeListener(new OnItemChangeListenerHandle(pagerAdapter) );

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps one page on each side of the current one, against two for local files.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
			@Override
			public void onItemClicked(View view, int position) {
				headLayout.setVisibility(View.VISIBLE) ;
				handler.removeMessages(MSG_DISMISS_HEAD_VIEW) ;
				handler.sendEmptyMessageDelayed(MSG_DISMISS_HEAD_VIEW, 3000) ;
			}
		});
	}

	private class OnItemChangeListenerHandle implements BasePagerAdapter.OnItemChangeListener{
		private TyuPagerAdpter pad ;
		
		public OnItemChangeListenerHandle(TyuPagerAdpter pagerAdapter) {
			pad = pagerAdapter ;
		}
		
		@Override
		public void onItemChange(int currentPosition) {
			pictureTitle.setText(getResources().getString(R.string.picture_course_title, currentPosition + 1, pad.getCount())) ;
			
		}
		
	}
	
	/**
	 * Copies until read returns 0 or -1, then closes both streams, including the caller's input
	 * stream, also when reading or writing fails.
	 */
	public void copy(InputStream in, File dst) throws IOException {
		OutputStream out = new FileOutputStream(dst);

		try {
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
	
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS_HEAD_VIEW:
				headLayout.setVisibility(View.GONE) ;
				break;

			default:
				break;
			}
		}
		
	};
	
	
	@Override
	protected void onDestroy() {
		// Also reached after the back label has already cleared, in which case the adapter is null
		// and only the cancel flag is set again.
		clearImageView();
		super.onDestroy();
		
	}

}
