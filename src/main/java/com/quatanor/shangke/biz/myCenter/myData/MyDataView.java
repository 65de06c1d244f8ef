/*
 * Shows the logged-in user's profile screen and replaces the head image. The credit text comes
 * once from the launching intent, while the nickname and head image are reloaded from UserService
 * on every resume. Tapping a row opens the nickname, password or credit screen, or a bottom dialog
 * for a new head image. A new image flows from gallery (request 1) or camera (request 2) to a crop
 * (request 3), then to setPicToView, and then to a worker thread that uploads it. That thread's
 * Handler stores and shows the returned image URL, and doSucess and doFailure react to responses
 * for the uploadurl method.
 */
package com.quatanor.shangke.biz.myCenter.myData;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.base.BizBaseActivity;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.HttpManager;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.BitmapTools;
import com.quatanor.shangke.lib.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDefine;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class MyDataView extends BizBaseActivity implements View.OnClickListener
{
	/**
	 * Set once in findView from the "credit" intent extra; onResume does not refresh it.
	 */
	private TextView shangPointTv;
	private TextView mNameView;
	private View mSetNickView;
	private View mSetPasswordView;
	private View mSetHeadView;
	private View mGoldbeanView;
	private CircleImageView mHeadView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addContentView(R.layout.my_data_layout);
		setHeadTitle("我的资料");
		// Must follow addContentView, because findViewById looks the ids up in the layout added
		// there.
		findView();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	private void findView()
	{
		
		shangPointTv = (TextView)findViewById(R.id.shang_point_tv);
		// With no "credit" extra, getStringExtra yields null and the TextView shows empty text.
		shangPointTv.setText(this.getIntent().getStringExtra("credit"));
		
		mNameView = (TextView) findViewById(R.id.tv_name);
		mHeadView = (CircleImageView) findViewById(R.id.img_head);
		mSetHeadView = findViewById(R.id.setHeadPhone);
		mSetNickView = findViewById(R.id.reNick);
		mSetPasswordView = findViewById(R.id.changePsd);
		mGoldbeanView = findViewById(R.id.goldbean);

		mSetHeadView.setOnClickListener(this);
		mSetNickView.setOnClickListener(this);
		mSetPasswordView.setOnClickListener(this);
		mGoldbeanView.setOnClickListener(this);

	}
	
	/**
	 * Runs on each return to this screen, so the name and head image show the login user's values
	 * at that moment; with no logged-in user the views keep what they already showed.
	 */
	public void onResume()
	{
		super.onResume();
		User user = UserService.getInstence().getLoginUser();
		if ( user!= null )
		{
			mNameView.setText(user.getNick());
			TyuBaseUtils.displayImageUrl(user.getHeadimg(), mHeadView, null);
			
		}
	}

	@Override
	public void onClick(View view)
	{
		// Only the four ids wired in findView are handled; any other view id does nothing.
		if (view.getId() == R.id.setHeadPhone)
		{
			ShowPickDialog();
		}
		else if (view.getId() == R.id.reNick)
		{
			Intent it = new Intent(this, ChangeNickActivity.class);
			startActivity(it);
		}
		else if (view.getId() == R.id.changePsd)
		{
			Intent it = new Intent(this, ChangePasswordActivity.class);
			startActivity(it);
		}
		else if (view.getId() == R.id.goldbean)
		{
			Intent it = new Intent(this, CreditActivity.class);
			startActivity(it);
		}
	}

	/**
	 * A single listener serves all three buttons: it always dismisses the dialog first, then
	 * launches the camera or the gallery, so Cancel only closes the dialog.
	 */
	private void ShowPickDialog()
	{
		// 显示底部Dialog
		View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_dialog_layout, null);

		TextView tvCamera = (TextView) view.findViewById(R.id.camera);
		TextView tvNativePhoto = (TextView) view.findViewById(R.id.nativePhoto);
		TextView tvCancle = (TextView) view.findViewById(R.id.tvCancle);

		// 照相
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DialogManager.getInstance().dissMissCustomDialog();
				switch (view.getId())
				{
				case R.id.camera:
					// The camera writes to com.quatanor/xiaoma.jpg. onActivityResult case 2
					// rebuilds this same path, so the two must be changed together.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + "com.quatanor", "xiaoma.jpg")));
					startActivityForResult(intent, 2);
					break;
				case R.id.nativePhoto:
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);  
			        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
			        startActivityForResult(intentFromGallery, 1); 
					break;
				default:
					break;
				}
			}
		};

		tvCamera.setOnClickListener(onClickListener);
		tvNativePhoto.setOnClickListener(onClickListener);
		tvCancle.setOnClickListener(onClickListener);
		DialogManager.getInstance().showDialogFromButtomFill( MyDataView.this, view);
	}

	/**
	 * Only RESULT_OK results are handled, so a cancelled gallery, camera or crop leaves everything
	 * unchanged. Request codes: 1 gallery, 2 camera, 3 crop.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				startPhotoZoom(data.getData());
				break;
			case 2:
				// The camera result intent is not read; the photo is taken from the file path that
				// was passed as EXTRA_OUTPUT.
				File temp = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"com.quatanor"+"/xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 3:
				// The crop may return no intent, and setPicToView calls getExtras on it.
				if (data != null)
				{
					setPicToView(data);
				}
				break;
			}
		}
	}

	/**
	 * Asks for a square 1:1 crop scaled to 130x130. The output goes to com.quatanor/data/head.jpg,
	 * which setPicToView reads back, and the result comes back as request code 3.
	 */
	public void startPhotoZoom(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 130);
		intent.putExtra("outputY", 130);
		Uri uri2 = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"com.quatanor"+"/data/head.jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
		startActivityForResult(intent, 3);
	}

	@Override
	public boolean doFailure(HttpException error, String msg, String method)
	{
		// Any failure reaching this activity, whatever its method, closes the progress dialog and
		// shows the upload-failed toast.
		DialogManager.getInstance().dissMissProgressDialog();
		ToastUtil.getInstance().toastInCenter(this, "头像上传失败，请重试");
		return true;
	}

	@Override
	public boolean doSucess(Map<String, Object> resultMap, String method)
	{
		// Only the head-image upload is handled here; every response is still passed on to
		// super.doSucess.
		if (uploadurl.equals(method))
		{
			Map<String, String> data = (Map<String, String>) resultMap.get("data");
			// Without a "data" map the user's headimg stays unchanged, but the local file below is
			// still shown.
			if (data != null)
			{
				String headimg = data.get("headimg");
				User user = UserService.getInstence().getLoginUser();
				user.setHeadimg(headimg);
			}

			String sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ "com.quatanor" +"/data";
			File f = new File(sdcardpath);
			// mkdir creates only the last directory level; its parent must already exist.
			if (!f.exists())
			{
				f.mkdir();
			}

			DialogManager.getInstance().dissMissProgressDialog();
			String savePath = sdcardpath + File.separator + "head.jpg";
			// Shows the local cropped file rather than the returned URL; decodeFile gives null if
			// the file is missing, which clears the view.
			mHeadView.setImageBitmap(BitmapFactory.decodeFile(savePath));

			HttpManager.showSuccessMessage(resultMap, method);
		}

		return super.doSucess(resultMap, method);
	}

	/**
	 * Reads the cropped file from the path given to the crop as EXTRA_OUTPUT and re-saves it
	 * through BitmapTools. The upload starts only after the save succeeds; an IOException skips
	 * the upload and says so in a toast. Nothing happens when the crop result carries no extras.
	 */
	private void setPicToView(Intent picdata)
	{
		Bundle extras = picdata.getExtras();
		if (extras != null)
		{
			String sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ "com.quatanor" +"/data";
			File f = new File(sdcardpath);
			if (!f.exists())
			{
				f.mkdir();
			}

			String savePath = sdcardpath + File.separator + "head.jpg";

			Bitmap photo = BitmapFactory.decodeFile(savePath);

			try
			{
				BitmapTools.saveBitmap(savePath, photo);

				requestUploadHeadImag(savePath);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				ToastUtil.getInstance().toastInCenter(this, "头像上传失败，请重试");
			}
		}
	}

	/**
	 * Method key that doSucess compares against to recognise the upload response.
	 */
	final String uploadurl = "/user/uploadheadimg/";

	public void requestUploadHeadImag(String savePath)
	{
		// When offline this shows a toast and no upload thread starts.
		if (HttpManager.checkOrToShowNoConnectToast())
		{
			new UploadHeadimgThread(savePath).start();
		}
	}

	private class UploadHeadimgThread extends Thread
	{
		private String path;

		public UploadHeadimgThread(String path)
		{
			this.path = path;
		}

		/**
		 * Created in the field initializer, so it binds to the looper of the thread that
		 * constructs the thread object; requestUploadHeadImag runs from onActivityResult, so
		 * handleMessage runs on the main thread.
		 */
		private Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// A null result leaves the stored user data untouched; otherwise the URL is
				// written under "head_img", saved locally and displayed.
				if (msg.obj != null)
				{
					Map<String, String> returns = (Map<String, String>) msg.obj;
					String imageUrl = returns.get("headimg");
					if (imageUrl != null)
					{
						TyuDefine.USER_INFO.put("head_img", imageUrl);
						UserService.getInstence().saveUserToLocal();
						TyuBaseUtils.displayImageUrl(imageUrl, mHeadView, null);
					}
				}
			};
		};

		@Override
		public void run()
		{
			// The progress dialog is posted through baseHandler instead of being shown directly,
			// because run executes on the worker thread.
			baseHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					DialogManager.getInstance().showProgressDialog(MyDataView.this);
				}
			});
			
			TYUStatusInfo requestInfo = new TYUStatusInfo();
			Map<String, Object> data = TyuRemoteDateAgent.doSetUserImage(path, requestInfo);
			checkRequestStatus(requestInfo, 2);
			Message msg = new Message();
			msg.obj = data;
			mHandler.sendMessage(msg);
			baseHandler.sendEmptyMessage(0);
		}
	}

}
