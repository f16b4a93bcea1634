/*
 * Shows one previously missed single or multiple choice question and lets the user answer it
 * again. The question arrives as a serializable intent extra and its choices are stored as a JSON
 * array that initChose turns into RadioButtons. The bottom button first checks the answer through
 * validateChose, which locks the options and updates the stored mistakes via ExamTools; canNext
 * then decides whether the next press checks again or closes the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.ExamQuestionChoiceJson;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionSeeActivity extends CBaseActivity {
    @ViewInject(value = R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(value = R.id.head_title)
    protected TextView head_title;
    @ViewInject(value = R.id.head_operate)
    protected View head_operate;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.type_tv)
    TextView type_tv;
    @ViewInject(R.id.error_title)
    TextView error_title;
    @ViewInject(R.id.error_msg)
    TextView error_msg;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    @ViewInject(R.id.btn_prv)
    Button btn_prv;
    @ViewInject(R.id.muti_contain)
    ViewGroup muti_contain;
    @ViewInject(R.id.single_contain)
    ViewGroup single_contain;

    /**
     * Becomes true only after a correct answer; while false, the bottom button keeps re-running
     * validate instead of finishing.
     */
    Boolean canNext = false;
    /**
     * Read from the launch intent at the start of onCreate.
     */
    private TestExamQuestionsJson examQuestion;

    public static void toActivity(Context context, TestExamQuestionsJson question) {
        context.startActivity(new Intent(context,
                ErrorQuestionSeeActivity.class).putExtra("question", question));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        examQuestion = (TestExamQuestionsJson) getIntent().getSerializableExtra("question");
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate because it works on the injected views and on
        // examQuestion read above.
        initView();
        head_title.setText("错题回顾");
        head_operate.setVisibility(View.INVISIBLE);

    }

    /**
     * 加载默认布局
     */
    protected void initView() {
        error_title.setVisibility(View.INVISIBLE);
        error_msg.setVisibility(View.INVISIBLE);
        btn_prv.setVisibility(View.INVISIBLE);
        btn_next.setText("确认");
        single_contain.removeAllViews();
        muti_contain.removeAllViews();
        // Only the two types "单选" and "多选" are handled; any other type leaves both containers
        // empty and the title unset.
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
     * 选择题布局
     */
    private void initChose(ViewGroup group) {
        group.removeAllViews();
        // Each parsed choice becomes one button: optionTag is kept as the tag and is the value
        // compared with the answer, optionName is the text shown.
        List<ExamQuestionChoiceJson> datas = JSON.parseArray(examQuestion.choices, ExamQuestionChoiceJson.class);
        RadioButton rb_btn;
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 25, 0, 0);

                //动态生成RadioButton
                rb_btn = (RadioButton) LayoutInflater.from(context).inflate(R.layout.exam_chose_item_radiobutton, null);

                rb_btn.setTag(datas.get(i).optionTag);
                rb_btn.setText(datas.get(i).optionName);
                // Ids follow the choice order starting at 0, so the first choice has id 0.
                rb_btn.setId(i);
                //如果是多选题，给多选设置监听事件
                if (examQuestion.emExamQuestionType.equals("多选")) {
                    // A plain RadioButton cannot be unchecked by clicking it again, so multiple
                    // choice keeps its own on/off flag under this tag key and flips both the flag
                    // and the checked state on every click.
                    rb_btn.setTag(R.layout.exam_chose_item_radiobutton, false);
                    rb_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RadioButton radioButton = (RadioButton) v;
                            Boolean zhuangtai = (Boolean) radioButton.getTag(R.layout.exam_chose_item_radiobutton);
                            radioButton.setChecked(!zhuangtai);
                            radioButton.setTag(R.layout.exam_chose_item_radiobutton, !zhuangtai);
                        }
                    });
                }

                group.addView(rb_btn, params); // 动态增加RadioButton
            }
        }
    }


    @Event(value = {R.id.head_goback, R.id.btn_next})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.btn_next:
                if (canNext) {
                    finish();
                } else {
                    validate();
                }
                break;
        }
    }

    private void validate() {
        switch (examQuestion.emExamQuestionType) {
            //单选布局
            case "单选":
                validateChose(single_contain);
                break;
            //多选
            case "多选":
                validateChose(muti_contain);
                break;
        }
    }

    /**
     * Collects the tags of checked buttons in their display order and disables every button so the
     * answer cannot change afterwards. For example, checking "C" and then "A" gives "A,C", which
     * must equal consultAnswer exactly, order and commas included.
     */
    private void validateChose(ViewGroup group) {
        List<String> answers = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;
                if (rb.isChecked()) {
                    answers.add(rb.getTag() + "");
                }
                rb.setEnabled(false);
            }
        }
        if (TextUtils.join(",", answers).equals(examQuestion.consultAnswer)) {
            canNext = true;
            btn_next.setText("关闭");
            error_title.setVisibility(View.VISIBLE);
            error_title.setTextColor(getResources().getColor(R.color.green));
            error_title.setText("答案正确");
            // A correct retry removes the question from the stored mistakes, which is what takes
            // it off ErrorQuestionListActivity's list.
            ExamTools.deleteError(examQuestion);
        } else {
            canNext = false;
            btn_next.setText("确认");
            error_title.setVisibility(View.VISIBLE);
            error_title.setTextColor(getResources().getColor(R.color.red));
            error_title.setText("错误");
            error_msg.setVisibility(View.VISIBLE);
            error_msg.setText("正确答案" + examQuestion.consultAnswer);
            // A wrong retry saves the question again along with the answer just given; the buttons
            // stay disabled, so pressing the button again repeats the same result.
            ExamTools.saveError(examQuestion,TextUtils.join(",", answers));
        }
    }

    @Override
    protected void setView() {

    }


    @Override
    protected int getContentView() {
        return R.layout.exam_errorquestion_dialog;
    }

    @Override
    public void initData() {
    }

}
