/*
 * Shows one test question supplied by the hosting ExamTestActivity and grades it in place.
 * refreshData asks the activity for the question, and initChose builds one RadioButton per choice
 * parsed from the question's JSON choices, pre-checking any answer already stored in userAnswer.
 * btn_next works in two phases driven by canNext. While canNext is false, a press runs validate,
 * which locks the choices, compares the joined checked tags with consultAnswer, saves the result
 * through ExamTools and relabels the button. Once canNext is true, a press moves the activity to
 * the next question or submits. The style value "红色" switches every layout and colour to the red
 * variant.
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
import com.elretec.zhdj.ui.activity.ExamTestActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamTestQuestionFragment extends CBaseFragment {

    private String style;
    /**
     * Puts the style in the arguments. onCreate reads it back from there, so the style has to be
     * given here.
     */
    public static ExamTestQuestionFragment newInstance(String style) {
        ExamTestQuestionFragment fragment = new ExamTestQuestionFragment();
        Bundle args = new Bundle();
        args.putString("style", style);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the style stays null. Every style check goes through null2String, so
        // that case falls back to the default layouts.
        if (getArguments() != null) {
            style= getArguments().getString("style");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only the exact value "红色" selects the red layout. Any other value, or null, gives the
        // default layout.
        if(CommonUtil.null2String(style).equals("红色")){
            view = inflater.inflate(R.layout.exam_question_fragment_style_red, container, false);
        }else {
            view = inflater.inflate(R.layout.exam_question_fragment_style_default, container, false);
        }
        return view;
    }


    @ViewInject(R.id.ask_contain)
    ViewGroup ask_contain;
    @ViewInject(R.id.single_contain)
    ViewGroup single_contain;
    @ViewInject(R.id.muti_contain)
    ViewGroup muti_contain;

    @ViewInject(R.id.btn_prv)
    Button btn_prv;
    @ViewInject(R.id.btn_next)
    Button btn_next;

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.type_tv)
    TextView type_tv;
    @ViewInject(R.id.error_title)
    TextView error_title;
    @ViewInject(R.id.error_msg)
    TextView error_msg;

    private ExamTestActivity activity;
    private TestExamQuestionsJson examQuestion;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // refreshData below calls methods on activity, so this fragment expects an
        // ExamTestActivity as its host.
        if(context instanceof ExamTestActivity){
            activity=(ExamTestActivity)context;
            canNext=false;
            // Sets the grading phase, so the first press checks the answer instead of moving on.
            btn_next.setText("确认");
        }
        refreshData();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        ask_contain.setVisibility(View.GONE);
        error_title.setVisibility(View.INVISIBLE);
        error_msg.setVisibility(View.GONE);
        btn_prv.setVisibility(View.INVISIBLE);
        canNext=false;
        single_contain.removeAllViews();
        muti_contain.removeAllViews();
    }

    /**
     * Two-phase flag for btn_next. False means the next press grades the question; true means it
     * advances or submits. validateChose sets it to true after grading either way.
     */
    Boolean canNext=true;

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    /**
     * Gets this fragment's question from the activity and passes it to ExamTools.updatePostion. It
     * then fills the single- or multi-choice container. Any other question type leaves both
     * containers empty and the title unset.
     */
    public void refreshData() {
        examQuestion =activity.getMyQuestionsJson(this);
        ExamTools.updatePostion(examQuestion);
        switch (examQuestion.emExamQuestionType) {
            case "单选":
                initChose(single_contain);
                // Title is number, a dot, then the text: number 3 with title "X" shows "3.X".
                title.setText(examQuestion.number+"."+examQuestion.title);
                type_tv.setText("(单选题)");
                break;
            case "多选":
                initChose(muti_contain);
                title.setText(examQuestion.number+"."+examQuestion.title);
                type_tv.setText("(多选题)");
                break;
        }
    }

    /**
     * Rebuilds the choice list in the given container. userAnswer is split on commas, so "A,C"
     * gives [A, C]. Each button keeps its ExamQuestionChoiceJson as its plain tag, which
     * validateChose reads back. Its checked state is kept as a Boolean under the key
     * R.layout.exam_chose_item_radiobutton.
     */
    private void initChose(ViewGroup contain) {
        contain.removeAllViews();
        String[]  aids = null;
        if(!CommonUtil.isNullOrEmpty(examQuestion.userAnswer)){
            aids = CommonUtil.null2String(examQuestion.userAnswer).split(",");
        }

        final List<ExamQuestionChoiceJson> list = JSON.parseArray(examQuestion.choices,ExamQuestionChoiceJson.class);
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each choice spans the full width
                // and wraps its height.
                RadioGroup.LayoutParams p=new RadioGroup.LayoutParams(-1,-2);
                p.setMargins(0, 13, 13, 0);
                RadioButton radioButton  ;
                if(CommonUtil.null2String(style).equals("红色")){
                    radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.exam_chose_item_radiobutton_style_red,null);
                } else{
                    radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.exam_chose_item_radiobutton,null);
                }
                radioButton.setTag(list.get(i));
                radioButton.setText(list.get(i).optionTag+" "+list.get(i).optionName);
                radioButton.setId(i);
                // A RadioButton can't be unchecked by clicking it. For multiple choice, the
                // listener sets the checked state from the stored Boolean. Unchecked (false)
                // becomes checked with the tag set to true; a second click sets it back to
                // unchecked and false, so the button acts as a checkbox.
                if(examQuestion.emExamQuestionType.equals("多选")){
                    radioButton.setTag(R.layout.exam_chose_item_radiobutton,false);
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RadioButton radioButton=(RadioButton)v;
                            Boolean isCheckbox=(Boolean) radioButton.getTag(R.layout.exam_chose_item_radiobutton);
                            radioButton.setChecked(!isCheckbox);
                            radioButton.setTag(R.layout.exam_chose_item_radiobutton,!isCheckbox);
                        }
                    });
                }
                // Checks a choice found in the stored answer and keeps the Boolean tag in step
                // with it, so the multi-choice toggle starts from the right state.
                if(aids!=null &&aids.length>0&&
                        Arrays.binarySearch(aids,list.get(i).optionTag)>-1){
                    radioButton.setChecked(true);
                    radioButton.setTag(R.layout.exam_chose_item_radiobutton,true);
                }else{
                    radioButton.setChecked(false);
                    radioButton.setTag(R.layout.exam_chose_item_radiobutton,false);
                }
                contain.addView(radioButton,p);
                // A stored answer means the question was answered before, so the choices are
                // graded and locked at once instead of waiting for a press.
                if(aids!=null) {
                    validateChose(contain);
                }
            }
        }

    }

    @Event(R.id.btn_next)
    private void onClick(View v){
        if (v.getId() == R.id.btn_next) {
            if(canNext){
                if(activity!=null){
                    if (!activity.isLast()) {
                        activity.onNext();
                    } else {
                        activity.submmit();
                    }
                }
            }else{
                validate();
            }
        }

    }

    private void validate() {
        // Grades the container that matches the question type. Other types are not graded, so
        // canNext stays false.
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
     * Collects the optionTag of every checked button in child order and disables all buttons so
     * the answer can't change. It compares the comma-joined tags with consultAnswer as plain
     * strings: checked A and C give "A,C", which matches only a consultAnswer of exactly "A,C".
     */
    private void validateChose(ViewGroup group ) {
        List<String> aids =new ArrayList<>();
        for(int i=0;i<group.getChildCount();i++){
            View view  =group.getChildAt(i);
            if(view instanceof  RadioButton){
                RadioButton radioButton=(RadioButton)view;
                if(radioButton.isChecked()){
                    aids.add(((ExamQuestionChoiceJson)radioButton.getTag()).optionTag);
                }
                radioButton.setEnabled(false);
            }
        }
        if(TextUtils.join(",",aids).equals(examQuestion.consultAnswer)){
            //正确
            canNext=true;
            if(activity.isLast()){
                btn_next.setText("完成测试");
            }else{
                btn_next.setText("下一题");
            }
            error_title.setVisibility(View.VISIBLE);
            if(CommonUtil.null2String(style).equals("红色")){
                error_title.setTextColor(getResources().getColor(R.color.white));
            }else{
                error_title.setTextColor(getResources().getColor(R.color.green));
            }
            error_title.setText("答案正确");
            // Stores the joined answer, saves the question and removes it from the error records,
            // then has the activity refresh its bottom bar.
            examQuestion.userAnswer=TextUtils.join(",",aids);
            ExamTools.saveUpdate(examQuestion);
            ExamTools.deleteError(examQuestion);
            activity.refreshBottomBar();
        }else{
            //不正确
            canNext=true;
            if(activity.isLast()){
                btn_next.setText("完成测试");
            }else{
                btn_next.setText("下一题");
            }
            error_title.setVisibility(View.VISIBLE);
            error_title.setText("错误");
            error_msg.setVisibility(View.VISIBLE);
            // Shows the reference answer under the 错误 label.
            error_msg.setText("正确答案"+examQuestion.consultAnswer);
            examQuestion.userAnswer=TextUtils.join(",",aids);
            ExamTools.saveUpdate(examQuestion);
            // Saves the question and records it as an error, together with the joined answer the
            // user chose.
            ExamTools.saveError(examQuestion,TextUtils.join(",",aids));
            activity.refreshBottomBar();
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
