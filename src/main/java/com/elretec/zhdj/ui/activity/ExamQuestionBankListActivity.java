/*
 * Shows a bank-selection screen. setView puts the bank list fragment into the container. When a
 * bank is chosen, toExamQuestionCategory stacks that bank's category list fragment on top and
 * records it in the back stack, so back returns to the bank list. setView must run first because
 * it assigns mFragmentManager. onCommplete hands the picked data back to the caller as the "data"
 * extra with RESULT_OK and closes the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.ExamQuestionBankListFragment;
import com.elretec.zhdj.ui.fragment.ExamQuestionCategoryListFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;

public class ExamQuestionBankListActivity extends CBaseActivity {
    private FragmentManager mFragmentManager;
    /**
     * When true, back closes the activity at once instead of going through super.onBackPressed,
     * which would first pop a stacked category fragment.
     */
    private boolean mIsFinish = false;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, ExamQuestionBankListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.cselect_organization_activity;
    }

    @Override
    protected void setView() {
        setHeadText("选择题库");

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        ExamQuestionBankListFragment fragment = ExamQuestionBankListFragment.newInstance();
        ft.add(R.id.fragment_container, fragment);
        fragment.setUserVisibleHint(true);
        ft.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        if (mIsFinish) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Event(value = {R.id.quit_btn})
    private void onAppBarClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    //进入题库
    public void toExamQuestionCategory(String examBankId) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The first pair animates the forward add; the second pair plays when the back stack is
        // popped, so the category list slides out to the right.
        ft.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out,
                R.anim.c_slide_left_in, R.anim.c_slide_right_out);
        ExamQuestionCategoryListFragment fragment = ExamQuestionCategoryListFragment.newInstance(examBankId);
        ft.add(R.id.fragment_container, fragment);
        // The entry name joins the class name and the bank id, for example
        // "ExamQuestionBankListFragment12" for bank 12, so each opened bank gets its own named
        // entry.
        ft.addToBackStack(ExamQuestionBankListFragment.class.getSimpleName() + examBankId);
        fragment.setUserVisibleHint(true);
        ft.commit();
    }

    public void onCommplete(OrganizationListJson data) {
        Intent intent = new Intent();
        // The value is passed as an extra, so OrganizationListJson must be Parcelable or
        // Serializable for this call to compile.
        intent.putExtra("data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
