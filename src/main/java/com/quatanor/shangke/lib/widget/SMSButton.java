/*
 * Button for requesting an SMS code. A click reaches the registered SMSOnClickListener only while
 * no countdown runs and its validate() returns true. start() then disables and greys the button
 * and posts a one-second ticker that rewrites the label until the count runs out. The ticker's
 * end, reset() and detaching each restore the clickable state and the yellow background. The idle
 * label comes from a string resource unless the button already has text, and it is written on
 * attach. start() and the ticker post through getHandler(), so both need the view to be attached.
 */
package com.quatanor.shangke.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.quatanor.R;

/**
 * 
 * <p>
 * 功能：验证码按钮
 * </p>
 * 
 */
public class SMSButton extends Button {
    /**
     * Read only by start(), so a change takes effect from the next countdown.
     */
    private int                     delayTime       = 180;                                                                 //延迟时间，秒
    private String                  showText        = "获取验证码获取验证码";                                                 //默认显示文本
    /**
     * Takes one format argument, filled with the remaining seconds by setDelayTimeText.
     */
    private String                  delayText       = "重新获取（%1$ss）";                                                 //延迟时显示文本
    private boolean                 isDelayed       = false;                                                               //是否处于延迟的状态
    private boolean                 mAttached;
    private SMSOnClickListener      clickListener;
    /**
     * 倒计时
     * */
    private int                     currentDelayTime= 0;
    public SMSButton(Context context) {
        super(context);
        initView();
    }
    
    public SMSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public SMSButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    private void setDelayTimeText(int time) {
        setText(String.format(delayText, time));
    }
    
    @Override
    public void setOnClickListener(android.view.View.OnClickListener l) {
        // The handler installed here ignores the listener that is passed in and forwards to
        // clickListener only when no countdown runs and validate() returns true; with no
        // clickListener set, clicks do nothing.
        super.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDelayed && clickListener != null && clickListener.validate()) {
                    clickListener.onClick();
                }
            }
        });
    }
    
    private void initView() {
        showText= getResources().getString(R.string.get_sms);
        // Text set in XML before this runs wins over the resource string, while blank or
        // whitespace-only text keeps the resource.
        String text = getText().toString().trim();
        if (text != null && !"".equals(text)) {
            showText = text;
        }
    }
    
    /*
     * 将本button加载到window的时候调用
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttached) {
            mAttached = true;
            // Only the first attach after a detach writes the idle label, replacing any countdown
            // text left on the button.
            setText(showText);
        }
    }
    
    /*
     * 将本button 从window 移除
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            mAttached = false;
            // Cancels the pending tick so none runs on a detached button, and makes it clickable
            // again; the text is restored on the next attach.
            isDelayed = false;
            setClickable(true);
            setBackgroundResource(R.drawable.button_yellow_no_corner_select);
            /* 移除等待任务 */
            getHandler().removeCallbacks(mTimer);
        }
    }
    
    private final Runnable mTimer = new Runnable() {
                                      public void run() {
                                          // The count is lowered before it is checked, so start()
                                          // with delayTime 180 shows 179 at once and then one less
                                          // each second. The run that reaches 0, about 179 seconds
                                          // after start, restores the idle state and posts nothing
                                          // more, and a delayTime of 1 or less ends on the first
                                          // run.
                                          --currentDelayTime;
                                          if (currentDelayTime <= 0) {
                                              isDelayed = false;
                                              setClickable(true);
                                              setBackgroundResource(R.drawable.button_yellow_no_corner_select);
                                              setText(showText);
                                          } else {
                                              /* 在下一次唤醒之前进入等待状态 */
                                              getHandler().postDelayed(mTimer, 1000); /* 1 秒后再次唤醒 */
                                              setDelayTimeText(currentDelayTime);
                                          }
                                      }
                                  };
    
    /**
     * 重置
     */
    public void reset() {
        // Cancels the pending tick first so that no later run turns the label back into a
        // countdown.
        removeCallbacks(mTimer);
        isDelayed = false;
        setClickable(true);
        setBackgroundResource(R.drawable.button_yellow_no_corner_select);
        setText(getShowText());
    }
    
    /**
     * 获取延迟时间
     * 
     * @return int
     */
    public int getDelayTime() {
        return delayTime;
    }
    
    /**
     * 设置延迟时间
     * 
     * @param delayTime
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
    
    /**
     * 获取显示的文字
     * 
     * @return String
     */
    public String getShowText() {
        return showText;
    }
    
    /**
     * 设置默认显示的文本
     * 
     * @param showText
     */
    public void setShowText(String showText) {
        this.showText = showText;
    }
    
    /**
     * 获取延迟时显示的文本
     * 
     * @return String
     */
    public String getDelayText() {
        return delayText;
    }
    
    /**
     * 获取点击事件监听
     * 
     * @return SMSOnClickListener
     */
    public SMSOnClickListener getSMSOnClickListener() {
        return clickListener;
    }
    
    /**
     * 设置点击事件监听
     * 
     * @param clickListeners
     */
    public void setSMSOnClickListener(SMSOnClickListener clickListeners) {
        // Calls the overridden setOnClickListener, which installs the gating handler; the null
        // argument itself is not used.
        setOnClickListener(null);
        this.clickListener = clickListeners;
    }
    
    /**
     * 开始倒计时
     */
    public void start() {
        this.setClickable(false);
        // The button is greyed with a plain colour, which the ticker's end, reset() and detaching
        // each replace with the yellow drawable.
        this.setBackgroundColor(getResources().getColor(R.color.color_4_cccccc));
        isDelayed = true;
        currentDelayTime = delayTime;
        // The tick is posted rather than run directly, so the first countdown label appears on the
        // next handler pass.
        getHandler().post(mTimer);
    }
    /**
     * validate() gates each click and onClick() runs only when it passes; neither one starts the
     * countdown, so the caller has to call start().
     */
    public interface SMSOnClickListener {
        /**
         * 校验点击事件
         * 
         * @return boolean
         */
        boolean validate();
        
        /**
         * 发生点击事件
         */
        void onClick();
    }
}
