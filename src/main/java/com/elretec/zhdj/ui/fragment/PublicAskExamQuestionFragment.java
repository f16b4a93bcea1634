/*
 * Shows one questionnaire question inside PublicAskExamActivity, built from the question object
 * and display number passed as arguments. initView fills in the title and type label. For single
 * and multiple choice it builds one RadioButton per choice, tagged with its choice object;
 * free-text questions show an edit box instead. On "next", the answer is read back from the
 * checked buttons or the text and stored in the question's userAnswer. A blank answer is rejected;
 * otherwise the activity is told to advance or submit. The activity reference is set only in
 * onActivityCreated when the host is that activity, and both buttons do nothing without it.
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

import com.elretec.zhdj.entity.QstNaireChoiceJson;
import com.elretec.zhdj.entity.QstNaireQuestionJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.PublicAskExamActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class PublicAskExamQuestionFragment extends CBaseFragment {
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
    @ViewInject(R.id.btn_next)
    Button btn_next;
    @ViewInject(R.id.btn_prv)
    Button btn_prv;
    @ViewInject(R.id.useranswer_edit)
    EditText useranswer_edit;
    @ViewInject(R.id.description)
    TextView description;
    @ViewInject(R.id.error_title)
    TextView error_title;
    @ViewInject(R.id.error_msg)
    TextView error_msg;

    QstNaireQuestionJson qstNaireQuestionJson;
    /**
     * Display number from the caller, used as the title prefix; the previous-button check uses the
     * question's own number field instead.
     */
    private int number;
    private PublicAskExamActivity activity;

    public static PublicAskExamQuestionFragment newInstance(QstNaireQuestionJson qstNaireQuestionJson,
                                                            int number) {
        PublicAskExamQuestionFragment fragment = new PublicAskExamQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", qstNaireQuestionJson);
        bundle.putInt("number", number);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            qstNaireQuestionJson = (QstNaireQuestionJson) getArguments().getSerializable("data");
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
        // Any other host gets no bottom bar, no button labels and no activity reference, so the
        // buttons stay inert.
        if(context instanceof  PublicAskExamActivity) {
            activity = (PublicAskExamActivity) context;
            activity.setBottomLayVisable(View.VISIBLE);
            canNext=true;
            // On the last question the next button submits the questionnaire instead of advancing.
            if(activity.isLast()){
                btn_next.setText("提交问卷");
            }else{
                btn_next.setText("下一题");
            }
            // The first question hides the previous button with INVISIBLE, which keeps its space
            // in the layout.
            if(qstNaireQuestionJson.number==1){
                btn_prv.setVisibility(View.INVISIBLE);
                btn_prv.setText("上一题");
            }else{
                btn_prv.setVisibility(View.VISIBLE);
                btn_prv.setText("上一题");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ask_contain.setVisibility(View.GONE);
        error_title.setVisibility(View.GONE);
        error_msg.setVisibility(View.GONE);
        // Resets the label to "next question"; onActivityCreated sets the submit label for the
        // last question.
        btn_next.setText("下一题");
        canNext=true;
        single_contain.removeAllViews();
        muti_contain.removeAllViews();
        // A type other than the three labels leaves the title and type label unset and builds no
        // choices.
        switch (qstNaireQuestionJson.questionType){
            case "单选":
                initChose(single_contain);
                single_contain.setVisibility(View.VISIBLE);
                // The title is prefixed with the number: number 3 and title "X" give "3.X".
                title.setText(number+"."+qstNaireQuestionJson.title);
                type_tv.setText("(单选题)");
                break;
            case "多选":
                initChose(muti_contain);
                muti_contain.setVisibility(View.VISIBLE);
                title.setText(number+"."+qstNaireQuestionJson.title);
                type_tv.setText("(多选题)");
                break;
            case "问答":
                ask_contain.setVisibility(View.VISIBLE);
                description.setText("");
                title.setText(number+"."+qstNaireQuestionJson.title);
                type_tv.setText("(简答题)");
                break;
        }
    }

    /**
     * Builds the choice buttons into the given container. Each button's id is its index and its
     * tag is its QstNaireChoiceJson, which getUserAnswer later reads.
     */
    private void initChose( ViewGroup contain) {
        contain.removeAllViews();
        List<QstNaireChoiceJson> datas = qstNaireQuestionJson.choices;
        if(datas.size()>0){
            for (int i = 0; i < datas.size(); i++) {
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so these gaps do not scale with screen density.
                layoutParams.setMargins(0, 13, 13, 0);
                RadioButton radioButton = (RadioButton) LayoutInflater.from(context).
                        inflate(R.layout.exam_chose_item_radiobutton, null);
                radioButton.setTag(datas.get(i));
                radioButton.setText(datas.get(i).optionTag + " " +
                        datas.get(i).optionName);
                radioButton.setId(i);
                // A click can check a RadioButton but cannot uncheck it, so multiple-choice
                // buttons keep their intended state in a second tag keyed by the layout id and
                // apply it on each click: the first click gives true, the second false.
                if(qstNaireQuestionJson.questionType.equals("多选")){
                    // multiple choice: toggle checked state manually on each click
                    radioButton.setTag(R.layout.exam_chose_item_radiobutton,false);
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RadioButton rev=(RadioButton)v;
                            Boolean state=(Boolean)rev.getTag(R.layout.exam_chose_item_radiobutton);
                            rev.setChecked(!state);
                            rev.setTag(R.layout.exam_chose_item_radiobutton,!state);
                        }
                    });

                }
                contain.addView(radioButton, layoutParams);
            }
        }
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
    /**
     * Collects the ids of checked choice buttons in child order and joins them with commas. E.g.
     * choices with ids 4 and 7 checked give "4,7"; none checked gives "", which onClick rejects as
     * blank.
     */
    String getUserAnswer(ViewGroup contain){
        List<String> userAnswers=new ArrayList<>();
        for (int i=0;i<contain.getChildCount();i++){
            View rev=contain.getChildAt(i);
            if(rev instanceof RadioButton){
                RadioButton radioButton=(RadioButton)rev;
                if(radioButton.isChecked()){
                    QstNaireChoiceJson answer=(QstNaireChoiceJson)radioButton.getTag();
                    userAnswers.add(answer.id+"");
                }
            }
        }
        return  TextUtils.join(",",userAnswers);
    }
    /**
     * Gates the next button; the shown code only ever sets it to true.
     */
    Boolean canNext=true;
    /**
     * xUtils binds both buttons to this method through the annotation.
     */
    @Event({R.id.btn_next, R.id.btn_prv})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                if(canNext){
                    if(activity!=null) {
                        // Not the last question: save the answer and advance. The last-question
                        // branch below saves the same way but calls submmit.
                        if (!activity.isLast()) {
                            switch (qstNaireQuestionJson.questionType) {
                                case "单选":
                                    qstNaireQuestionJson.userAnswer = getUserAnswer(single_contain);
                                    break;
                                case "多选":
                                    qstNaireQuestionJson.userAnswer = getUserAnswer(muti_contain);
                                    break;
                                case "问答":
                                    qstNaireQuestionJson.userAnswer = useranswer_edit.getText().toString();
                                    break;
                            }

                            // An answer that is empty after trimming, including all-space text,
                            // shows a "please answer" toast and stays on the question.
                            if(CommonUtil.isNullOrEmpty(qstNaireQuestionJson.userAnswer.trim())){
                                showToastMsg("请回答");
                                return;
                            }

                            activity.onNext();
                        } else {
                            switch (qstNaireQuestionJson.questionType) {
                                case "单选":
                                    qstNaireQuestionJson.userAnswer = getUserAnswer(single_contain);
                                    break;
                                case "多选":
                                    qstNaireQuestionJson.userAnswer = getUserAnswer(muti_contain);
                                    break;
                                case "问答":
                                    qstNaireQuestionJson.userAnswer = useranswer_edit.getText().toString();
                                    break;
                            }

                            if(CommonUtil.isNullOrEmpty(qstNaireQuestionJson.userAnswer.trim())){
                                showToastMsg("请回答");
                                return;
                            }
                            activity.submmit();
                        }
                    }
                }
                break;
            case R.id.btn_prv:
                if(activity!=null){
                    // Going back does not save the current answer.
                    activity.onPrv();
                }
                break;
        }
    }

}
