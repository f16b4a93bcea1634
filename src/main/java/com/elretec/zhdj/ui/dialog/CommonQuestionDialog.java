/*
 * A questionnaire gate that must be fully answered before the dialog can close. Each show() posts
 * an empty request for the question list. setData then rebuilds the container with one row per
 * question, each holding a radio group of answers, and places a start button at the top. Picking
 * an answer hides that row. The overridden dismiss() refuses to close, and shows a toast, while
 * any row's radio group has no checked button. The start button therefore opens
 * PublicExamListActivity only after every question has been answered.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.CommonQuestionJson;
import com.elretec.zhdj.ui.activity.PublicExamListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class CommonQuestionDialog extends BaseDialog {

    /**
     * Holds the start button at index 0, followed by the question rows.
     */
    @ViewInject(R.id.item_lay) ViewGroup item_lay;



    public CommonQuestionDialog(Context ctx) {
        super(ctx, 1.0, 1.0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void getData() {
        String url= CUrl.getCommonQuestionList;
        HashMap<String,String> paras=new HashMap<>();
        showProgressDialog("",false);
        HttpUtil.post(paras, url, new BaseParser<CommonQuestionJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<CommonQuestionJson> su) {
                // The rows are built before the progress dialog closes. On an error the container
                // keeps whatever rows it already had.
                setData(su);
                closeProgressDialog();
            }
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                showToastMsg(Comment);
                closeProgressDialog();
            }
        });
    }

    protected void setData(List<CommonQuestionJson> objects) {
        item_lay.removeAllViews();

        // The loop runs from the end of the list, so [A, B, C] produces rows in the order C, B, A
        // under the start button.
        for (int i = objects.size()-1; i >=0; i--) {
                final CommonQuestionJson questions=objects.get(i);
                View singlechoseview= LayoutInflater.from(getContext()).inflate(R.layout.common_question_item,null);
                TextView title=(TextView)singlechoseview.findViewById(com.umeng.cconfig.R.id.title);
                title.setText(questions.title);
                RadioGroup s=(RadioGroup)singlechoseview.findViewById(R.id.single_contain);
                // The group is tagged with the list index of its question; nothing in this dialog
                // reads the tag back.
                s.setTag(i);
                s.removeAllViews();
                // Any selection hides the view that directly contains the group. An answered
                // question therefore disappears and can't be changed, but it still counts as
                // checked in dismiss().
                s.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        ((View) group.getParent()).setVisibility(View.GONE);
                    }
                });

                for (int j = 0; j < questions.answers.size(); j++) {
                    RadioGroup.LayoutParams llp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The margins are raw pixel values, not dp.
                    llp.setMargins(0, 13, 13, 0);
                    RadioButton tmp = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.exam_chose_item_radiobutton, null);
                    // The plain tag is the 1-based answer number (the first answer is 1), and the
                    // keyed tag carries the question's eName; this dialog reads neither.
                    tmp.setTag(j + 1);
                    tmp.setTag(R.layout.exam_chose_item_radiobutton, questions.eName);
                    tmp.setText(questions.answers.get(j));
                    s.addView(tmp, llp);
                }
                item_lay.addView(singlechoseview);
        }
        Button submmit_btn=new Button(getContext());
        submmit_btn.setText("开始进行问卷");
        submmit_btn.setBackgroundResource(R.drawable.btn_red_selector_exam);
        submmit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (!isShowing()) {
                    PublicExamListActivity.toActivity(getContext());
                }
            }
        });
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity=Gravity.CENTER;
        submmit_btn.setTextColor(Color.WHITE);
        submmit_btn.setLayoutParams(lp);
        // Index 0 puts the start button above all question rows. Its click calls dismiss() first,
        // which may return without closing (see below), and starts the activity only once closed.
        item_lay.addView(submmit_btn,0);
    }

    @Override
    public void show() {
        super.show();
        // Each show() fetches the list again, and setData clears the previous rows before adding
        // new ones.
        getData();
    }

    @Override
    public void dismiss() {

        // The start button has no single_contain child, so its lookup returns null and it is
        // skipped. An empty container, for example before data arrives, lets the dialog close.
        for (int i=0;i<item_lay.getChildCount();i++){
                View a=item_lay.getChildAt(i);
                RadioGroup s=(RadioGroup)a.findViewById(R.id.single_contain);
                if(s!=null){
                    //获取已选中的对象
                    int b=s.getCheckedRadioButtonId();
                    if(b>=0){
                        RadioButton r=(RadioButton)s.findViewById(s.getCheckedRadioButtonId());
                    }else{
                        showToastMsg("您未填写完成");
                        return;
                    }

                }
        }

        // This line is reached only when every question row has a checked radio button.
        super.dismiss();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.common_question_dialog;
    }

}
