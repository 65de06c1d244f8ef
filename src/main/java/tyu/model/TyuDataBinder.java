/*
 * Reads fields out of loosely typed maps, such as decoded JSON records, and returns them as
 * String, int, boolean, List or Map. Each nested binder fixes the keys for one kind of record and
 * delegates to three helpers: getDictValueOrNil for nested lists and maps, getStringOrNil for
 * text, and Object2Int for numbers. A missing or unconvertible value comes back as null, as
 * INVALID_INT, or as false from the boolean getters. The only shared state is INVALID_INT, which
 * every failed numeric conversion returns.
 */
package tyu.model;

import java.util.List;
import java.util.Map;

public class TyuDataBinder {
	
	/**
	 * Sentinel that Object2Int returns on failure, so callers compare results against it. Because
	 * it is a non-final public static, reassigning it changes the result of every later failed
	 * conversion, and a real field value of -56950 cannot be told apart from a failure.
	 */
	public static int INVALID_INT = -56950;
	
	/**
	 * 取字典值，空值或空字符串返回 null
	 * @param raw 
	 * @param key
	 **/
	public static Object getDictValueOrNil(Map raw,String key){
		// raw must be non-null here, because Map.get on a null map reference throws
		// NullPointerException; getStringOrNil is the null-tolerant variant.
		Object tmp = raw.get(key);
		// Only a String of length zero equals "", so an empty string is treated like an absent
		// key, while other empty values such as an empty list are returned unchanged.
		if (tmp == null || "".equals(tmp)) {
			tmp = null;
		}
		return 	tmp;
	}
	
	public static String getStringOrNil(Map raw,String key){
		String s = null;
		if (raw != null) {
			Object tmp = raw.get(key);
			if (tmp != null) {
				// String concatenation turns any non-null value into text, for example Integer 5
				// into "5" and Double 3.0 into "3.0". An empty string stays "", unlike in
				// getDictValueOrNil.
				s = tmp + "";
			}
		}
		return s;
	}
	
	/**
	 * 转换失败时返回 INVALID_INT
	 * @param tmp
	 **/
	public static int Object2Int(Object tmp){
		int res = INVALID_INT;
		if (tmp != null) {
			if (tmp instanceof String) {
				try {
					// A string is parsed as a float and then truncated toward zero, so "12.7"
					// gives 12 and "-3.9" gives -3. The float step also loses precision:
					// "16777217" parses to 16777216.
					res = (int)Float.parseFloat((String)tmp);
				} catch (Exception e) {
					// A blank or non-numeric string such as "" or "abc" throws
					// NumberFormatException; the stack trace is printed and res keeps INVALID_INT.
					e.printStackTrace();
				}
			}
			if (tmp instanceof Float) {
				res = (int)(float)(Float)tmp;
			}
			if (tmp instanceof Double) {
				res = (int)(double)(Double)tmp;
			}
			// The branches are independent type tests, so at most one of them matches. Any type
			// that none of them tests, such as Long, leaves INVALID_INT.
			if (tmp instanceof Integer) {
				res = (Integer)tmp;
			}
		}
		return res;
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	//问答数据类
	public static class TyuAnswerBinder{
		public static Map getReply(Map raw){
			// The cast throws ClassCastException unless "reply" holds a Map;
			// TyuQAInfo.getReplyArray reads the same key as a List.
			return 	(Map)getDictValueOrNil(raw, "reply");
		}
		
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////
	//收藏数据类
	public static class TyuCollectBinder{
		public static int getCollectId(Map raw){
			String tmp = getStringOrNil(raw, "collect_id");
			return Object2Int(tmp);
		}
		
		public static String getTitle(Map raw){
			return getStringOrNil(raw, "collect_title");
		}
		
		public static String getImageUrl(Map raw){
			return getStringOrNil(raw, "img_url");
		}
		
		public static List getTags(Map raw){
			return (List)getDictValueOrNil(raw, "tags");
		}
		
		public static int getTagId(int index,List tags){
			Map dic =(Map) tags.get(index);
			// The cast requires "id" to be a String or absent; an absent id becomes INVALID_INT,
			// and a numeric id throws ClassCastException. index must lie within the tags list.
			String tmp =(String) dic.get("id");
			return Object2Int(tmp);
		}
		
		public static String getTagName(int index,List tags){
			Map dic =(Map) tags.get(index);
			return (String)dic.get("tag_name");
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////
//采集的章节数据类
	public static class TyuCollectChapterBinder{
		
		public static int getChapterId(Map raw){
			String tmp = getStringOrNil(raw, "chapter_id");
			return Object2Int(tmp);
		}
		
		public static String getChapterName(Map raw){
			return getStringOrNil(raw, "chapter_name");
		}
		
		public static String getChapterNickName(Map raw){
			return getStringOrNil(raw, "chapter");
		}
		
		public static List getCourseArray(Map raw){//course 
			return (List)getDictValueOrNil(raw, "course");
		}
		
		public static int getCourseType(int index,List courses){
			Map dic =(Map) courses.get(index);
			// The raw value goes straight to Object2Int without being turned into text, so
			// Integer, Double or numeric string values are all converted directly.
			Object tmp = dic.get("type_id");
			return Object2Int(tmp);
		}
		
		public static int getCourseElId(int index,List courses){
			Map dic =(Map) courses.get(index);
			Object tmp = dic.get("el_id");
			return Object2Int(tmp);
		}
		
		public static String getCourseNumberName(int index,List courses){
			Map dic =(Map) courses.get(index);
			return getStringOrNil(dic, "number");
		}
		
		public static String getCourseTitle(int index,List courses){
			Map dic =(Map) courses.get(index);
			Object tmp = dic.get("title");
			// Concatenation is used instead of getStringOrNil, so a missing title comes back as
			// the text "null" rather than null.
			return tmp + "";
		}
		
		public static int getSpecialCourseStudyStatus(int index,List courses){
			Map dic =(Map) courses.get(index);
			Object tmp = dic.get("study_status");
			return Object2Int(tmp);
		}
		
	}
	
//收藏关注的数据类
	
	public static class TyuCollectFavoriteBinder{
		public static int getFavoriteId(Map raw){
			// raw.get is called directly, so raw must be non-null, and a numeric parent_id is
			// converted without first being turned into text.
			Object tmp = raw.get("parent_id");
			return Object2Int(tmp);
		}
	}
	
//收藏信息 数据类
	public static class TyuCollectInfoBinder{
		public static String getDesc(Map raw){
			return getStringOrNil(raw , "collect_desc");
		}
		
		public static int getClick(Map raw){
			String tmp = getStringOrNil(raw , "click");
			return Object2Int(tmp);
		}
	
		public static int getCourseNum(Map raw){
			String tmp = getStringOrNil(raw , "course_num");
			return Object2Int(tmp);
		}
		
	}

//收费课程列表 数据类
	public static class TyuCourseBinder{
		public static int getCourseId(Map raw){
			String tmp = getStringOrNil(raw , "course_id");
			return Object2Int(tmp);
		}
		
		public static String getCourseName(Map raw){
			return getStringOrNil(raw , "course_name");
		}
		
		public static String getImageUrl(Map raw){
			return getStringOrNil(raw , "img_url");
		}
		
	}
	
//课程大类
	public static class TyuCourseCategoryBinder{
			public static int getCategoryId(Map raw){
				String tmp = getStringOrNil(raw , "id");
				return Object2Int(tmp);
			}
			
			public static String getCategoryName(Map raw){
				return getStringOrNil(raw , "name");
			}
			
			public static String getIconUrl(Map raw){
				return getStringOrNil(raw , "url");
			}
	}
	
	
//课程收藏的数据类
	
public static class TyuCourseFavoriteBinder{
		public static int getFavoriteId(Map raw){
			Object tmp = raw.get("parent_id");
			return Object2Int(tmp);
		}
		
	}

//课程幻灯片
	public static class TyuCourseImagesBinder{
		
		public static List getImageArray(Map raw){
			return (List)getDictValueOrNil(raw, "course_url");
		}
		
		
		public static String getImageAt(int index,List imgs){
			// Each element of imgs must be a String, or the cast throws ClassCastException.
			return (String)imgs.get(index);
		}
		
	}

	
//课程明细的数据类
	public static class TyuCourseInfoBinder{
		
		/**
		 * 获取课程标题
		 * @param raw
		 * @return
		 */
		public static String getCourseTitle(Map raw){
			return getStringOrNil(raw , "course_title");
		}
		/**
		 * 获取课程类型
		 * @param raw
		 * @return
		 */
		public static int getType(Map raw){
			String tmp = getStringOrNil(raw , "course_type");
			return Object2Int(tmp);
		}
		
		/**
		 * 获取学习人数
		 * @param raw
		 * @return
		 */
		public static int getStudyNumber(Map raw){
			String tmp = getStringOrNil(raw , "study_num");
			return Object2Int(tmp);
		}
		
		/**
		 * 获取信用值
		 * @param raw
		 * @return
		 */
		public static int getCredit(Map raw){
			String tmp = getStringOrNil(raw , "credit");
			return Object2Int(tmp);
		}
		
		/**
		 * 获取描述信息
		 * @param raw
		 * @return
		 */
		public static String getDesc(Map raw){
			return getStringOrNil(raw , "desc");
		}
		
		/**
		 * 是否是试卷
		 * @param raw
		 * @return is_practice 为 0 时返回 true
		 */
		public static boolean isPractice(Map raw){
			String tmp = getStringOrNil(raw , "is_practice");
			int object2Int = Object2Int(tmp);
			// Only an exact 0 after truncation counts, so "0" and "0.9" both return true. A
			// missing or unparsable value becomes INVALID_INT and returns false.
			if (object2Int == 0) {
				return true;
			}
			return false;
		}
		
		/**
		 * 获取提问数量
		 * @param raw
		 * @return
		 */
		public static int getAskCount(Map raw){
			String tmp = getStringOrNil(raw , "ask_count");
			return Object2Int(tmp);
		}
		
		/**
		 * 是否是全部 
		 * @param raw
		 * @return is_all 为 1 时返回 true
		 */
		public static boolean isAll(Map raw){
			String tmp = getStringOrNil(raw , "is_all");
			int object2Int = Object2Int(tmp);
			
			// Only 1 after truncation counts, so "1" and "1.0" return true, while a missing or
			// unparsable value, or 2, returns false.
			if (1 == object2Int) {
				return true;
			}
			return false;
		}
		/**
		 * 图片路径 
		 * @param raw
		 * @return
		 */
		public static String getImageUrl(Map raw){
			return getStringOrNil(raw , "img_url");
		}
		
		/**
		 * 分享路径
		 * @param raw
		 * @return
		 */
		public static String getShareUrl(Map raw){
			return getStringOrNil(raw , "share_url");
		}
		
		/**
		 * 获取标签列表
		 * @param raw
		 * @return
		 */
		public static List getTags(Map raw){
			return (List)getDictValueOrNil(raw, "tags");
		}
	
		/**
		 * 获取标签ID
		 * @param index
		 * @param tags
		 * @return
		 */
		public static int getTagId(int index,List tags){
			String tmp = (String) ((Map)tags.get(index)).get("id");
			return Object2Int(tmp);
		}
		
		/**
		 * 获取标签名称
		 * @param index
		 * @param tags
		 * @return
		 */
		public static String getTagName(int index, List tags){
			return (String)((Map)tags.get(index)).get("tag_name");
		}
		
		/**
		 * 获取老师名称
 		 * @param raw
		 * @return
		 */
		public static String getTeacherName(Map raw){
			return getStringOrNil(raw , "teacher_name");
		}
		//获取老师等级
		public static int getTeacherLevel(Map raw){
			String tmp = getStringOrNil(raw , "teacher_level");
			return Object2Int(tmp);
		}
	
		
	}
	
	
//课程学习状态 数据类
	public static class TyuCourseStudyStausBinder{
		public static String getStudyStatus(Map raw){
			// The value is normalised through int and back to text, so "2.0" becomes "2". A
			// missing value yields the decimal text of INVALID_INT, never null.
			return Object2Int(getStringOrNil(raw, "study")) + "";
		}
	}
	
	
//关注的数据类
	public static class TyuFavoriteBinder{
		public static boolean getIsFavorite(Map raw){
			String tmp = getStringOrNil(raw , "is_favorite");
			int is_favorite = Object2Int(tmp);
			// Same rule as isAll: only a value that truncates to 1 gives true, and missing or
			// invalid data gives false.
			if(is_favorite == 1){
			return true;
			}
			 return false;
			
		}
	}
	
//得到聚焦的对象
	public static class TyuFoucsBinder{
		public static String getFoucsId(Map raw){
			return getStringOrNil(raw, "id");
		}
		
		
		public static int getType(Map raw){
			String tmp = getStringOrNil(raw , "type_id");
			return Object2Int(tmp);
		}
		
		
		public static int getElId(Map raw){
			String tmp = getStringOrNil(raw , "el_id");
			return Object2Int(tmp);
		}
		
		public static String getImageUrl(Map raw){
			return getStringOrNil(raw, "img_url");
		}
	
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////
	//课程学习内容
	public static class TyuLessionBinder{
		public static String getTitle(Map raw){
			return getStringOrNil(raw, "title");
		}
		
		public static int getType(Map raw){
			String tmp = getStringOrNil(raw, "type");
			return Object2Int(tmp);
		}
		
		public static String getUrl(Map raw){
			return getStringOrNil(raw, "url");
		}
		
		public static String getPdfUrl(Map raw){
			return getStringOrNil(raw, "pdf_url");
		}
		
		public static String getVideoUrl(Map raw){
			return getStringOrNil(raw, "video_url");
		}
		
		public static Map getCourseUrl(Map raw){
			// Returns "course_url" as a Map; TyuCourseImagesBinder.getImageArray reads the same
			// key as a List, and the cast fails if the record holds the other type.
			return (Map)getDictValueOrNil(raw, "course_url");
		}
		
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	//答疑的数据类
	public static class TyuQAInfo{
		public static String getUserHeadImage(Map raw){
			return getStringOrNil(raw, "head_img");
		}
		
		public static List getReplyArray(Map raw){
			// The cast requires "reply" to be a List, the opposite of TyuAnswerBinder.getReply on
			// the same key.
			return (List)getDictValueOrNil(raw, "reply");
		}
	}
	
	public static class TyuQuestionBinder{
		
		public static int getUserId(Map raw){
			String tmp = getStringOrNil(raw, "userid");
			return Object2Int(tmp);
		}
		
		public static int getAskID(Map raw){
			String tmp = getStringOrNil(raw,"ask_id");
			return Object2Int(tmp);
		}
		
		public static int getFlag(Map raw){
			String tmp = getStringOrNil(raw,"flag");
			return Object2Int(tmp);
		}
		
		public static int getAskCount(Map raw){
			String tmp = getStringOrNil(raw ,"ask_count");
			return Object2Int(tmp);
		}
		
		public static String getAskContent(Map raw){
			return getStringOrNil(raw, "ask_content");
		}
		
		public static String getDate(Map raw){
			return getStringOrNil(raw, "date");
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////
	//阅读的数据类
	public static class TyuReadBinder{
		
		public static int getReadId(Map raw){
			String tmp = getStringOrNil(raw , "read_id");
			return Object2Int(tmp);
		}
		public static String getTitle(Map raw){
			return getStringOrNil(raw, "read_title");
		}
		
		public static String getContent(Map raw){
			return getStringOrNil(raw, "read_content");
		}
		
		public static String getCreateTime(Map raw){
			return getStringOrNil(raw, "create_time");
		}
		
		public static String getShareUrl(Map raw){
			return getStringOrNil(raw, "share_url");
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////
	//留言的数据类
	public static class TyuReplyBinder{
		
		public static int isTeacher(Map raw){
			String tmp = getStringOrNil(raw, "is_teacher");
			return Object2Int(tmp);
		}
			
		public static String getUserName(Map raw){
			return getStringOrNil(raw, "username");
		}
		
		public static int getCommentId(Map raw){
			String tmp = getStringOrNil(raw,"comment_id");
			return Object2Int(tmp);
		}
		
		public static int getParentId(Map raw){
			Object tmp = raw.get("parent_id");
			return Object2Int(tmp);
		}
		
		public static String getReplyContent(Map raw){
			return getStringOrNil(raw, "content");
		}
		
		public static String getReplyName(Map raw){
			return getStringOrNil(raw, "reply_name");
		}
}
///////////////////////////////////////////////////////////////////////////////////////////////
	//用户信息数据类
	public static class TyuUserInfoBinder{
		
		public static int getUserId(Map raw){
			String tmp = getStringOrNil(raw, "userid");
			return Object2Int(tmp);
		}
		
		public static String getNickName(Map raw){
			return getStringOrNil(raw, "nick");
		}
		
		public static void setNickName(Map raw,String nickName){
			// The setters write into the caller's map, so raw must be non-null and mutable, and
			// the matching getter then returns the new value.
			raw.put("nick", nickName);
		}
		
		public static String getPhone(Map raw){
			return getStringOrNil(raw, "phone");
		}
		
		public static String getEmail(Map raw){
			return getStringOrNil(raw, "email");
		}
		
		public static String getHeadImg(Map raw){
			return getStringOrNil(raw, "head_img");
		}
		
		public static void setHeadImg(Map raw,String headImg){
			raw.put("head_img", headImg);
		}
		
		public static String getScode(Map raw){
			return getStringOrNil(raw, "scode");
		}
		
		public static void setScode(Map raw,String scode){
			raw.put("scode", scode);
		}
		
		public static int getJobId(Map raw){
			String tmp = getStringOrNil(raw, "job_id");
			return Object2Int(tmp);
		}
		
		public static String getJobName(Map raw){
			return getStringOrNil(raw, "job_name");
		}
		
		public static int getLevelId(Map raw){
			String tmp = getStringOrNil(raw, "level_id");
			return Object2Int(tmp);
		}
		
		public static String getLevelName(Map raw){
			return getStringOrNil(raw, "level_name");
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////
	//用户签到得到的数据
	public static class TyuUserSignBinder{
		public static int getAddCredit(Map raw){
			String tmp = getStringOrNil(raw, "add_credit");
			return Object2Int(tmp);
		}
		
		public static int getDays(Map raw){
			String tmp = getStringOrNil(raw, "days");
			return Object2Int(tmp);
		}
		
		public static String getRemind(Map raw){
			return getStringOrNil(raw, "remind");
		}
		
		public static String getImageUrl(Map raw){
			return getStringOrNil(raw, "img_url");
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	//阅读关注数据类
	public static class TyureadFavoriteBinder{
		public static int getFavoriteId(Map raw){
			Object tmp = raw.get("parent_id");
			return Object2Int(tmp);
		}
	}
}
