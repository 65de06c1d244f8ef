/*
 * Stores and reads lesson records in a local ORMLite table, always filtered by user id together
 * with a lesson id or study state, so each user's rows stay apart. A lazily created singleton
 * holds the age-to-grade items, while the static methods share one DAO fetched when the class
 * loads. Lookups take the user id from the logged-in user of UserService, whereas parsing and
 * create-or-update fill it from TyuDataBinder. SQLException is caught and printed throughout, so
 * callers see null, zero or no change instead of an exception.
 */
package com.quatanor.shangke.biz.server;

import com.quatanor.shangke.base.BaseApplication;
import com.quatanor.shangke.lib.db.helper.DataHelper;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.model.LessionInfo;
import com.quatanor.shangke.lib.model.QuizItem;
import com.quatanor.shangke.lib.model.User;
import com.quatanor.shangke.lib.service.UserService;
import com.quatanor.shangke.lib.utils.StringUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tyu.model.TyuDataBinder;
import tyu.model.TyuDefine;

public class LessionServer
{

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static LessionServer instance = null;
    private static final String TAG = "LessionServer";

    private static final String Lession_Info = "Lession_Info";

    /**
     * Fetched once when the class is initialized and shared by every static and instance method.
     */
    private static final Dao<LessionInfo, Integer> dao = DataHelper.getInstance().getTDao(LessionInfo.class);

    /**
     * Lookup list indexed by age; it stays null until setAgeItems is called.
     */
    private List<QuizItem> ageItems;

    private LessionServer()
    {
    }

    public static LessionServer getInstance()
    {
        if (instance == null)
        {
            instance = new LessionServer();
        }
        return instance;
    }

    public List<QuizItem> getAgeItems()
    {
        return ageItems;
    }

    public void setAgeItems(List<QuizItem> ageItems)
    {
        this.ageItems = ageItems;
    }

    /**
     * 获取年级
     * 
     * @param age
     * @return
     */
    public String getLevel(int age)
    {
        // An index is valid only when it is below the size. For example, with three items age 2
        // returns the third item's key and age 3 returns "". A null list also gives "".
        if (ageItems != null && ageItems.size() > age)
        {
            return ageItems.get(age).getK();
        }
        return "";
    }

    /**
     * 获取本地lession 表中是否存在该lession，若存在，就可以尝试获取当前科目的信息
     * 
     * @param leesionId
     * @return
     */
    public LessionInfo getLocalLession(String leesionId)
    {

        // Requires a logged-in user; the map keys are column names matched by equality.
        String uid = UserService.getInstence().getLoginUser().getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", uid);
        map.put("id", leesionId);
        List<LessionInfo> lessionInfos = null;
        try
        {
            lessionInfos = dao.queryForFieldValues(map);
            // Only the first match is returned; null comes back when nothing matches or the query
            // fails.
            if (lessionInfos != null && lessionInfos.size() > 0)
            {
                Iterator<LessionInfo> iterator = lessionInfos.iterator();
                if (iterator.hasNext())
                {
                    return iterator.next();
                }
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按学习状态查询本地lession
     * 
     * @param dao
     * @param userId
     * @param study
     * @return
     */
    public List<LessionInfo> queryLocalLessions(Dao<LessionInfo, Integer> dao, String userId, String study)
    {

        List<LessionInfo> localStudingLessions = null;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("study", study);
        try
        {
            // Uses the DAO passed in, not the shared one; the result stays null if the query
            // throws.
            localStudingLessions = dao.queryForFieldValues(map);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return localStudingLessions;
    }

    /**
     * 将Map 转换为List，以便批量存储
     * 
     * @param list
     * @return
     */
    public List<LessionInfo> parseMapToLessions(List<Map<String, String>> list)
    {
        List<LessionInfo> lessonList = new ArrayList<LessionInfo>();
        // The user id is made a string by concatenation and applied to every parsed record.
        String userId = "" + TyuDataBinder.TyuUserInfoBinder.getUserId(TyuDefine.USER_INFO);
        if (list != null)
        {
            for (Map<String, String> map : list)
            {
                // Null entries are skipped, and a null list yields an empty list, never null.
                if (map != null)
                {
                    LessionInfo lessionInfo = LessionInfo.create(map);
                    lessionInfo.setUserId(userId);
                    lessonList.add(lessionInfo);
                }
            }
        }
        return lessonList;
    }

    /**
     * 保存 lession 的下载状态
     * 
     * @param lessionId
     * @param downState
     */
    public static void saveLessionDownStatus(final String lessionId, final int downState)
    {
        UserService instence = UserService.getInstence();
        User loginUser = instence.getLoginUser();
        String uid = loginUser.getUserid();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", uid);
        map.put("id", lessionId);
        List<LessionInfo> lessionInfos = null;
        try
        {
            lessionInfos = dao.queryForFieldValues(map);
            if (lessionInfos != null && lessionInfos.size() > 0)
            {
                // Every row matching the user and lesson gets the new state, each written by its
                // own update call.
                for (LessionInfo lesInfo : lessionInfos)
                {
                    lesInfo.setDownState(downState);
                    int update = dao.update(lesInfo);
                    LogGloble.i("saveLessionStateDB", "update = " + update + "  lesInfo = " + lesInfo.toString());
                }
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public static int getLessionDownStatus(String leesionId)
    {
        // Zero is returned when no user is logged in, when no row matches, or when the query
        // fails.
        int downStatus = 0;
        if (BaseApplication.isLogin)
        {
            LogGloble.d("getLessionState", "getLessionState start");
            UserService instence = UserService.getInstence();
            User loginUser = instence.getLoginUser();
            String uid = loginUser.getUserid();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", uid);
            map.put("id", leesionId);
            List<LessionInfo> lessionInfos = null;
            try
            {
                lessionInfos = dao.queryForFieldValues(map);
                if (lessionInfos != null && lessionInfos.size() > 0)
                {
                    // Only the first matching row's state is read; the loop breaks right after it.
                    for (LessionInfo lesInfo : lessionInfos)
                    {
                        LogGloble.i("getLessionState", "  lesInfo = " + lesInfo.toString());
                        downStatus = lesInfo.getDownState();
                        break;
                    }

                }
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
        } else
        {
            LogGloble.i(TAG, "getLessionDownStatus user is not login");
        }
        return downStatus;
    }

    public static void clearLocalLessions()
    {
        String uid = UserService.getInstence().getLoginUser().getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", uid);

        List<LessionInfo> lessionInfos = null;
        try
        {
            // Loads all rows of the current user, then deletes them one at a time, so a failure
            // midway leaves the earlier deletions in place.
            lessionInfos = dao.queryForFieldValues(map);
            if (lessionInfos != null && lessionInfos.size() > 0)
            {
                for (LessionInfo lesInfo : lessionInfos)
                {
                    dao.delete(lesInfo);
                }
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 创建或更新lessons
     * */
    public static void createOrUpdateLessions(final List<LessionInfo> lessionInfos)
    {
        // A null or empty list does nothing. Each element goes through creatOrUpdateLession, which
        // catches its own errors, so one failure does not stop the rest.
        if (lessionInfos != null && lessionInfos.size() > 0)
        {
            for (LessionInfo lessionInfo : lessionInfos)
            {
                creatOrUpdateLession(lessionInfo);
            }
        }
    }

    /**
     * 创建或更新lession
     * */

    public static void creatOrUpdateLession(final LessionInfo lesionInfo)
    {
        boolean isCreated;
        boolean isUpdated;
        try
        {
            // A record without a user id is given the current one before saving, so the
            // user-scoped queries above can find it.
            String userId = lesionInfo.getUserId();
            if (StringUtil.isNullOrEmpty(userId))
            {
                lesionInfo.setUserId("" + TyuDataBinder.TyuUserInfoBinder.getUserId(TyuDefine.USER_INFO));
            }
            // ORMLite's createOrUpdate inserts when no row has this record's id and updates that
            // row otherwise; the returned status says which happened.
            Dao.CreateOrUpdateStatus createOrUpdateStatus = dao.createOrUpdate(lesionInfo);
            LogGloble.e(TAG, createOrUpdateStatus.toString());
            isCreated = createOrUpdateStatus.isCreated();
            isUpdated = createOrUpdateStatus.isUpdated();
            if (isCreated)
            {
                LogGloble.i(TAG, "isCreated = " + isCreated + "     lessionInfo = " + lesionInfo.toString());
            }
            if (isUpdated)
            {
                LogGloble.i(TAG, "isUpdated = " + isUpdated + "     lessionInfo = " + lesionInfo.toString());

            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

}
