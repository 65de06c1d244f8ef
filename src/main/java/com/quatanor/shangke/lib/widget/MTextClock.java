package com.quatanor.shangke.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quatanor.shangke.base.BaseApplication;

import java.util.Calendar;

/**
 * 
 * <p>
 * 功能：可设置样式的时钟  {@link android.widget.DigitalClock}
 * </p>
 * 
 */
@RemoteViews.RemoteView
public class MTextClock extends TextView {
    private Calendar mTime;
    private boolean  mAttached;
    
    public MTextClock(Context context) {
        super(context);
        init();
    }
    
    public MTextClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public MTextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private void init() {
        createTime();
    }
    
    private void createTime() {
        mTime = BaseApplication.getContext().getSystemCalendar();
    }
    
    /**
     * Shows the given instant at once; a running ticker shows the clock's time again at its next
     * tick.
     */
    public void setTime(long milliseconds) {
        mTime.setTimeInMillis(milliseconds);
        onTimeChanged();
    }
    
    /*
     * 将本Clock加载到window的时候调用
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag keeps a second ticker chain from starting if attach is reported again without a
        // detach.
        if (!mAttached) {
            mAttached = true;
            
            /*
             * 获取当前的时间表
             */
            createTime();
            
            /*
             * 启动 runnalbe ,每隔60秒执行一下
             */
            mTicker.run();
        }
    }
    
    /*
     * 将本Clock 从window 移除
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending tick so it does not fire after detach; a later attach re-reads the
        // calendar and starts a new chain.
        if (mAttached) {
            /* 移除等待任务 */
            getHandler().removeCallbacks(mTicker);
            mAttached = false;
        }
    }
    
    /**
     * The first run is synchronous from onAttachedToWindow, so the attach-time minute shows at
     * once. Each run re-reads the clock and is posted again for the start of the next minute.
     */
    private final Runnable mTicker = new Runnable() {
                                       public void run() {
                                           createTime();
                                           onTimeChanged();
                                           
                                           /* 在下一次唤醒之前进入等待状态 */
                                           getHandler().postDelayed(mTicker, 1000 * 60 - mTime.getTimeInMillis() % (1000 * 60)); /* 下一分钟开始时再次唤醒 */
                                       }
                                   };
    
    private void onTimeChanged() {
        String hour;
        // Pads both fields to two digits: hour 9, minute 5 gives "09:05". Hours range 0 to 23.
        if (mTime.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + mTime.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = mTime.get(Calendar.HOUR_OF_DAY) + "";
        }
        String minute;
        if (mTime.get(Calendar.MINUTE) < 10) {
            minute = "0" + mTime.get(Calendar.MINUTE);
        } else {
            minute = mTime.get(Calendar.MINUTE) + "";
        }
        
        String currentTime = hour + ":" + minute;
        setText(currentTime);
        
    }
}
