/*
 * Shows the result of a submitted exam: the number of correct answers and the score, taken from
 * the serializable object passed to newInstance. onCreateView reads the object back from the
 * arguments, and initView writes it into the two text views. onActivityCreated records the host so
 * the next button can close it.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.SubmmitExaminationPaperJosn;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.ExamActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 考试提交答案界面
 */
public class SubmmitPaperFragment extends CBaseFragment {
    @ViewInject(R.id.scord)
    TextView scord;

    @ViewInject(com.umeng.cconfig.R.id.title)
    TextView title;

    private SubmmitExaminationPaperJosn data;

    private ExamActivity activity;

    public static SubmmitPaperFragment newInstance(SubmmitExaminationPaperJosn submmitServerImplObj) {
        SubmmitPaperFragment fragment = new SubmmitPaperFragment();
        Bundle args = new Bundle();
        // The result is stored in the arguments bundle, which Android keeps when it recreates the
        // fragment.
        args.putSerializable("data", submmitServerImplObj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.submmit_pager_fragment, container, false);
        //获取参数
        if (getArguments() != null) {
            // Stays null if no arguments were set, in which case initView leaves both texts as
            // they are in the layout.
            data = (SubmmitExaminationPaperJosn) getArguments().getSerializable("data");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the host is not an ExamActivity, the field stays null and the next button does
        // nothing.
        if (context instanceof ExamActivity) {
            activity = (ExamActivity) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (data != null) {
            // The heading carries the correct count, for example 8 correct gives a heading ending
            // in "8题，得分", and the score goes in its own view below it.
            title.setText("恭喜，您已经答对" + data.getCorrectCount() + "题，得分");
            scord.setText("" + data.getScore());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }


    @Event(R.id.btn_next)
    private void onClick(View view) {
        // Finishing the host activity closes the exam screen together with this fragment.
        if (view.getId() == R.id.btn_next) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
