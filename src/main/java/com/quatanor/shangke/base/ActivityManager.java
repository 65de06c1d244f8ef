/*
 * Tracks every activity that registered itself, so that one call can finish all but a chosen few.
 * BaseActivity adds itself in onCreate and removes itself in onDestroy. The clear methods walk the
 * list, finish each activity that is not kept, and drop it through the iterator so the list is not
 * changed behind the walk.
 */
package com.quatanor.shangke.base;

import android.app.Activity;

import com.quatanor.shangke.biz.MainAct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 该manager用来销毁所有activity
public class ActivityManager
{
    private List<Activity> mActivitys;
    /**
     * Single shared instance, built by the first getInstance call.
     */
    private static ActivityManager mAm;

    private ActivityManager()
    {
        mActivitys = new ArrayList<Activity>();
    }

    public static ActivityManager getInstance()
    {
        if (null == mAm)
            mAm = new ActivityManager();
        return mAm;
    }

    /**
     * 
     * @param ac
     *            排除ac，清除所有其他activity
     */
    public void clearOtherAll(Activity ac)
    {
        for (Iterator<Activity> iterator = mActivitys.iterator(); iterator.hasNext(); )
        {
            Activity activity = iterator.next();
            // This is a reference comparison, so only the exact instance passed survives, and a
            // null argument keeps none.
            if (ac != activity)
            {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * 
     * @param ac
     *            排除ac、mainActivity，清除所有其他activity
     */
    public void clearOtherNOMainAndThis(Activity ac)
    {
        for (Iterator<Activity> iterator = mActivitys.iterator(); iterator.hasNext(); )
        {
            Activity activity = iterator.next();
            // Every MainAct instance in the list survives, not just one.
            if (ac != activity && !(activity instanceof MainAct))
            {
                activity.finish();
                iterator.remove();
            }
        }
    }

    public void add(Activity ac)
    {
        mActivitys.add(ac);
    }

    public void remove(Activity ac)
    {
        mActivitys.remove(ac);
    }
}
