/*
 * Builds the placeholder shown when there is no data by inflating a layout that holds a text view
 * and an icon into itself. Setters then change the note, the icon background, the visibility of
 * each part and the icon size. The two-argument constructors set the icon before the note, and the
 * attribute constructor only inflates, for use from XML.
 */
package com.quatanor.shangke.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.constant.LayoutValue;

/**
 * 
 * <p>
 * 功能：数据为空时要显示的view
 * </p>
 * 
 */
public class NoDataEmptyView extends LinearLayout {
    public TextView   emptyText;
    private ImageView emptyIcon;
    
    public NoDataEmptyView(Context context) {
        super(context);
        initView(context);
    }
    
    public NoDataEmptyView(Context context, int emptyNote, int drableResourceId) {
        super(context);
        initView(context);
        setEmptyIconBackground(drableResourceId);
        setEmptyTextNote(emptyNote);
    }
    
    /**
     * 初始化 NoDataEmptyView
     * 
     * @param context
     * @param emptyNote
     *            空状态时显示的文案
     * @param drableResourceId
     *            空状态时显示的图片
     */
    public NoDataEmptyView(Context context, String emptyNote, int drableResourceId) {
        super(context);
        initView(context);
        setEmptyIconBackground(drableResourceId);
        setEmptyTextNote(emptyNote);
    }
    
    public NoDataEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        // Passing this as root attaches the inflated layout to this LinearLayout, so the lookups
        // below search its children; every setter needs both ids to be present in that layout.
        View view =LayoutInflater.from(context).inflate(R.layout.common_no_data_view, this);
        emptyText = (TextView) view.findViewById(R.id.empty_tv);
        emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
    }
    
    /**
     * 按屏幕密度设置图标的宽高
     */
    public void setImageIconLayoutParams(int width,int height){
        ViewGroup.LayoutParams params=emptyIcon.getLayoutParams();
        // The size is halved with integer division before it is scaled by density, and the +0.5
        // rounds: width 101 at density 2.0 gives 101/2=50, then 50*2.0+0.5=100.5, which is stored
        // as 100.
        params.height=(int)((height/2*LayoutValue.SCREEN_DENSITY)+0.5);
        params.width=(int)((width/2*LayoutValue.SCREEN_DENSITY)+0.5);
        emptyIcon.setLayoutParams(params);
    }
    /**
     * 设置空数据状态文案的可见性
     */
    public void setEmptyTextVisible(int textVisisble) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE.
        emptyText.setVisibility(textVisisble);
    }
    
    /**
     * 设置空数据状态图标的可见性
     */
    public void setEmptyIconVisible(int visisble) {
        emptyIcon.setVisibility(visisble);
    }
    
    public void setEmptyIconBackground(int drableResourceId) {
        // Sets the view background rather than the image source.
        emptyIcon.setBackgroundResource(drableResourceId);
    }
    
    public void setEmptyTextNote(String emptyNote) {
        emptyText.setText(emptyNote);
    }
    
    public void setEmptyTextNote(int emptyNote) {
        // The int is a string resource id that TextView.setText(int) resolves, not a number to
        // display.
        emptyText.setText(emptyNote);
    }
}
