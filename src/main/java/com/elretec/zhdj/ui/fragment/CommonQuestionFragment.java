/*
 * Builds one radio group per question in initView and reads the selections back in onClick through
 * view tags: each group's tag is its question, and each button's tag is its choice. The answers
 * are written into the same question objects passed to setData, so the list handed to
 * submmitCommonQuestion is the caller's list with userAnswer filled in.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

/**
 * 问卷前的公共问题页：所有公共问题在一页上，每题单选。都选了才能进入下一题，答案(所选项的id)
 * 写回问题对象并交给 PublicAskExamActivity 一起提交。
 */
public class CommonQuestionFragment extends CBaseFragment {

    @ViewInject(R.id.item_lay)
    ViewGroup item_lay;

    /**
     * 公共问题；为空或没有时问卷不显示本页
     */
    public List<QstNaireQuestionJson> questions;

    /**
     * Must be called before the view is built; initView iterates questions without a null check.
     */
    public void setData(List<QstNaireQuestionJson> questions) {
        this.questions = questions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_question_fragment, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        item_lay.removeAllViews();
        for (QstNaireQuestionJson question : questions) {
            View item = LayoutInflater.from(context).inflate(R.layout.common_question_item, item_lay, false);
            ((TextView) item.findViewById(R.id.title)).setText(question.title);
            RadioGroup group = (RadioGroup) item.findViewById(R.id.single_contain);
            group.setTag(question);
            for (QstNaireChoiceJson choice : question.choices) {
                RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.exam_chose_item_radiobutton, group, false);
                // Each button gets a fresh id because RadioGroup tracks its checked button by id;
                // buttons inflated from the same layout would otherwise share one id.
                button.setId(View.generateViewId());
                button.setTag(choice);
                button.setText(choice.optionTag + " " + choice.optionName);
                group.addView(button);
            }
            item_lay.addView(item);
        }
    }

    @Event(R.id.btn_next)
    private void onClick(View view) {
        for (int i = 0; i < item_lay.getChildCount(); i++) {
            RadioGroup group = (RadioGroup) item_lay.getChildAt(i).findViewById(R.id.single_contain);
            // The first unanswered question stops the loop; answers already written for earlier
            // questions stay on their objects.
            if (group.getCheckedRadioButtonId() == -1) {
                showToastMsg("您未填写完成");
                return;
            }
            // The choice id is stored as text: a choice with id 7 gives userAnswer "7".
            QstNaireChoiceJson choice = (QstNaireChoiceJson) group.findViewById(group.getCheckedRadioButtonId()).getTag();
            ((QstNaireQuestionJson) group.getTag()).userAnswer = choice.id + "";
        }
        // Outside PublicAskExamActivity the answers are still written to the questions, but
        // nothing is submitted and the page does not advance.
        if (context instanceof PublicAskExamActivity) {
            PublicAskExamActivity activity = (PublicAskExamActivity) context;
            activity.submmitCommonQuestion(questions);
            activity.onNext();
        }
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
