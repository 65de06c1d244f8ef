/*
 * Wraps each endpoint of a remote HTTP API in one static, blocking call that returns the parsed
 * payload. A typical method fills a parameter map, often adds the session's userid and scode
 * through addUserext2PostBody, and then posts through doBaseRequestForKVs, which merges in the
 * fixed client fields, sends a multipart POST and parses the JSON reply into a Map. setStatusInfo
 * then copies status and message into the caller's TYUStatusInfo, and getData picks out the "data"
 * payload. TyuDefine.USER_INFO is the shared session: doLogin and doGetUserInfo write it and the
 * authenticated calls read it, so a login must come first for those calls to carry credentials.
 */
package tyu.model.remote;

import android.os.Build;
import android.util.Pair;

import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tyu.common.net.TyuHttpClientUtils;
import tyu.common.utils.TyuBaseUtils;
import tyu.model.TyuDefine;

/**
 * Every member is static, so callers never build an instance; the only state held here is the
 * shared Gson, and the session itself lives in TyuDefine.USER_INFO.
 */
public class TyuRemoteDateAgent {
	
	/**
	 * A single Gson instance is reused for every response parse, and Gson instances can be shared
	 * across threads.
	 */
	static Gson mGsonInstance = new Gson();
	
	/**
	 * The five fixed client fields go in first and the caller's entries are copied over them
	 * afterwards, so a caller key with the same name wins. For example, the "type_id" passed by
	 * doGetSendCode replaces the default 1. With null postData the request carries only the five
	 * fixed keys.
	 */
	public static void setCommonKV(Map aMap,Map postData){
		aMap.put("from", 2);
		aMap.put("type_id", 1);
		aMap.put("version", 2);
		aMap.put("plant_id", 2);
		aMap.put("channel_id", 2);
		if(postData!=null)
			aMap.putAll(postData);
	}
	
	/**
	 * Returns the whole parsed reply, or null when the response is null or empty, when it parses
	 * to null, or when any exception is thrown; callers treat all of these alike as a null Map.
	 */
	public static Map doBaseRequestForKVs(String uri,Map postData){
		
		// HOST and uri are joined with no separator added, so every uri passed in begins with a
		// slash.
		String url = String.format("%s%s", TyuDefine.HOST,uri);
		try {
			Map valueMap = new HashMap();
			setCommonKV(valueMap,postData);
			
			// only the keys are logged so that passwords and session codes stay out of the log
			LogGloble.d("请求数据", "请求数据DAO= urlAll " + url + "  " + valueMap.keySet().toString());
			
			// The returned string is the complete response body; any failure inside the post is
			// caught by the catch block below and ends in null.
			String result = TyuHttpClientUtils.postMutiPart(url, valueMap, null);
			LogGloble.d("返回结果数据", "返回数据DAO== urlAll " + url + "  " + result);
			
			if (result != null && result.length() > 0) {
				// When the target is Map.class, Gson turns JSON objects into maps, arrays into
				// lists and every number into a Double. Malformed JSON throws and is caught below.
				Map map =  mGsonInstance.fromJson(result, Map.class);
				if(map!=null && (map instanceof Map)){
					
					return map;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Adds the session's userid and scode to a request map when USER_INFO is set. When USER_INFO
	 * is null, it reads the locally stored user only to set BaseApplication.isLogin and to write a
	 * diagnostic entry. It does not fill USER_INFO from that user, so the request is then sent
	 * without userid or scode.
	 */
	public static void addUserext2PostBody(Map aMap){
		if(TyuDefine.USER_INFO==null){
			User localUser = UserService.getInstence().getUserFromLocal();
			if(localUser != null){
				BaseApplication.isLogin = true;
			}else{
				BaseApplication.isLogin = false;
			}
			if (localUser != null) {
				// The diagnostic text is written through saveObject to a file named errorLog in
				// the app storage directory. This happens only when a local user exists but the
				// in-memory session is empty.
				String errorLogPath = BaseApplication.APP_STORAGE_ABSOLUTE_PATH+File.separator+"errorLog";
				TyuBaseUtils.saveObject("TyuDefine.USER_INFO == null "+"缓存被清除了，导致未读取到scode出现提示用户身份验证失效"+"/n"+((new Date(System.currentTimeMillis())).toLocaleString()), errorLogPath);
			}
		}
		// These put calls overwrite any userid already in the map, as in doOpenApp. A null aMap is
		// skipped without error.
		if(TyuDefine.USER_INFO!=null && aMap!=null){
			aMap.put("userid", TyuDefine.USER_INFO.get("userid"));
			aMap.put("scode", TyuDefine.USER_INFO.get("scode"));
		}
	}
	
	/**
	 * Nothing happens if either argument is null, so with a failed request (data null) the
	 * TYUStatusInfo keeps whatever values it held before.
	 */
	public static void setStatusInfo(Map data,TYUStatusInfo aInfo){
		if(aInfo!=null && data!=null){
			// A missing message becomes the literal text "null" through string concatenation. For
			// status, Gson yields a Double, so 200 arrives as 200.0, its text "200.0" parses to
			// 200.0f and is truncated to 200, and a string "1" gives 1. A missing status gives
			// "null", and parseFloat then throws a NumberFormatException that this method does not
			// catch.
			aInfo.message = data.get("message")+"";
			//将status转换为int 以兼容可能没统一的接口
			aInfo.status = (int)Float.parseFloat(data.get("status")+"");
		}
	}
	
	/**
	 * Returns "data" only when it is a JSON object or array. Any other value, such as a string, a
	 * number, a missing key or a null reply, gives null. Callers cast the result to the shape they
	 * expect, so a reply of the other shape throws ClassCastException at that cast.
	 */
	public static Object getData(Map data){
		if(data!=null){
			Object o = data.get("data");
			if((o instanceof Map) || (o instanceof List)){
				return o;
			}
		}
		return null;
	}
	
	/**
	 * 注册帐号
	 */
	public static Map doRegister(Map postData,TYUStatusInfo requestInfo){
		// The caller supplies the full registration map, and no session credentials are added
		// because the user has none yet.
		Map data = doBaseRequestForKVs("/user/register", postData);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	
	/**
	 * 获取验证码
	 */
	public static Map doGetSendCode(String phone,String type_id,TYUStatusInfo requestInfo){
		
		// The type_id set here replaces the fixed type_id of 1 once setCommonKV merges this map.
		Map  map = new HashMap();
		map.put("phone", phone);
		map.put("type_id", type_id);
		
		Map data = doBaseRequestForKVs("/user/sendcode", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 登录
	 */
	public static Map doLogin(String loginid,String pwd,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("loginid", loginid);
		map.put("pwd", pwd);
		
		Map data = doBaseRequestForKVs("/user/login", map);
		setStatusInfo(data, requestInfo);
		Map rmap = (Map)getData(data);
		// USER_INFO is assigned even when the login fails and rmap is null, so a failed login
		// clears any earlier session.
		TyuDefine.USER_INFO = rmap;
		return rmap;
	}
	
	/**
	 * 找回密码
	 */
	public static Map doGetPwd(Map  postData,TYUStatusInfo requestInfo){
		Map data = doBaseRequestForKVs("/user/getpwd", postData);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 在线教育初始化（应用启动时加载的图片）
	 */
	public static String doGetLaunchImage(TYUStatusInfo requestInfo){
		Map data = doBaseRequestForKVs("/system/loading", null);
		setStatusInfo(data, requestInfo);
		Map tmp = (Map)getData(data);
		// The launch image URL is read from the "img_url" field inside data. The result is null
		// when the request failed or data was not an object.
		return tmp!=null?(String) tmp.get("img_url"):null;
	}
	
	/**
	 * 获取首页焦点图
	 */
	public static List doGetMainFocus(TYUStatusInfo requestInfo){
		Map data = doBaseRequestForKVs("/system/focus", null);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 用户签到
	 */
	public static Map doUserSign(TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		// The map starts empty, so the request holds only the fixed fields plus userid and scode
		// when a session exists.
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/user/sign", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 获取是否签到
	 */
	public static Map doUserIsSign(TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/user/isSign", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 获取课程列表
	 */
	public static List doGetCourseList(int pageId,int count,int catId,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("count", count);
		map.put("page", pageId);
		// No session fields are added here, so the course list is requested anonymously.
		map.put("cat_id", catId);
		
		Map data = doBaseRequestForKVs("/course/list", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取课程类别
	 */
	public static List doGetCourseCategory(TYUStatusInfo requestInfo){
		// With null postData the request carries only the fixed client fields.
		Map data = doBaseRequestForKVs("/course/cat", null);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取课程详细信息
	 */
	public static Map doGetCourseInfo(int cid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("course_id", cid);
		// The session is added after course_id, so a signed-in user gets the user-specific course
		// details, and without a session only course_id and the fixed fields are sent.
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/course/info", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 获取课程学习状态
	 */
	public static Map doGetCourseStudyStatus(int cid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("course_id", cid);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/course/study", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 开始课程学习
	 */
	public static Map doStartCourseStudy(int cid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("course_id", cid);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/course/startlearn", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	
	/**
	 * 获取课程随堂测验信息
	 */
	public static List doGetLessionQuiz(int cid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("course_id", cid);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/course/coursequestion", map);
		setStatusInfo(data, requestInfo);
		// The quiz data is expected as a JSON array, which Gson gives as a List.
		return (List)getData(data);
	}
	
	/**
	 * 课程学习完成
	 */
	public static List doLessionStudyEnd(int cid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("course_id", cid);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/course/courseend", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取课程图片
	 */
	public static List doGetCourseImages(int cid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("course_id", cid);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/course/courseimg", map);
		setStatusInfo(data, requestInfo);
		Map tmp = (Map)getData(data);
		// Unlike the other list calls, the images are nested under "course_img" inside the data
		// object rather than being data itself.
		return tmp!=null?(List) tmp.get("course_img"):null;
	}
	
	/**
	 * 根据用户的近期学习记录推测用户的兴趣课程
	 */
	public static List doGuessUserInterest(int page,int count ,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("count", count);
		map.put("page", page);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/user/like", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取阅读列表
	 */
	public static List doGetReadList(int page,int count ,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("count", count);
		map.put("page", page);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/read/list", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取阅读详情
	 */
	public static Map doGetReadInfo(int read_id,int index,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("read_id", read_id);
		map.put("index", index);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/read/info", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 获取集锦列表
	 */
	public static List doGetCollectList(int page,int count ,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("count", count);
		map.put("page", page);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/collect/list", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	/**
	 * 获取集锦详情
	 */
	public static Map doGetCollectInfo(int collect_id,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("collect_id", collect_id);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/collect/info", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	
	/**
	 * 获取集锦的目录列表
	 */
	public static List doGetCollectDirectory(int collect_id,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("collect_id", collect_id);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/collect/directory", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 我提的问题列表
	 */
	public static List doGetMyQuestions(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page",page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/ask/questions", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 我回复的问题列表
	 */
	public static List doGetMyAnswers(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page",page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/ask/answer", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取问答详情
	 */
	public static Map doGetQAInfo(int page,int count,int qaid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page",page);
		map.put("count", count);
		map.put("ask_id", qaid);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/ask/info", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	
	/**
	 * 删除提问或回答
	 */
	public static Map doDeleteQA(int qaid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("ask_id", qaid);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/ask/del", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 举报问答
	 */
	public static Map doReportQA(int qaid,int type_id,int cate_id,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("ask_id", qaid);
		// This type_id overrides the fixed type_id of 1 during the merge in setCommonKV.
		map.put("type_id", type_id);
		map.put("cate_id", cate_id);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/ask/report", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	
	/**
	 * 回复提问
	 */
	public static Map doReplayQA(String content,int type_id,int el_id,int i_comment_id,int i_parent_id,TYUStatusInfo requestInfo){
		// A parent id of 0 means the reply hangs directly off the comment, so the comment id is
		// sent as the parent. For example, comment 57 with parent 0 is sent as parent_id 57, while
		// comment 57 with parent 12 keeps parent_id 12.
		int r_parent_id = i_parent_id;
		int r_comment_id = i_comment_id;
		
		if(r_parent_id == 0){
			r_parent_id = r_comment_id;
		}
		
		Map  map = new HashMap();
		map.put("type_id", type_id);
		map.put("el_id", el_id);
		map.put("comment_id", r_comment_id);
		map.put("parent_id", r_parent_id);
		map.put("content", content);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/ask/add", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 获取课程提问列表 
	 */
	public static List doGetCourseQAList(int cid,int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("course_id", cid);
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/ask/course", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 是否已收藏或添加到学习计划
	 */
	public static Map doIsFavorite(int type_id,int el_id,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("type_id", type_id);
		map.put("el_id", el_id);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/favorite/isfavorite", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 操作收藏或学习计划
	 */
	public static Map doOperateFavorite(int op,int type_id,int el_id,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("type_id", type_id);
		// "flag" carries the operation code op as given, and this call posts to the same endpoint
		// as doOperateAddStudyPlan.
		map.put("flag", op);
		map.put("el_id", el_id);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/favorite/operation", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 从学习计划添加或移除课程
	 */
	public static Map doOperateAddStudyPlan(int type_id,int el_id,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("type_id", type_id);
		map.put("el_id", el_id);
		addUserext2PostBody(map);
		
		// This posts to the same endpoint as doOperateFavorite but sends no "flag" key.
		Map data = doBaseRequestForKVs("/favorite/operation", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	
	/**
	 * 删除收藏列表或学习计划
	 */
	public static Map doOperateFavoriteBatch(List favorite_id,TYUStatusInfo requestInfo){
		// A list of pairs is used instead of a Map because the key "favorite_id[]" must repeat
		// once for each id, which a Map cannot hold. For that reason doBaseRequestForKVs is not
		// used.
		Map data = null;
		List<Pair> postData = new ArrayList<>();
		String url = String.format("%s%s", TyuDefine.HOST,"/favorite/batch");
		
		// These fixed fields are written here by hand, with plant_id 1 and no channel_id, so they
		// differ from the values in setCommonKV.
		postData.add(new Pair("from",Integer.valueOf(2)));
		postData.add(new Pair("type_id",Integer.valueOf(1)));
		postData.add(new Pair("version",Integer.valueOf(2)));
		postData.add(new Pair("plant_id",Integer.valueOf(1)));
		
		// Unlike addUserext2PostBody, this call does not look up the local user when USER_INFO is
		// null, so it posts without credentials.
		if(TyuDefine.USER_INFO!=null){
			postData.add(new Pair("userid",TyuDefine.USER_INFO.get("userid")));
			postData.add(new Pair("scode",TyuDefine.USER_INFO.get("scode")));
		}
		
		Object id = null;
		// favorite_id must not be null. Each element is sent as text under the repeated key, so
		// the ids [3, 8] become two "favorite_id[]" entries with the values "3" and "8".
		Iterator iterator = favorite_id.iterator();
		while(iterator.hasNext()){
			id = iterator.next();
			postData.add(new Pair("favorite_id[]",id+""));
		}
		
		// There is no try/catch here, so a failed post or bad JSON throws straight to the caller
		// instead of returning null.
		String result = TyuHttpClientUtils.postMutiPart(url, postData, null);
		if (result != null && result.length() > 0) {
			Map bean =  mGsonInstance.fromJson(result, Map.class);
			if(bean!=null && (bean instanceof Map)){
				data = bean;
				setStatusInfo(data, requestInfo);
				return (Map)getData(data);
			}
		}
		return null;
	}
	
	/**
	 * 获取收藏的课程列表
	 */
	public static List doGetFavoriteCourse(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/favorite/course", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	/**
	 * 获取收藏的集锦列表
	 */
	public static List doGetFavoriteCollect(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/favorite/collect", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取收藏的阅读列表
	 */
	public static List doGetFavoriteRead(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/favorite/read", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取个人信息
	 */
	public static Map doGetUserInfo(boolean autoSet,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/user/info", map);
		setStatusInfo(data, requestInfo);
		Map tmp = (Map)getData(data);
		// USER_INFO is replaced only when autoSet is true and data was an object, so a failed
		// refresh keeps the current session.
		if(tmp!=null  && autoSet) TyuDefine.USER_INFO = tmp;
		return tmp;
	}
	
	/**
	 * 设置昵称
	 */
	public static Map doSetUserNickName(String nickName,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("nick", nickName);
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/user/updatenick", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 修改密码
	 */
	public static Map doSetNewPwd(String opwd,String pwd,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("opwd", opwd);
		map.put("pwd", pwd);
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/user/updatepassword", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 头像设置
	 */
	public static Map doSetUserImage(String imagePath,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		// The File object is placed in the multipart map as the upload part. The path is not
		// checked here, so a missing file shows up only inside postMutiPart, where the exception
		// is caught below and the method returns null.
		map.put("image",new File(imagePath));
		addUserext2PostBody(map);
		
		String url = String.format("%s%s", TyuDefine.HOST,"/user/uploadheadimg");
		try {
			// setCommonKV is not called here, so the upload carries only image, userid and scode,
			// without the fixed client fields.
			Map valueMap = new HashMap();
			if(map!=null)
				valueMap.putAll(map);
			
			// only the keys are logged so that the session code stays out of the log
			LogGloble.d("请求数据", "请求数据DAO= urlAll " + url + "  " + valueMap.keySet().toString());
			
			String result = TyuHttpClientUtils.postMutiPart(url, valueMap, null);
			LogGloble.d("返回结果数据", "返回数据DAO== urlAll " + url + "  " + result);
			
			if (result != null && result.length() > 0) {
				Map bean =  mGsonInstance.fromJson(result, Map.class);
				if(bean!=null && (bean instanceof Map)){
					Map data = bean;
					setStatusInfo(data, requestInfo);
					return (Map)getData(data);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 获取积分流水列表
	 */
	public static List doGetUserCredit(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/user/creditlog", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 我的课程列表
	 */
	public static List doGetUserCourse(int study,int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("study", study);
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/user/course", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}

	/**
	 * 获取讲师推荐
	 */
	public static List doGetTeacherRecommend(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/user/teacher", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取未读消息
	 */
	public static Map doGetMessageCount(TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/message/newmessagecount", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 获取公告消息
	 */
	public static List doGetAnnounce(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/message/announce", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 获取系统消息
	 */
	public static List doGetSystemMessage(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/message/message", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	
	/**
	 * 设置消息为已读
	 */
	public static Map doSetMessageRead(int id,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("message_id", id);
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/message/readMessage", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 检查最新软件版本
	 */
	public static Map doCheckSwVersion(TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/system/checknewversion", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 每日打开统计
	 */
	public static Map doOpenApp(String typeid,String user_key,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		
		// The login user is fetched from UserService, which is separate from USER_INFO, and the
		// userid falls back to "0" when there is none.
		User user = UserService.getInstence().getLoginUser();
		
		String mb_model = android.os.Build.MODEL;
		String mb_version = android.os.Build.VERSION.RELEASE;
		
		map.put("type_id", typeid);
		map.put("userid", user==null?"0":user.getUserid());
		map.put("mb_model", mb_model);
		map.put("mb_version", mb_version);
		map.put("user_key", user_key);
		// When USER_INFO is set, this call replaces the userid put just above with the session's
		// userid, and it also adds scode.
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/count/openapp", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 获取帮助
	 */
	public static List doGetHelp(int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/system/help", map);
		setStatusInfo(data, requestInfo);
		return (List)getData(data);
	}
	
	/**
	 * 用户反馈
	 */
	public static Map doUserFeedback(String contact,String content,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("contact", contact);
		map.put("content", content);
		addUserext2PostBody(map);
		Map data = doBaseRequestForKVs("/user/feedback", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	
	/**
	 * 搜索课程
	 */
	public static Map doSearchCourse(String keywords,int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		
		map.put("keywords", keywords);
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/search/course", map);
		setStatusInfo(data, requestInfo);
		// The reply is expected as a data object rather than a list, so any paging inside it is
		// left for the caller to read.
		return (Map)getData(data);
	}
	
	/**
	 * 搜索阅读
	 */
	public static Map doSearchRead(String keywords,int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		
		map.put("keywords", keywords);
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/search/read", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 搜索集锦
	 */
	public static Map doSearchCollect(String keywords,int page,int count,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		
		map.put("keywords", keywords);
		map.put("page", page);
		map.put("count", count);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/search/collect", map);
		setStatusInfo(data, requestInfo);
		return (Map)getData(data);
	}
	
	/**
	 * 获取课程视频信息
	 */
	public static Map doGetCourseVideo(int cid,TYUStatusInfo requestInfo){
		Map  map = new HashMap();
		map.put("course_id", cid);
		addUserext2PostBody(map);
		
		Map data = doBaseRequestForKVs("/course/courseVideo", map);
		setStatusInfo(data, requestInfo);
		// The video details come back as the data object, so a null return means a failed request
		// or a reply with no object under data.
		return (Map)getData(data);
	}
	
}
