/*
 * Tracks offline course downloads using three pieces of shared state. The first is a list of
 * course-info maps read from each course directory's "offLineCourse.dat". The second is a per-user
 * list of course ids saved to its own file. The third is a synchronized list of ids whose images
 * are downloading. addDownLoad registers a map, fetches its image URLs remotely when absent, saves
 * the map and the user list, then downloads the images on a new thread while raising the map's
 * "percent". At construction each percent is recomputed from which image files already exist on
 * disk.
 */
package tyu.model;

import android.widget.ProgressBar;

import com.quatanor.shangke.lib.utils.FileUtils;
import com.quatanor.shangke.lib.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tyu.common.net.TyuHttpClientUtils;
import tyu.common.utils.TyuBaseUtils;
import tyu.model.remote.TYUStatusInfo;
import tyu.model.remote.TyuRemoteDateAgent;

public class TyuOfflineCourseManager {
	
	static TyuOfflineCourseManager instance = null;
	
	/**
	 * Creates the manager on first call; construction scans the offline directory, so this first
	 * call does file I/O.
	 */
	public static TyuOfflineCourseManager getInstance(){
		if(instance == null){
			instance = new TyuOfflineCourseManager();
		}
		return instance;
	}
	
	/**
	 * 下载任务中包含 course_id、percent 等键
	 * 需要下载的图片存储在
	 * （key）course_img
	 */
	private ArrayList<Map<String,Object>> offLineCourseArray;
	private ArrayList<String>userOffLineCourseArray;
	private List<String> loadingCourse;
	
	public TyuOfflineCourseManager(){
		List<Map<String,Object>>obj = loadAllOffLineCrouse();
		if(obj != null){
			// Assigned before the loop because firstGetCoursePercent finds the course by searching
			// this list.
			offLineCourseArray = (ArrayList<Map<String, Object>>) obj;
			int size = offLineCourseArray.size();
			for(int i = 0; i < size; i++){
				Map<String,Object>map = offLineCourseArray.get(i);
				String courseId = (String)map.get("course_id");
				// Replaces any saved percent with one counted from files on disk, e.g. 3 of 4
				// image files present gives 75.
				map.put("percent", this.firstGetCoursePercent(courseId));
			}
		}else{
			offLineCourseArray = new ArrayList<Map<String,Object>>();
		}
		reSetUserOffLineCourse();
		// Shared between download threads and callers; an id's presence here is what keeps its
		// image loop running.
		loadingCourse = Collections.synchronizedList(new ArrayList<String>());
	}
	
	private List<Map<String,Object>> loadAllOffLineCrouse(){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		File coursesDir = new File(Util.getOffLineCoursePath());
		File[] files = coursesDir.listFiles();
		int count = files.length;
		for(int i = 0; i < count; i++){
			File courseDir = files[i];
			String path = courseDir.getPath();
			// Each course subdirectory holds one serialized map; a file that loads as null is
			// skipped.
			Map<String,Object>map = (Map<String,Object>)TyuBaseUtils.loadObject(path + File.separator + "offLineCourse.dat");
			if(map != null){
				list.add(map);
			}
		}
		return list;
		
	}
	
	public synchronized void reSetUserOffLineCourse(){
		// With no logged-in user nothing is read and the user list starts empty.
		if(TyuDefine.USER_INFO == null){
			this.userOffLineCourseArray =  new ArrayList<String>();
		}else{
			Object obj = TyuBaseUtils.loadObject(Util.userOffLineCrouseSavePath());
			if(obj != null){
				this.userOffLineCourseArray = (ArrayList<String>)obj;
			}else{
				this.userOffLineCourseArray =  new ArrayList<String>();
			}
		}
	}
	
	public synchronized void clearUserOffLineCourse(){
		// Only the in-memory list is cleared; the saved file is left as it was.
		userOffLineCourseArray.clear();
	}
	
	/**
	 * 按课程 id 查找已有的离线任务并开始下载
	 * @param courseId
	 */
	public void addDownLoad(String courseId){
		// When no task exists for the id, null is passed on and nothing starts.
		Map<String,Object>mCourseInfo = searchCourseForId(courseId);
		addDownLoad(mCourseInfo);
	}
	
	public boolean isTaskExist(String aCourseId){
		Map<String,Object>course = searchCourseForId(aCourseId);
		return course != null;
	}
	
	public void addDownLoad(final Map<String,Object> mCourseInfo){
		if(mCourseInfo != null){
			new Thread(){
				public void run(){
					String courseId = (String)mCourseInfo.get("course_id");
					Map<String,Object>course;
					// Lookup and insert share one lock so two concurrent adds of the same id keep
					// a single map, and the existing map is the one updated.
					synchronized (TyuOfflineCourseManager.this) {
						course = searchCourseForId(courseId);
						if(course == null){
							offLineCourseArray.add(mCourseInfo);
							course = mCourseInfo;
						}
					}
					List<String>imageURLList = (List<String>)course.get("course_img");
					if(imageURLList == null){
						TYUStatusInfo requestInfo = new TYUStatusInfo();
						imageURLList = TyuRemoteDateAgent.doGetCourseImages(Integer.parseInt(courseId), requestInfo);
						// On failure the map stays in memory but is neither saved nor added to the
						// user's list.
						if(imageURLList == null){
							//出现一次错误就退出添加离线
							return;
						}
						course.put("course_img", imageURLList);
					}
					//保存course创建本地存储
					TyuBaseUtils.saveObject(course, Util.offLineCourseSavePath(courseId));
					synchronized (TyuOfflineCourseManager.this) {
						String userCourse = searchUserCourseForId(courseId);
						if(userCourse == null){
							// Inserted at the front so the newest course comes first, and saved
							// right away.
							userOffLineCourseArray.add(0, courseId);
							TyuBaseUtils.saveObject(userOffLineCourseArray, Util.userOffLineCrouseSavePath());
						}
					}
					loadImages(imageURLList,courseId,course);	
				}
			}.start();
		}
	}
	
	private void loadImages(List<String> courseImageList,String courseId,Map<String,Object> map){
		loadingCourse.add(courseId);
		int imageCount = courseImageList.size();
		int downloaded = 0;
		for(int i = 0; i < imageCount; i++){
			// removeDownLoad takes the id out of loadingCourse, which stops the loop before the
			// next image; files already fetched stay on disk.
			if(loadingCourse.indexOf(courseId) == -1){
				break;
			}
			String url = courseImageList.get(i);
			String imageName = Util.getURLFileName(url);
			int result = TyuHttpClientUtils.downLoadFile(url, Util.getTempImageRoot(imageName, courseId), null, null);
			// A result of -1 counts as a failed image and does not raise progress.
			if(result != -1){
				downloaded += 1;
			}
			// Integer division, e.g. 3 of 8 images gives 37; with no images the loop body never
			// runs, so there is no division by zero.
			int percent = downloaded * 100 / imageCount;
			int oldPercent = getCoursePercent(courseId);
			// Progress is never lowered, e.g. an earlier 75 is kept when a new run has reached
			// only 25.
			if(percent >= oldPercent){
				map.put("percent", percent);
			}
		}
		loadingCourse.remove(courseId);
	}
	
	private synchronized String searchUserCourseForId(String courseId){
		int size = this.userOffLineCourseArray.size();
		for(int i = 0; i < size; i++){
			String id = userOffLineCourseArray.get(i);
			if(id.equals(courseId)){
				return id;
			}
		}
		return null;
	}
	
	private synchronized Map<String,Object>  searchCourseForId(String courseId){
		int size = offLineCourseArray.size();
		for(int i = 0; i < size; i++){
			Map<String,Object>map = offLineCourseArray.get(i);
			if(courseId.equals(map.get("course_id"))){
				return map;
			}
		}
		return null;
	}
	
	/**
	 * Returns the maps whose id is in the user's list, ordered as in offLineCourseArray rather
	 * than as in the user list.
	 */
	public synchronized List<Map<String,Object>> getUserOffLineCrouseData(){
		int offLineCount = offLineCourseArray.size();
		int userCount = userOffLineCourseArray.size();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		for(int i = 0 ; i < offLineCount; i++){
			Map<String,Object> olcaMap = offLineCourseArray.get(i);
			String course_id = (String)olcaMap.get("course_id");
			for(int j = 0; j < userCount; j++){
				String course_id2 = userOffLineCourseArray.get(j);
				if(course_id.equals(course_id2)){
					list.add(olcaMap);
				}
			}
		}
		return list;
	}
	
	/**
	 * Builds the same local paths that loadImages writes to, whether or not each file exists yet.
	 */
	public List<String> getCourseImages(String courseId){
		List<String> urls = (List<String>)getSingleOffLineCourseData(courseId).get("course_img");
		List<String> paths = new ArrayList<String>();
		int size = urls.size();
		for(int i = 0; i < size; i++){
			String url = urls.get(i);
			String fileName = Util.getURLFileName(url);
			String path = Util.getTempImageRoot(fileName, courseId);
			paths.add(path);
		}
		return paths;
	}
	
	public synchronized Map<String,Object> getSingleOffLineCourseData(String courseId){
		int size = offLineCourseArray.size();
		for(int i = 0; i < size; i++){
			Map<String,Object> olcaMap = offLineCourseArray.get(i);
			String course_id = (String)olcaMap.get("course_id");
			if(course_id.equals(courseId)){
				return olcaMap;
			}
		}
		return null;
	}
	
	private int firstGetCoursePercent(String courseId){
		Map<String,Object> singleCourse = getSingleOffLineCourseData(courseId);
		if(singleCourse != null){
			List<String> urls = (List<String>)singleCourse.get("course_img");
			if(urls != null){
				int imageCount = urls.size();
				int existCount = 0;
				for(int i = 0; i < imageCount; i++){
					String name = Util.getURLFileName(urls.get(i));
					String path = Util.getTempImageRoot(name, courseId);
					File f = new File(path);
					if(f.exists()){
						existCount += 1;
					}
				}
				// Guards the division: a course with an empty image list reports 0.
				return imageCount == 0 ? 0 : existCount*100/imageCount;
			}
		}
		return 0;
	}
	
	/**
	 * Reads the stored percent, giving 0 for an unknown course or a missing value.
	 */
	public int getCoursePercent(String courseId){
		Map<String,Object> singleCourse = getSingleOffLineCourseData(courseId);
		if(singleCourse != null){
			Object obj = singleCourse.get("percent");
			if(obj != null){
				return (Integer)obj;
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}
	
	
	/**
	 * Matches are collected first and removed after the loops, so the list is not changed while
	 * being indexed; each course directory is deleted from disk, but the user list is untouched.
	 */
	public synchronized void deleteOffLineData(List<String> delList){
		int offLineCount = offLineCourseArray.size();
		int delCount = delList.size();
		List<Map<String,Object>> willDelList = new ArrayList<Map<String,Object>>();
		for(int i = 0; i < delCount; i++){
			String delCourseId = delList.get(i);
			for(int j = 0; j < offLineCount; j++){
				Map<String,Object>map = offLineCourseArray.get(j);
				String courseId = (String)map.get("course_id");
				if(delCourseId.equals(courseId)){
					willDelList.add(map);
					delSingleOfflineCourse(courseId);
				}
			}
		}
		offLineCourseArray.removeAll(willDelList);
	}
	
	private void delSingleOfflineCourse(String courseId){
		FileUtils.deleteFile(Util.getOffLineCourseSinglePath(courseId));
	}
	
	public void removeDownLoad(String courseId){
		this.loadingCourse.remove(courseId);
	}
	
	public boolean courseIsLoading(String courseId){
		return this.loadingCourse.indexOf(courseId) != -1;
	}
	
	/**
	 * Holds a course id, step counters and the ProgressBar that addPercent advances.
	 */
	public class UsingProgressBar{
		private String courseId;
		private int max;
		private int current;
		private ProgressBar pb;
		
		public UsingProgressBar(String courseId,int max,int current,ProgressBar pb){
			this.courseId = courseId;
			this.max = max;
			this.current = current;
			this.pb = pb;
		}
		
		public String getCourseId() {
			return courseId;
		}
		
		public void addPercent(){
			this.current++;
			this.pb.incrementProgressBy(current/max);
		}
	}
	
	/**
	 * Drops courses at 100 percent from the user's list and saves it; their downloaded files and
	 * maps are kept.
	 */
	public synchronized void clear() {
		int userCount = userOffLineCourseArray.size();
		int offLineCount = offLineCourseArray.size();
		List<String> delList = new ArrayList<String>();
		for(int i = 0; i < userCount; i++){
			String courseId = this.userOffLineCourseArray.get(i);
			for(int m = 0; m < offLineCount;m++){
				String  courseId2 = (String)this.offLineCourseArray.get(m).get("course_id");
				if(courseId2 != null && courseId != null
						&& courseId2.equals(courseId)){
					//已经下载完成
					if(getCoursePercent(courseId) == 100){
						delList.add(courseId);
					}
				}
			}
		}
		userOffLineCourseArray.removeAll(delList);
		TyuBaseUtils.saveObject(userOffLineCourseArray,Util.userOffLineCrouseSavePath());
	}
	
	public synchronized void deleteUserOffLineCourse(List<String> delList){
		int userCount = userOffLineCourseArray.size();
		int delCount = delList.size();
		// An empty request returns without rewriting the saved file.
		if(delCount == 0){
			return;
		}
		List<String> willDelList = new ArrayList<String>();
		for(int i = 0; i < userCount;i++){
			String userCourseId = userOffLineCourseArray.get(i);
			for(int k = 0; k < delCount; k++){
				String delId = delList.get(k);
				if(userCourseId.equals(delId)){
					willDelList.add(userCourseId);
				}
			}
		}
		userOffLineCourseArray.removeAll(willDelList);
		TyuBaseUtils.saveObject(userOffLineCourseArray,Util.userOffLineCrouseSavePath());
	}
	
	/**
	 * Compares with courseId.equals, so a null courseId throws rather than returning false.
	 */
	public synchronized boolean userHasThisCourse(String courseId){
		int size = this.userOffLineCourseArray.size();
		for(int i = 0; i < size; i++){
			String userCourseId = this.userOffLineCourseArray.get(i);
			if(courseId.equals(userCourseId)){
				return true;
			}
		}
		return false;
	}
	
	
}
