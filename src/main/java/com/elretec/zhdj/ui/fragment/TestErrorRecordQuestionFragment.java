/*
 * Shows one question from a wrong-answer review and grades it in place. refreshData pulls the
 * question from the hosting ExamTestNotRecordActivity and builds one styled RadioButton per choice
 * into the single- or multi-choice container. The bottom button first calls validate, which reads
 * the picked options, disables them, shows the verdict and deletes or re-saves the error record
 * through ExamTools. The canNext flag then switches the button from grading to moving on, so later
 * presses call the activity's onNext or submmit. onActivityCreated must set activity before
 * refreshData runs.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.ExamQuestionChoiceJson;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.ExamTestNotRecordActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 考试问题Fragment<br>
 * 
 */
public class TestErrorRecordQuestionFragment extends CBaseFragment {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.error_title)
	TextView error_title;
	@ViewInject(R.id.error_msg)
	TextView error_msg;
	@ViewInject(R.id.btn_prv)
	Button btn_prv;
	@ViewInject(R.id.btn_next)
	Button btn_next;
	@ViewInject(R.id.type_tv)
	TextView type_tv;

	@ViewInject(R.id.ask_contain)
	ViewGroup ask_contain;
	@ViewInject(R.id.single_contain)
	ViewGroup single_contain;
	@ViewInject(R.id.muti_contain)
	ViewGroup muti_contain;

	private TestExamQuestionsJson examQuestion;
	/**
	 * False while the shown question still has to be graded, so the bottom button calls validate;
	 * validateChose sets it true, after which the button advances or submits.
	 */
	Boolean canNext = true;
	/**
	 * Style name read from the arguments: "红色" selects the red layouts for the page and its
	 * options, while anything else, null included, selects the default ones.
	 */
	private String style;
	private ExamTestNotRecordActivity activity;

	/**
	 * Passes the style through the arguments bundle so that onCreate can read it back.
	 */
	public static TestErrorRecordQuestionFragment newInstance(String style) {
		TestErrorRecordQuestionFragment fragment = new TestErrorRecordQuestionFragment();
		Bundle args = new Bundle();
		args.putString("style", style);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			style = getArguments().getString("style");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (CommonUtil.null2String(style).equals("红色")) {// 红色
			return inflater.inflate(R.layout.exam_question_fragment_style_red,
					container, false);
		} else {
			return inflater.inflate(
					R.layout.exam_question_fragment_style_default, container,
					false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only this host activity supplies questions, and the button starts as a confirm button
		// because grading must come before moving on; refreshData below calls into activity, so
		// this assignment has to come first.
		if (context instanceof ExamTestNotRecordActivity) {
			activity = (ExamTestNotRecordActivity) context;
			canNext = false;
			btn_next.setText("确认");
		}
		refreshData();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		// Resets the answer feedback and clears both choice containers so that no options from an
		// earlier question remain.
		ask_contain.setVisibility(View.GONE);
		error_title.setVisibility(View.INVISIBLE);
		error_msg.setVisibility(View.INVISIBLE);
		btn_prv.setVisibility(View.INVISIBLE);
		canNext = false;
		single_contain.removeAllViews();
		muti_contain.removeAllViews();
	}

	@Override
	public void onVisableChange(boolean b) {
	}

	public void refreshData() {
		examQuestion = activity.getMyQuestionsJson(this);
		ExamTools.updatePostion(examQuestion);
		// Only single ("单选") and multiple ("多选") choice types are rendered; any other type leaves
		// both containers empty and the title unchanged.
		switch (examQuestion.emExamQuestionType) {
		case "单选":
			initChose(single_contain);
			title.setText(examQuestion.number + "." + examQuestion.title);
			type_tv.setText("(单选题)");
			break;
		case "多选":
			initChose(muti_contain);
			title.setText(examQuestion.number + "." + examQuestion.title);
			type_tv.setText("(多选题)");
			break;
		}
	}

	/**
	 * Rebuilds the given container from the question's JSON choices; the saved userAnswer is split
	 * on commas, so "A,C" gives {"A","C"}, and it is used to pre-check the matching options.
	 */
	private void initChose(ViewGroup contain) {
		contain.removeAllViews();
		String[] ans = null;
		if (!CommonUtil.isNullOrEmpty(examQuestion.userAnswer)) {
			ans = CommonUtil.null2String(examQuestion.userAnswer).split(",");
		}

		List<ExamQuestionChoiceJson> list = JSON.parseArray(
				examQuestion.choices, ExamQuestionChoiceJson.class);

		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 13, 13, 0);
				RadioButton rb;
				if (CommonUtil.null2String(style).equals("红色")) {// 红色
					rb = (RadioButton) LayoutInflater.from(context).inflate(
							R.layout.exam_chose_item_radiobutton_style_red,
							null);
				} else {
					rb = (RadioButton) LayoutInflater.from(context).inflate(
							R.layout.exam_chose_item_radiobutton, null);
				}
				// The plain tag holds the choice object, which validateChose reads to get
				// optionTag; the view id is the list index.
				rb.setTag(list.get(i));
				rb.setText(list.get(i).optionTag + " "
						+ list.get(i).optionName);
				rb.setId(i);
				if (examQuestion.emExamQuestionType.equals("多选")) {
					// For multiple choice the checked state is also kept in a tag keyed by the
					// layout id, and the click handler sets the button from that tag, so each
					// click flips the option on or off instead of only turning it on as a plain
					// RadioButton does.
					rb.setTag(R.layout.exam_chose_item_radiobutton, false);
					// 多选题：点击切换选中状态
					rb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RadioButton chose = (RadioButton) v;
							Boolean check = (Boolean) chose
									.getTag(R.layout.exam_chose_item_radiobutton);
							chose.setChecked(!check);
							chose.setTag(R.layout.exam_chose_item_radiobutton,
									!check);
						}
					});
				}
				if (ans != null && ans.length > 0
						&& Arrays.binarySearch(ans, list.get(i).optionTag) > -1) {
					rb.setChecked(true);
					rb.setTag(R.layout.exam_chose_item_radiobutton, true);
				} else {
					rb.setChecked(false);
					rb.setTag(R.layout.exam_chose_item_radiobutton, false);
				}
				contain.addView(rb, params);
				// When a saved answer exists the question is graded at once, so it opens with its
				// options disabled and the verdict shown.
				if (ans != null) {
					validateChose(contain);
				}
			}
		}
	}

	@Event({ R.id.btn_next })
	private void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			// Once graded, the button moves to the next question, or submits when the activity
			// reports that this is the last one.
			if (canNext) {
				if (activity == null)
					return;
				if (!activity.isLast()) {
					activity.onNext();
				} else {
					activity.submmit();
				}
			} else {
				validate();
			}
		}
	}

	private void validate() {
		switch (examQuestion.emExamQuestionType) {
		case "单选":
			validateChose(single_contain);
			break;
		case "多选":
			validateChose(muti_contain);
			break;
		}
	}

	/**
	 * Collects the optionTag of each checked button in child order, joins them with commas and
	 * compares the result with consultAnswer as exact text: picking A and C gives "A,C", which
	 * matches "A,C". Every button is disabled either way, and both branches let the button
	 * advance, labelled for the last question or for a further one.
	 */
	private void validateChose(ViewGroup group) {
		List<String> ans = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton radioButton = (RadioButton) child;
				if (radioButton.isChecked()) {
					ans.add(((ExamQuestionChoiceJson) radioButton.getTag()).optionTag);
				}
				radioButton.setEnabled(false);
			}
		}
		if (TextUtils.join(",", ans).equals(examQuestion.consultAnswer)) {
			canNext = true;
			if (activity.isLast()) {
				btn_next.setText("完成测试");
			} else {
				btn_next.setText("下一题");
			}
			error_title.setVisibility(View.VISIBLE);
			error_title.setTextColor(getResources().getColor(
					R.color.green));
			error_title.setText("答案正确");
			// A correct answer is stored on the question, and its error record is removed.
			examQuestion.userAnswer = TextUtils.join(",", ans);
			ExamTools.deleteError(examQuestion);// 答案正确，则在数据库删除这道题
			activity.refreshBottomBar();
		} else {
			canNext = true;
			if (activity.isLast()) {
				btn_next.setText("完成测试");
			} else {
				btn_next.setText("下一题");
			}
			error_title.setVisibility(View.VISIBLE);
			error_title.setTextColor(getResources().getColor(
					R.color.red));
			error_title.setText("错误");
			error_msg.setVisibility(View.VISIBLE);
			error_msg.setText("正确答案" + examQuestion.consultAnswer);
			// A wrong answer keeps the question in the error records with the new choice, and the
			// reference answer is shown.
			examQuestion.userAnswer = TextUtils.join(",", ans);
			ExamTools
					.saveError(examQuestion, TextUtils.join(",", ans));// 答案错误，则在数据库保存这道题
			activity.refreshBottomBar();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
