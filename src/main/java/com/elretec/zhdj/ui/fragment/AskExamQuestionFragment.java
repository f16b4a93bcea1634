/*
 * Renders one question of a questionnaire inside PublicAskExamActivity and collects the user's
 * answer. The question and its display number arrive through the arguments written by newInstance.
 * initView picks a layout from emExamQuestionType: it builds tappable options from the JSON
 * choices for single and multiple choice, or shows a text field for short answers. Pressing the
 * next button reads the answer back into examQuestion.userAnswer and checks that it is not blank.
 * The answer then goes to the activity through onNext, or through submmit on the last question,
 * while the previous button calls onPrv.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.ExamQuestionChoiceJson;
import com.elretec.zhdj.table.ExamQuestionsJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.PublicAskExamActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AskExamQuestionFragment extends CBaseFragment {

    @ViewInject(com.umeng.cconfig.R.id.title)
    TextView title;
    @ViewInject(R.id.type_tv)
    TextView type_tv;
    @ViewInject(R.id.single_contain)
    ViewGroup single_contain;
    @ViewInject(R.id.muti_contain)
    ViewGroup muti_contain;

    @ViewInject(R.id.ask_contain)
    ViewGroup ask_contain;
    @ViewInject(R.id.error_title)
    TextView error_title;
    @ViewInject(R.id.error_msg)
    TextView error_msg;
    @ViewInject(R.id.description)
    TextView description;
    @ViewInject(R.id.useranswer_edit)
    EditText useranswer_edit;

    @ViewInject(R.id.btn_prv)
    Button btn_prv;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    private ExamQuestionsJson examQuestion;
    PublicAskExamActivity activity;
    /**
     * Position shown before the title, so 3 gives "3." plus the title. It is separate from
     * examQuestion.number, which only decides whether the previous button is shown.
     */
    private int number;

    Boolean canNext = true;

    public static AskExamQuestionFragment newInstance(ExamQuestionsJson examQuestions, int number) {
        AskExamQuestionFragment newFragment = new AskExamQuestionFragment();
        Bundle args = new Bundle();
        // The question travels as a Serializable so the fragment can be rebuilt from its
        // arguments.
        args.putSerializable("data", examQuestions);
        args.putInt("number", number);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examQuestion = (ExamQuestionsJson) getArguments().getSerializable("data");
            number = getArguments().getInt("number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.exam_question_fragment_style_default, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof PublicAskExamActivity) {
            activity = (PublicAskExamActivity) context;
            canNext = true;
            // The activity decides whether this is the last question. If so, the next button reads
            // as the submit button, and onClick then calls submmit instead of onNext.
            if (activity.isLast()) {
                btn_next.setText("提交问卷");
            } else {
                btn_next.setText("下一题");
            }
            // The first question hides the previous button with INVISIBLE rather than GONE, so the
            // button keeps its space in the layout.
            if (examQuestion.number == 1) {
                btn_prv.setVisibility(View.INVISIBLE);
                btn_prv.setText("上一题");
            } else {
                btn_prv.setVisibility(View.VISIBLE);
                btn_prv.setText("上一题");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Every answer area and error text starts hidden, and both option containers are emptied
        // so options are not added twice; the switch then reveals only the area for this type.
        ask_contain.setVisibility(View.GONE);
        error_title.setVisibility(View.GONE);
        error_msg.setVisibility(View.GONE);
        btn_next.setText("下一题");
        canNext = true;
        single_contain.removeAllViews();
        muti_contain.removeAllViews();
        // A switch on a String throws NullPointerException when emExamQuestionType is null. An
        // unknown type builds no options and leaves the short-answer area hidden.
        switch (examQuestion.emExamQuestionType) {
            case "单选":
                initChose(single_contain);
                single_contain.setVisibility(View.VISIBLE);
                title.setText(number + "." + examQuestion.title);
                type_tv.setText("(单选题)");
                break;
            case "多选":
                initChose(muti_contain);
                muti_contain.setVisibility(View.VISIBLE);
                title.setText(number + "." + examQuestion.title);
                type_tv.setText("(多选题)");
                break;
            case "问答":
                ask_contain.setVisibility(View.VISIBLE);
                description.setText(examQuestion.description);
                title.setText(number + "." + examQuestion.title);
                type_tv.setText("(简答题)");
                break;
        }
    }

    private void initChose(ViewGroup contain) {
        contain.removeAllViews();
        // choices holds a JSON array of options. Each element becomes one button whose text is
        // optionName and whose plain tag is optionTag, the value later reported as the answer.
        List<ExamQuestionChoiceJson> jsonArray = JSON.parseArray(examQuestion.choices, ExamQuestionChoiceJson.class);
        if (jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 13, 13, 0); //给RadioButton左上右下增加点间距
                RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.exam_chose_item_radiobutton, null);
                radioButton.setTag(jsonArray.get(i).optionTag);
                radioButton.setText(jsonArray.get(i).optionName);
                // The ids are the option indexes 0, 1, 2 and so on, so they are unique only within
                // this container.
                radioButton.setId(i);
                if (examQuestion.emExamQuestionType.equals("多选")) {
                    // multiple choice: each button toggles its own checked state
                    radioButton.setTag(R.layout.exam_chose_item_radiobutton, false);
                    // Tapping a RadioButton can check it but never uncheck it. This handler
                    // therefore keeps its own checked flag under the layout id as tag key and
                    // flips it, which lets a second tap clear the option while the plain tag stays
                    // free for optionTag.
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RadioButton btn = (RadioButton) view;
                            Boolean old = (Boolean) btn.getTag(R.layout.exam_chose_item_radiobutton);
                            btn.setChecked(!old);
                            btn.setTag(R.layout.exam_chose_item_radiobutton, !old);
                        }
                    });
                }
                contain.addView(radioButton, params);
            }
        }
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    /**
     * Joins the optionTag of every checked button with commas, in child order. For example,
     * options tagged A, B and C with B and C checked give "B,C"; nothing checked gives an empty
     * string, which onClick rejects.
     */
    String getUserAnswer(ViewGroup contain) {
        List<String> user_answer = new ArrayList<>();
        for (int i = 0; i < contain.getChildCount(); i++) {
            View child_item = contain.getChildAt(i);
            if (child_item instanceof RadioButton) {
                if (((RadioButton) child_item).isChecked()) {
                    user_answer.add(child_item.getTag() + "");
                }
            }
        }
        return TextUtils.join(",", user_answer);
    }

    /**
     * xUtils binds this one handler to both buttons through the annotation.
     */
    @Event({R.id.btn_next, R.id.btn_prv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prv:
                if (activity != null)
                    activity.onPrv();
                break;
            case R.id.btn_next:
                // Both branches read the answer the same way for the current type and stop with a
                // toast when it is blank after trimming; only the final call differs.
                if (canNext) {
                    if (activity != null) {
                        if (!activity.isLast()) {
                            switch (examQuestion.emExamQuestionType) {
                                case "多选":
                                    examQuestion.userAnswer = getUserAnswer(muti_contain);
                                    break;
                                case "单选":
                                    examQuestion.userAnswer = getUserAnswer(single_contain);
                                    break;
                                case "问答":
                                    examQuestion.userAnswer = useranswer_edit.getText().toString();
                                    break;
                            }
                            // A short answer of only whitespace counts as no answer, so the user
                            // stays on this question.
                            if (CommonUtil.isNullOrEmpty(examQuestion.userAnswer.trim())) {
                                showToastMsg("请回答");
                                return;
                            }
                            activity.onNext();
                        } else {
                            switch (examQuestion.emExamQuestionType) {
                                case "多选":
                                    examQuestion.userAnswer = getUserAnswer(muti_contain);
                                    break;
                                case "单选":
                                    examQuestion.userAnswer = getUserAnswer(single_contain);
                                    break;
                                case "问答":
                                    examQuestion.userAnswer = useranswer_edit.getText().toString();
                                    break;
                            }
                            if (CommonUtil.isNullOrEmpty(examQuestion.userAnswer.trim())) {
                                showToastMsg("请回答");
                                return;
                            }
                            // The answer is stored in examQuestion before this call, so the
                            // activity can read it when submitting.
                            activity.submmit();
                        }
                    }
                }
                break;
        }
    }

}
