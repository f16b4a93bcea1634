/*
 * Shows one exam question and records the user's answer before asking the host ExamActivity to
 * move on. newInstance packs the question, its display number and a style name into the arguments,
 * and onCreate unpacks them. onCreateView picks the red or default layout from the style. initView
 * builds single-choice options, multi-choice options or a text box from emExamQuestionType.
 * onActivityCreated labels the buttons from the host's isLast() and the question's number. On
 * "next", the answer is written to examQuestion.userAnswer, then onNext or submmit runs.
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
import com.elretec.zhdj.ui.activity.ExamActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamQuestionFragment extends CBaseFragment {

    private ExamQuestionsJson examQuestion;
    /**
     * The number shown before the title. Hiding the previous button uses examQuestion.number
     * instead.
     */
    private int number;
    private String style = "";


    public static ExamQuestionFragment newInstance(ExamQuestionsJson examQuestion, int number, String style) {
        ExamQuestionFragment fragment = new ExamQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", examQuestion);
        args.putInt("number", number);
        args.putString("style", style);
        fragment.setArguments(args);
        return fragment;
    }

    public ExamQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            examQuestion = (ExamQuestionsJson) getArguments().getSerializable("data");
            number = getArguments().getInt("number");
            style = getArguments().getString("style");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // null2String lets a null style fall through to the default layout. Only the exact
        // red-style string selects the red layout.
        if (CommonUtil.null2String(style).equals("红色")) {
            return inflater.inflate(R.layout.exam_question_fragment_style_red, container, false);
        } else {
            return inflater.inflate(R.layout.exam_question_fragment_style_default, container, false);
        }

    }


    private ExamActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof ExamActivity) {
            activity = (ExamActivity) context;

            canNext = true;
            // On the last question, the next button is labelled as submit.
            if (activity.isLast()) {
                btn_next.setText("提交试卷");
            } else {
                btn_next.setText("下一题");
            }

            // The first question hides the previous button as INVISIBLE, which keeps its space in
            // the layout.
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
    public void onVisableChange(boolean isVisibleToUser) {
    }

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.type_tv)
    TextView type_tv;

    @ViewInject(R.id.single_contain)
    ViewGroup single_contain;

    @ViewInject(R.id.muti_contain)
    ViewGroup muti_contain;

    @ViewInject(R.id.useranswer_edit)
    EditText useranswer_edit;

    @ViewInject(R.id.ask_contain)
    ViewGroup ask_contain;

    @ViewInject(R.id.error_title)
    TextView error_title;

    @ViewInject(R.id.error_msg)
    TextView error_msg;

    @Override
    protected void initView() {
        super.initView();
        // Resets the answer areas so only the part for this question type is shown.
        ask_contain.setVisibility(View.GONE);
        error_title.setVisibility(View.INVISIBLE);
        error_msg.setVisibility(View.INVISIBLE);

        btn_next.setText("下一题");

        canNext = true;

        single_contain.removeAllViews();
        muti_contain.removeAllViews();

        // A type other than these three leaves the title, the type label and the options unset.
        switch (examQuestion.emExamQuestionType) {
            case "单选": {
                initChose(single_contain);
                title.setText(number + "." + examQuestion.title);
                type_tv.setText("(单选题)");
                break;
            }
            case "多选": {
                initChose(muti_contain);
                title.setText(number + "." + examQuestion.title);
                type_tv.setText("(多选题)");
                break;
            }
            case "问答": {
                title.setText(number + "." + examQuestion.title);
                type_tv.setText("(问答题)");

                ask_contain.setVisibility(View.VISIBLE);

                break;
            }
        }


    }


    /**
     * Parses the choices JSON into one RadioButton per option. Each button holds its choice object
     * as its tag, which getUserAnswer reads back later. An empty list adds no buttons.
     */
    private void initChose(ViewGroup contain) {
        contain.removeAllViews();
        List<ExamQuestionChoiceJson> chices = JSON.parseArray(examQuestion.choices, ExamQuestionChoiceJson.class);

        if (chices.size() > 0) {
            for (int i = 0; i < chices.size(); i++) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The margins are 13 px on the top
                // and right.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-1, -2);
                params.setMargins(0, 13, 13, 0);

                RadioButton button;

                if (CommonUtil.null2String(style).equals("红色")) {
                    button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.exam_chose_item_radiobutton_style_red, null);
                } else {
                    button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.exam_chose_item_radiobutton, null);
                }

                button.setTag(chices.get(i));
                button.setText(chices.get(i).optionTag + " " + chices.get(i).optionName);
                // Button ids are the option indexes 0..n-1.
                button.setId(i);

                //多选需要纠正点击效果
                if (examQuestion.emExamQuestionType.equals("多选")) {
                    // Multi-choice buttons keep their own checked flag under a tag keyed by a
                    // layout id. A RadioButton's own click only checks it. The listener sets the
                    // state from the flag, so the first tap checks (false→true) and a second tap
                    // unchecks (true→false).
                    button.setTag(R.layout.exam_chose_item_radiobutton, false);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RadioButton btn = (RadioButton) v;
                            Boolean b = (Boolean) btn.getTag(R.layout.exam_chose_item_radiobutton);
                            btn.setChecked(!b);
                            btn.setTag(R.layout.exam_chose_item_radiobutton, !b);
                        }
                    });
                }

                contain.addView(button, params);


            }

        }

    }

    /**
     * Collects, in child order, the choice ids of the checked RadioButtons and joins them with
     * commas. With ids 7 and 9 checked the answer is "7,9"; with none checked it is "".
     */
    String getUserAnswer(ViewGroup group) {
        List<String> answers = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof RadioButton) {
                if (((RadioButton) view).isChecked()) {
                    RadioButton btn = ((RadioButton) view);
                    answers.add(((ExamQuestionChoiceJson) btn.getTag()).id + "");
                }
            }
        }

        return TextUtils.join(",", answers);
    }

    @ViewInject(R.id.btn_next)
    Button btn_next;
    @ViewInject(R.id.btn_prv)
    Button btn_prv;

    @Event({R.id.btn_next, R.id.btn_prv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next: {
                // Without an ExamActivity host, the next button does nothing.
                if (canNext && activity != null) {
                    switch (examQuestion.emExamQuestionType) {
                        case "单选": {
                            examQuestion.userAnswer = getUserAnswer(single_contain);
                            break;
                        }
                        case "多选": {
                            examQuestion.userAnswer = getUserAnswer(muti_contain);
                            break;
                        }
                        case "问答": {
                            // The free-text answer is stored as typed, untrimmed.
                            examQuestion.userAnswer = useranswer_edit.getText().toString();
                            break;
                        }
                        default:
                            break;
                    }

                    // The last question submits the exam; any other moves to the next question.
                    if (!activity.isLast()) {
                        activity.onNext();
                    } else {
                        activity.submmit();
                    }

                }

                break;
            }
            case R.id.btn_prv: {
                // Going back does not record the current answer.
                if (activity != null) {
                    activity.onPrv();
                }
                break;
            }

            default:
                break;
        }
    }


    Boolean canNext = true;

}
