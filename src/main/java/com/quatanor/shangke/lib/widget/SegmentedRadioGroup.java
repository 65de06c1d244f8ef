/*
 * Radio group drawn as segments. After inflation every child gets the same segment background, and
 * the checked button's text is coloured yellow while the rest are grey. Each check change
 * recolours the texts before it is passed on to the outside listener.
 */
package com.quatanor.shangke.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quatanor.R;

/**
 * 
 * <p>
 * 功能：分段的单选按钮组
 * </p>
 * 
 */
public class SegmentedRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public SegmentedRadioGroup(Context context) {
        this(context, null);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(null);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children from XML exist; buttons added later in code do not get these
        // backgrounds.
        changeButtonsImages();
    }

    private void changeButtonsImages() {
        // 所有子视图的数量
        int count = super.getChildCount();
        getCheckedRadioButtonId();
        // Every branch applies the same drawable. Children between the first and the last are
        // cast, so they must be RadioButtons, while the first and last may be any view. With no
        // children, only the text colours are updated.
        if (count > 1) {
            // 设置背景
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_middle);
            for (int i = 1; i < count - 1; i++) {
                RadioButton radioButton = (RadioButton) super.getChildAt(i);
                radioButton.setBackgroundResource(R.drawable.segment_radio_middle);
            }
            super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_middle);
        } else if (count == 1) {
            super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_middle);
        }
        updateTextColor();
    }

    /**
     * Within this class it is assigned only once, to this, by the call from the constructor.
     */
    public OnCheckedChangeListener mChackedListener;
    public OnCheckedChangeListener mListener;

    // 首次调用时把自身注册为内部监听，之后传入的监听保存到 mListener 中转发
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        if (mChackedListener == null) {
            mChackedListener = this;
            super.setOnCheckedChangeListener(mChackedListener);
        } else {
            mListener = listener;
        }
    }

    private void updateTextColor() {
        super.getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not RadioButtons are skipped and keep their text colour.
            if (child instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) child;
                if (radioButton.isChecked()) {
                    radioButton
                            .setTextColor(getContext().getResources().getColor(R.color.color_6_ffa633_yellow));
                } else {
                    radioButton.setTextColor(getContext().getResources().getColor(R.color.color_2_404040));
                }
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Recolours first, so the forwarded listener sees the updated texts; with no listener set,
        // only the colours change.
        updateTextColor();
        if (mListener != null) {
            mListener.onCheckedChanged(group, checkedId);
        }
    }

}
