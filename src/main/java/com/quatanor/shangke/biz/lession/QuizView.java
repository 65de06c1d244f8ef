/*
 * Displays one quiz question with up to five answer rows, each a disabled CheckBox beside its
 * text, and tracks which answers the user picks. The constructor inflates quiz_view and caches
 * every child. setQuiz must be called before any row is tapped, since onClick reads the quiz.
 * setQuiz fills in the title, number, type label, preselected answers and option texts. onClick
 * toggles checkboxes under single- or multiple-choice rules, and getSelectQuizs returns the
 * QuizItem tags of the checked boxes.
 */
package com.quatanor.shangke.biz.lession;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quatanor.R;
import com.quatanor.shangke.lib.model.Quiz;
import com.quatanor.shangke.lib.model.QuizItem;

import java.util.ArrayList;
import java.util.List;

import tyu.model.TyuDataBinder;

/**
 * 答题视图
 */
public class QuizView extends LinearLayout implements View.OnClickListener {

	private LessionSelectListener listener;
	private TextView titleView;
	private TextView numView;
	private RadioGroup radioGroup;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
	private CheckBox cb5;
	private LinearLayout cb1Layout;
	private LinearLayout cb2Layout;
	private LinearLayout cb3Layout;
	private LinearLayout cb4Layout;
	private LinearLayout cb5Layout;
	private TextView cb1Cotent;
	private TextView cb2Cotent;
	private TextView cb3Cotent;
	private TextView cb4Cotent;
	private TextView cb5Cotent;
	private TextView typeView;
	/**
	 * Set by setQuiz; null until then.
	 */
	private Quiz quiz;
	private ViewGroup toplayout;
	
	public QuizView(Context context) {
		this(context, null);
	}

	public QuizView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The layout is inflated without a parent, so match-parent params are set by hand before
		// it is added as a child of this view.
		View rootView = View.inflate(context, R.layout.quiz_view, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layoutParams);
		toplayout = (ViewGroup) rootView.findViewById(R.id.toplayout);
		titleView = (TextView) rootView.findViewById(R.id.title);
		numView = (TextView) rootView.findViewById(R.id.num);
		typeView = (TextView) rootView.findViewById(R.id.type);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.multiview);
		cb1 = (CheckBox) rootView.findViewById(R.id.cb1);
		cb2 = (CheckBox) rootView.findViewById(R.id.cb2);
		cb3 = (CheckBox) rootView.findViewById(R.id.cb3);
		cb4 = (CheckBox) rootView.findViewById(R.id.cb4);
		cb5 = (CheckBox) rootView.findViewById(R.id.cb5);
		cb1Cotent = (TextView) rootView.findViewById(R.id.cb1_content);
		cb1Layout = (LinearLayout) rootView.findViewById(R.id.cb1_layout);
		cb2Cotent = (TextView) rootView.findViewById(R.id.cb2_content);
		cb2Layout = (LinearLayout) rootView.findViewById(R.id.cb2_layout);
		cb3Cotent = (TextView) rootView.findViewById(R.id.cb3_content);
		cb3Layout = (LinearLayout) rootView.findViewById(R.id.cb3_layout);
		cb4Cotent = (TextView) rootView.findViewById(R.id.cb4_content);
		cb4Layout = (LinearLayout) rootView.findViewById(R.id.cb4_layout);
		cb5Cotent = (TextView) rootView.findViewById(R.id.cb5_content);
		cb5Layout = (LinearLayout) rootView.findViewById(R.id.cb5_layout);

		// The boxes cannot be toggled by touch; every change goes through the row click handler,
		// so the single-choice rule in onClick is applied.
		cb1.setEnabled(false);
		cb2.setEnabled(false);
		cb3.setEnabled(false);
		cb4.setEnabled(false);
		cb5.setEnabled(false);

		cb1Layout.setOnClickListener(this);
		cb2Layout.setOnClickListener(this);
		cb3Layout.setOnClickListener(this);
		cb4Layout.setOnClickListener(this);
		cb5Layout.setOnClickListener(this);

		CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (!quiz.isMultiple()) {
				}
			}
		};
		cb1.setOnCheckedChangeListener(l);
		cb2.setOnCheckedChangeListener(l);
		cb3.setOnCheckedChangeListener(l);
		cb4.setOnCheckedChangeListener(l);
		cb5.setOnCheckedChangeListener(l);
		
		this.addView(rootView);
	}

	public void setQuiz(Quiz quiz) {

		this.quiz = quiz;
		
		// A null title hides the whole top block rather than showing an empty line.
		if (quiz.getTitle() == null) {
			toplayout.setVisibility(View.GONE);
		}else {
			toplayout.setVisibility(View.VISIBLE);
			titleView.setText(quiz.getTitle().toString().trim());
		}
		
		// Multiple-choice questions switch every box to the selector_for_checkbox2 drawable;
		// single-choice ones keep the layout's drawable.
		if (quiz.isMultiple()) {
			typeView.setText(getResources().getText(R.string.m_quiz));
			cb1.setButtonDrawable(R.drawable.selector_for_checkbox2);
			cb2.setButtonDrawable(R.drawable.selector_for_checkbox2);
			cb3.setButtonDrawable(R.drawable.selector_for_checkbox2);
			cb4.setButtonDrawable(R.drawable.selector_for_checkbox2);
			cb5.setButtonDrawable(R.drawable.selector_for_checkbox2);
		}else {
			typeView.setText(getResources().getText(R.string.s_quiz));
		}
		if (quiz.getNum() != null) {
			// The stored number is shown plus one, so 0 displays as 1.
			numView.setText(Integer.valueOf(Integer.valueOf(quiz.getNum()) + 1).toString());
		}
		// Each preselected item's key, read as an int, checks the matching box: 1 checks cb1 and
		// so on up to 5 for cb5, while other values check nothing. Any exception here is only
		// logged, so the option texts below still get filled.
		try {
			List<QuizItem> seleItems = quiz.getSelect();
			if (seleItems != null) {
				for (int j = 0; j < seleItems.size(); j++) {
					QuizItem quizItem = seleItems.get(j);
					int selected = TyuDataBinder.Object2Int(quizItem.getK());
					if (selected == 1) {
						cb1.setChecked(true);
					} else if (selected == 2) {
						cb2.setChecked(true);
					} else if (selected == 3) {
						cb3.setChecked(true);
					} else if (selected == 4) {
						cb4.setChecked(true);
					} else if (selected == 5) {
						cb5.setChecked(true);
					}
				}
			}
		} catch (Exception e) {
			Log.i("", e.getMessage(), e);
		}

		// Items must hold at least four entries, since the first four are read unconditionally
		// into rows one to four; each checkbox keeps its QuizItem as its tag for getSelectQuizs.
		List<QuizItem> items = quiz.getItems();
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				cb1.setTag(items.get(i));
				cb1Cotent.setText((items.get(i).getXx()).trim());
			} else if (i == 1) {
				cb2.setTag(items.get(i));
				cb2Cotent.setText((items.get(i).getXx()).trim());
			} else if (i == 2) {
				cb3.setTag(items.get(i));
				cb3Cotent.setText((items.get(i).getXx()).trim());
			} else if (i == 3) {
				cb4.setTag(items.get(i));
				cb4Cotent.setText((items.get(i).getXx()).trim());
			}
		}
		// The fifth row is shown only when a fifth item exists, so four items give four visible
		// rows.
		if (items.size() >= 5) {
			cb5Layout.setVisibility(View.VISIBLE);
			cb5.setTag(items.get(4));
			cb5Cotent.setText((items.get(4).getXx())
					.trim());
		} else {
			cb5Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks as many boxes as the radio group has children, in order from cb1 to cb5, and collects
	 * the tags of the checked ones; with the second and fourth boxes checked, the list holds those
	 * two items in row order.
	 */
	public List<QuizItem> getSelectQuizs() {
		List<QuizItem> selects = new ArrayList<QuizItem>();
		int num = radioGroup.getChildCount();
		CheckBox cb = null;
		for (int i = 0; i < num; i++) {
			switch (i) {
			case 0:
				cb = cb1;
				break;
			case 1:
				cb = cb2;
				break;
			case 2:
				cb = cb3;
				break;
			case 3:
				cb = cb4;
				break;
			case 4:
				cb = cb5;
				break;
			}

			if (cb != null && cb.isChecked()) {
				QuizItem item = (QuizItem) cb.getTag();
				selects.add(item);
			}
		}
		return selects;
	}

	public Quiz getQuiz() {
		return quiz;
	}

	@Override
	public void onClick(View v) {
		// In multiple-choice mode a tap only flips the tapped box.
		if (quiz.isMultiple()) {
			switch (v.getId()) {
			case R.id.cb1_layout:
				cb1.setChecked(cb1.isChecked()? false: true);
				break;
			case R.id.cb2_layout:
				cb2.setChecked(cb2.isChecked()? false: true);
				break;
			case R.id.cb3_layout:
				cb3.setChecked(cb3.isChecked()? false: true);
				break;
			case R.id.cb4_layout:
				cb4.setChecked(cb4.isChecked()? false: true);
				break;
			case R.id.cb5_layout:
				cb5.setChecked(cb5.isChecked()? false: true);
				break;
			}
		}else {
			// In single-choice mode a tap flips the tapped box and, if it ends up checked,
			// unchecks the other four, so at most one box is checked; tapping the checked box
			// clears it and leaves none checked.
			switch (v.getId()) {
			case R.id.cb1_layout:
				cb1.setChecked(cb1.isChecked()? false: true);
				if (cb1.isChecked()) {
					cb2.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(false);
					cb5.setChecked(false);
				}
				break;
			case R.id.cb2_layout:
				cb2.setChecked(cb2.isChecked()? false: true);
				if (cb2.isChecked()) {
					cb1.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(false);
					cb5.setChecked(false);
				}
				break;
			case R.id.cb3_layout:
				cb3.setChecked(cb3.isChecked()? false: true);
				if (cb3.isChecked()) {
					cb1.setChecked(false);
					cb2.setChecked(false);
					cb4.setChecked(false);
					cb5.setChecked(false);
				}
				break;
			case R.id.cb4_layout:
				cb4.setChecked(cb4.isChecked()? false: true);
				if (cb4.isChecked()) {
					cb1.setChecked(false);
					cb2.setChecked(false);
					cb3.setChecked(false);
					cb5.setChecked(false);
				}
				break;
			case R.id.cb5_layout:
				cb5.setChecked(cb5.isChecked()? false: true);
				if (cb5.isChecked()) {
					cb1.setChecked(false);
					cb2.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(false);
				}
				break;
			}
		}
	}
}
