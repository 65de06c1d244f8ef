/*
 * Static HTTP helpers that send requests and route JSON replies to an HttpCallBack: form-encoded
 * POSTs, query-string GETs, multipart photo uploads, file downloads, plus reply-status checks and
 * connectivity checks. Each request method lazily creates the shared httpUtils, prefixes the path
 * with SystemConfig.BASE_SERVICE_URL, and stores its callback in currentAjaxCallBack so
 * stopCurrentRequest can interrupt the most recent request. When SystemConfig.READ_SDCARD is set,
 * nothing is sent; a reply stored through SDcardLogUtil under the same path is passed to the
 * callback at once instead. A live reply goes through these steps in order: parse the JSON, drop
 * it if interrupted, optionally save it to the SD card, dismiss the progress dialog, then run
 * httpCallBackPreFilter, with doSucess called only if the filter returns false.
 */
package com.quatanor.shangke.lib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.constant.SystemConfig;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.dialog.ToastUtil;
import com.quatanor.shangke.lib.http.jsonUtil.MyJSON;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.SDcardLogUtil;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpManager {
	private static final String TAG = "httplog";
	/**
	 * Holds only the callback of the request sent most recently; each send replaces it, so earlier
	 * requests still in flight can no longer be interrupted.
	 */
	private static RequestCallBack<String> currentAjaxCallBack;
	/**
	 * Download handlers keyed by URL; a second download of the same URL replaces the earlier
	 * handler, and nothing in this class removes entries.
	 */
	private static HashMap<String, HttpHandler> downloadsMap = new HashMap<String, HttpHandler>();
	/**
	 * Created on first use by requestPost, requestGet or changeHeadPhoto and then shared by them;
	 * downloadFile builds its own instance instead.
	 */
	private static HttpUtils httpUtils;

	/**
	 * 请求图片
	 * 
	 * @param imgView
	 * @param imgUrl
	 * @param defauDrawable
	 */
	public static void requestBitmap(ImageView imgView, String imgUrl, int defauDrawable) {
		// The plain variant builds the task with two arguments, while requestBitmapReStart passes
		// an extra true.
		BitmapLoadyTask task = new BitmapLoadyTask(imgView, defauDrawable);
		task.executeImage(imgUrl);
	}

	/**
	 * 请求图片
	 * 
	 * @param imgView
	 * @param imgUrl
	 * @param defauDrawable
	 */
	public static void requestBitmapReStart(ImageView imgView, String imgUrl, int defauDrawable) {
		BitmapLoadyTask task = new BitmapLoadyTask(imgView, defauDrawable, true);
		task.executeImage(imgUrl);
	}

	/**
	 * Only sets the flag; the callbacks check isInterrupt and then skip the caller's success and
	 * failure handlers.
	 */
	public static void stopCurrentRequest() {
		if (currentAjaxCallBack != null) {
			currentAjaxCallBack.setInterrupt(true);
		}
	}

	/**
	 * Walks the map recursively, descending into Map values and into Map elements of List values;
	 * values of other types are left alone.
	 */
	private static void requestFilter(Map<String, ? extends Object> parames) {
		Set<? extends java.util.Map.Entry<String, ? extends Object>> entry = parames.entrySet();
		for (java.util.Map.Entry<String, ? extends Object> entryMap : entry) {
			if (entryMap.getValue() instanceof String) {
				if (entryMap.getValue() == null) {
					((Map.Entry) entryMap).setValue("");
				}
			} else if (entryMap.getValue() instanceof Map<?, ?>) {
				requestFilter((Map<String, ? extends Object>) entryMap.getValue());
			} else if (entryMap.getValue() instanceof List<?>) {
				List<?> list = (List<?>) entryMap.getValue();
				for (Object object : list) {
					if (object instanceof Map<?, ?>) {
						requestFilter((Map<String, ? extends Object>) object);
					}
				}
			}
		}
	}

	/**
	 * 普通的post请求
	 * 
	 * @param parames
	 * @param url
	 * @param callBack
	 */
	public static void requestPost(HashMap<String, String> parames, final String url, final HttpCallBack callBack) {
		try {
			LogGloble.i(TAG, "this is access url = " + url);
			// Matched with contains, so a path such as "/favorite/read/12" matches
			// "/favorite/read/"; a match adds version=2 and the global user_key, and repeated
			// matches just overwrite the same keys.
			String[] version2Urls = new String[] { "/system/loading", "/user/register", "/user/login", "/user/sendcode", "/user/sign", "/course/command", "/course/info", "/course/study",
					"/read/list", "/favorite/isfavorite", "/favorite/operation", "/count/openapp", "/read/info", "/favorite/read/", "/user/info" };
			// 这些接口需要带上 version=2 和 user_key

			for (String eUrl : version2Urls) {
				if (url.contains(eUrl)) {
					parames.put("version", "2");
					parames.put("user_key", BaseApplication.userKey);

					LogGloble.i(TAG, "this is access version 2：" + eUrl);
				}
			}
			// The caller's map is modified in place; scode is always present, empty when nobody is
			// logged in.
			parames.put("channel_id", "2");
			User user = UserService.getInstence().getLoginUser();
			if (null != user) {
				parames.put("scode", user.getScode());
			} else {
				parames.put("scode", "");
			}
			String urlAll = SystemConfig.BASE_SERVICE_URL + url;
			// This JSON string is used only for logging; the request body is the form entity built
			// below.
			String requestStr = MyJSON.toJSONString(parames);
			LogGloble.d(TAG, "urlAll = " + urlAll);
			LogGloble.d(TAG, "请求数据=" + requestStr);
			LogGloble.d("请求数据", "请求数据= urlAll " + urlAll + "  " + requestStr);
			if (httpUtils == null) {
				httpUtils = new HttpUtils();
			}
			RequestParams params = new RequestParams();

			List<NameValuePair> listPara = new ArrayList<NameValuePair>();
			Set<Entry<String, String>> entrys = parames.entrySet();
			for (Entry<String, String> entry : entrys) {
				listPara.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Every map entry becomes a UTF-8 form field, e.g. {page=1} is sent as the body
			// page=1.
			UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(listPara, "UTF-8");
			params.setBodyEntity(encodedFormEntity);
			if (SystemConfig.READ_SDCARD) {
				String response = SDcardLogUtil.readLog(url);
				LogGloble.d(TAG, "  SD Response = \n    " + response);
				// An empty stored reply means nothing was saved for this path, and then the
				// callback is never called.
				if (!"".equals(response)) {
					if (callBack != null) {
						if (!callBack.httpCallBackPreFilter(response, url)) {
							Map<String, Object> responseMap = MyJSON.parseObject(response);
							callBack.doSucess(responseMap, url);
						}
					}
				}
			} else {
				RequestCallBack<String> ajaxCallBack = new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String responseStr = responseInfo.result;
						Map<String, Object> responseMap;
						try {
							// If parsing fails, a server-error toast is shown and the method
							// returns before any caller callback runs.
							responseMap = MyJSON.parseObject(responseStr);
						} catch (Exception e) {
							ToastUtil.getInstance().toastInCenter(BaseApplication.getContext(), "服务器数据异常");
							return;
						}
						LogGloble.d(TAG, "返回结果数据=" + responseStr);
						LogGloble.d("返回结果数据", "返回结果数据== urlAll " + urlAll + "  " + responseStr);
						if (responseMap != null) {
							String message = (String) responseMap.get("message");
							if (message != null) {
								LogGloble.d(TAG, "message =  " + message);
							}
						}
						// Interrupted replies are logged but neither saved nor delivered.
						if (!this.isInterrupt()) {
							try {
								if (SystemConfig.LOGSAVE_SDCARD) {
									SDcardLogUtil.saveLog(responseStr, url);
								}
								if (callBack != null) {
									// The progress dialog is dismissed before the pre-filter runs,
									// so a dialog the filter shows (as httpFilter does) stays on
									// screen.
									DialogManager.getInstance().dissMissProgressDialog();
									if (!callBack.httpCallBackPreFilter(responseStr, url)) {
										callBack.doSucess(responseMap, url);
									}
								}
							} catch (Exception e) {
								LogGloble.e(TAG, e.toString());
								DialogManager.getInstance().dissMissProgressDialog();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The dialog is dismissed even for an interrupted request; the caller's
						// doFailure and the network-failure toast run only when it was not
						// interrupted.
						DialogManager.getInstance().dissMissProgressDialog();
						LogGloble.e(TAG, "error Code = " + error.getExceptionCode() + "error msg= " + msg);
						if (callBack != null && !this.isInterrupt()) {
							callBack.doFailure(error, msg, url);
							ToastUtil.getInstance().toastInCenter(BaseApplication.getContext(), "连接失败，请检查网络状态");
						}
					}

				};
				// Stored before sending, so stopCurrentRequest targets this request from now on.
				currentAjaxCallBack = ajaxCallBack;
				httpUtils.send(HttpMethod.POST, urlAll, params, ajaxCallBack);

			}

		} catch (Exception e) {
			LogGloble.exceptionPrint(e);
			DialogManager.getInstance().dissMissProgressDialog();
		}

	}

	/**
	 * 普通的get请求
	 * 
	 * @param parames
	 * @param url
	 * @param callBack
	 */
	public static void requestGet(HashMap<String, String> parames, final String url, final HttpCallBack callBack) {
		try {
			// Unlike requestPost, only version=2 is added; no channel_id, scode or user_key.
			parames.put("version", "2");
			String urlAll = SystemConfig.BASE_SERVICE_URL + url;
			String requestStr = MyJSON.toJSONString(parames);
			LogGloble.d(TAG, "urlAll = " + urlAll);
			LogGloble.d(TAG, "请求数据=" + requestStr);
			if (httpUtils == null) {
				httpUtils = new HttpUtils();
			}
			RequestParams params = new RequestParams();

			List<NameValuePair> listPara = new ArrayList<NameValuePair>();
			Set<Entry<String, String>> entrys = parames.entrySet();
			for (Entry<String, String> entry : entrys) {
				listPara.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Parameters go into the query string, e.g. {page=1, version=2} gives
			// base+url+"?page=1&version=2", with the order set by the HashMap; the RequestParams
			// stay empty.
			urlAll += "?" + URLEncodedUtils.format(listPara, "UTF-8");
			if (SystemConfig.READ_SDCARD) {
				String response = SDcardLogUtil.readLog(url);
				LogGloble.d(TAG, "  SD Response = \n    " + response);
				if (!"".equals(response)) {
					if (callBack != null) {
						// This offline path dismisses the progress dialog before running the
						// pre-filter.
						DialogManager.getInstance().dissMissProgressDialog();
						if (!callBack.httpCallBackPreFilter(response, url)) {
							Map<String, Object> responseMap = MyJSON.parseObject(response);
							callBack.doSucess(responseMap, url);
						}
					}
				}
			} else {
				RequestCallBack<String> ajaxCallBack = new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String responseStr = responseInfo.result;
						Map<String, Object> responseMap;
						try {
							responseMap = MyJSON.parseObject(responseStr);
						} catch (Exception e) {
							ToastUtil.getInstance().toastInCenter(BaseApplication.getContext(), "服务器数据异常");
							return;
						}
						LogGloble.d(TAG, "返回结果数据=" + responseStr);
						if (responseMap != null) {
							String message = (String) responseMap.get("message");
							if (message != null) {
								LogGloble.d(TAG, "message =  " + message);
							}
						}
						if (!this.isInterrupt()) {
							try {
								if (SystemConfig.LOGSAVE_SDCARD) {
									SDcardLogUtil.saveLog(responseStr, url);
								}
								if (callBack != null) {
									DialogManager.getInstance().dissMissProgressDialog();
									if (!callBack.httpCallBackPreFilter(responseStr, url)) {
										callBack.doSucess(responseMap, url);
									}
								}
							} catch (Exception e) {
								LogGloble.e(TAG, e.toString());
								DialogManager.getInstance().dissMissProgressDialog();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogManager.getInstance().dissMissProgressDialog();
						LogGloble.e(TAG, "error Code = " + error.getExceptionCode() + "error msg= " + msg);
						if (callBack != null && !this.isInterrupt()) {
							callBack.doFailure(error, msg, url);
							ToastUtil.getInstance().toastInCenter(BaseApplication.getContext(), "连接失败，请检查网络状态");
						}
					}

				};
				currentAjaxCallBack = ajaxCallBack;
				httpUtils.send(HttpMethod.GET, urlAll, params, ajaxCallBack);
			}

		} catch (Exception e) {
			// Here a setup exception is only logged and the dialog is left as it is.
			LogGloble.exceptionPrint(e);
		}

	}

	/**
	 * Returns true, meaning the reply was handled, when it carries a status that isOpertionSuccess
	 * rejects: the progress dialog is dismissed and the server message is shown in a single-button
	 * dialog. A reply without a status, or a null parse result, returns false.
	 */
	public static boolean httpFilter(Context context, String result, String url) {
		Map<String, Object> msgMap = MyJSON.parseObject(result);
		if (msgMap != null) {
			String resultObj = (String) msgMap.get("status");
			if (resultObj != null && !isOpertionSuccess(msgMap)) {
				DialogManager.getInstance().dissMissProgressDialog();
				Object message = msgMap.get("message");
				DialogManager.getInstance().showMessageDialogWithSingleButton(context, message.toString() + "", null);
				return true;

			}
		}
		return false;
	}

	/**
	 * The success code depends on the version: with no or an empty version, status "1" succeeds;
	 * with version equal to SystemConfig.INTERFACE_VERSION, status "0" succeeds; any other version
	 * gives false. For example {"status":"1"} is a success, but the same status with the interface
	 * version is not. A non-String status or version makes the cast throw.
	 */
	public static boolean isOpertionSuccess(Map<String, Object> msgMap) {
		String status = (String) msgMap.get("status");
		String version = (String) msgMap.get("version");
		boolean ret = false;
		if (StringUtil.isNullOrEmpty(version)) {
			// 旧接口，返回接口中，status= 1成功
			ret = status.equals("1");

		} else if (version.equals(SystemConfig.INTERFACE_VERSION)) {
			// 新接口，返回接口中，status= 0成功
			ret = status.equals("0");

		}

		return ret;
	}

	/**
	 * Shows a toast only when the reply has a status and isOpertionSuccess rejects it; a
	 * successful reply shows nothing.
	 */
	public static void showSuccessMessage(Map<String, Object> msgMap, String url) {
		if (msgMap != null) {
			String resultObj = (String) msgMap.get("status");
			if (resultObj != null && !isOpertionSuccess(msgMap)) {
				DialogManager.getInstance().dissMissProgressDialog();
				Object message = msgMap.get("message");
				ToastUtil.getInstance().toastInCenter(BaseApplication.getContext(), message.toString() + "");

			}

		}
	}

	/**
	 * Sends a multipart POST with the logged-in user's userid and scode plus the image file; with
	 * no logged-in user only the image is sent, and no version or channel fields are added.
	 */
	public static void changeHeadPhoto(final String url, File headPhotoFile, final HttpCallBack callBack) {
		try {
			String urlAll = SystemConfig.BASE_SERVICE_URL + url;
			LogGloble.d(TAG, "urlAll = " + urlAll);
			if (httpUtils == null) {
				httpUtils = new HttpUtils();
			}
			RequestParams params = new RequestParams();
			User user = UserService.getInstence().getLoginUser();
			if (null != user) {
				params.addBodyParameter("userid", user.getUserid());
				params.addBodyParameter("scode", user.getScode());
			} else {
				LogGloble.e(TAG, "user = " + user);
			}
			params.addBodyParameter("image", headPhotoFile);
			if (SystemConfig.READ_SDCARD) {
				String response = SDcardLogUtil.readLog(url);
				LogGloble.d(TAG, "  SD Response = \n    " + response);
				if (!"".equals(response)) {
					if (callBack != null) {
						DialogManager.getInstance().dissMissProgressDialog();
						if (!callBack.httpCallBackPreFilter(response, url)) {
							Map<String, Object> responseMap = MyJSON.parseObject(response);
							callBack.doSucess(responseMap, url);
						}
					}
				}
			} else {
				RequestCallBack<String> ajaxCallBack = new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String responseStr = responseInfo.result;
						LogGloble.d(TAG, "返回结果数据=" + responseStr);
						Map<String, Object> responseMap;
						try {
							responseMap = MyJSON.parseObject(responseStr);
						} catch (Exception e) {
							ToastUtil.getInstance().toastInCenter(BaseApplication.getContext(), "服务数据返回异常");
							return;
						}
						
						if (responseMap != null) {
							String message = (String) responseMap.get("message");
							if (message != null) {
								LogGloble.d(TAG, "message =  " + message);
							}
						}
						if (!this.isInterrupt()) {
							try {
								if (SystemConfig.LOGSAVE_SDCARD) {
									SDcardLogUtil.saveLog(responseStr, url);
								}
								if (callBack != null) {
									DialogManager.getInstance().dissMissProgressDialog();
									if (!callBack.httpCallBackPreFilter(responseStr, url)) {
										callBack.doSucess(responseMap, url);
									}
								}
							} catch (Exception e) {
								LogGloble.e(TAG, e.toString());
								DialogManager.getInstance().dissMissProgressDialog();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogManager.getInstance().dissMissProgressDialog();
						LogGloble.e(TAG, "error Code = " + error.getExceptionCode() + "error msg= " + msg);
						if (callBack != null && !this.isInterrupt()) {
							// Unlike the other request methods, a failure here shows no toast.
							callBack.doFailure(error, msg, url);
						}
					}

				};
				currentAjaxCallBack = ajaxCallBack;
				httpUtils.send(HttpMethod.POST, urlAll, params, ajaxCallBack);
			}

		} catch (Exception e) {
			LogGloble.exceptionPrint(e);
		}

	}

	/**
	 * Returns the external-storage path with "ShangKe" and a trailing separator appended.
	 */
	public static String getSavePath() {
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		savePath = savePath + File.separator + "ShangKe" + File.separator;
		return savePath;
	}

	public static String getSavePath(String path) {
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// For path "a.pdf" the result is the external-storage path + "/ShangKe/a.pdf".
		savePath = savePath + File.separator + "ShangKe" + File.separator + path;
		return savePath;
	}

	public static void downloadFile(Context context, final String url, String name, final HttpCallBackDownLoad callBack) {
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The directory is created first so the download target returned by getSavePath(name) has
		// an existing parent.
		File filePath = new File(savePath + File.separator + "ShangKe");
		if (!filePath.exists()) {
			try {
				filePath.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		HttpUtils http = new HttpUtils();
		try {
			HttpHandler<File> handler = http.download(url, getSavePath(name), false, false, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					if (callBack != null) {
						callBack.onSucess(responseInfo, url);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (callBack != null) {
						callBack.onFailure(error, msg);
					}
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// Both overrides call super before forwarding progress and start events to the
					// caller.
					super.onLoading(total, current, isUploading);
					if (callBack != null) {
						callBack.onLoading(total, current, isUploading);
					}
				}

				@Override
				public void onStart() {
					super.onStart();
					if (callBack != null) {
						callBack.downLoadStart();
					}
				}

			});
			// Kept by URL so that stopDownLoad(url) can cancel this download.
			downloadsMap.put(url, handler);

		} catch (Exception e) {
			LogGloble.exceptionPrint(e);
		}

	}

	public static void stopDownLoad(String url) {
		// A null or unknown URL does nothing; a cancelled handler stays in the map.
		if (url != null && downloadsMap.get(url) != null) {
			downloadsMap.get(url).cancel();
		}
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager;
		NetworkInfo mNetworkInfo;
		boolean ret = false;
		// Returns true only when there is an active network and it reports available; any
		// exception yields false.
		try {
			mConnectivityManager = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				ret = mNetworkInfo.isAvailable();
			}
		} catch (Exception e) {
			Log.e("ART", e.getMessage());
		}
		return ret;
	}

	/**
	 * 判断是否有网络，没有则显示提示
	 */
	public static boolean checkOrToShowNoConnectToast() {
		boolean ret = isNetworkConnected();
		if (!ret) {
			ToastUtil.getInstance().toastInCenter(BaseApplication.getContext(), "连接失败，请检查网络状态");
		}

		return ret;
	}

	/**
	 * Adds userid and scode for a logged-in user; with a null user the map is unchanged and a line
	 * is logged under the whereFrom tag.
	 */
	public static void setRequestUserData(User user, HashMap<String, String> params, String whereFrom) {
		if (null != user) {
			params.put("userid", user.getUserid());
			params.put("scode", user.getScode());
		} else {
			LogGloble.i(whereFrom, "user = " + user);
		}
	}

}
