/*
 * Runs the sign-in, registration, password recovery, phone binding and hobby selection screens as
 * fragments swapped in one container. setView adds the sign-in fragment as the root, and the
 * fragments call the public methods here to move between screens. Password recovery and
 * registration go on the back stack, so back or onLogin returns to sign-in. Phone binding and
 * hobby selection replace the screen without a back-stack entry. Once mIsFinish is set, back
 * closes the activity instead of stepping back through the fragments.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.CBindMobileFragment;
import com.elretec.zhdj.ui.fragment.CFindPasswordFragment;
import com.elretec.zhdj.ui.fragment.CRegFragment;
import com.elretec.zhdj.ui.fragment.CSignInFragment;
import com.elretec.zhdj.ui.fragment.SelectHobbyFragment;
import org.xutils.view.annotation.Event;
import com.zxg.common.R;

public class CSignInOrUpActivity extends CBaseActivity {

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, CSignInOrUpActivity.class);
        context.startActivity(intent);
    }

    private FragmentManager mFragmentManager;

    /**
     * When true, onBackPressed finishes the activity and skips any fragments on the back stack.
     */
    private boolean mIsFinish = false;

    private CSignInFragment loginFragment;

    @Override
    protected void setView() {

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The four animations are, in order, enter, exit, pop-enter and pop-exit, so popping
        // slides the other way.
        transaction.setCustomAnimations(R.anim.c_slide_right_in,
                R.anim.c_slide_left_out,
                R.anim.c_slide_left_in,
                R.anim.c_slide_right_out);
        loginFragment = CSignInFragment.newInstance();
        // Added without a back-stack entry, so back on this screen falls through to the default
        // handling and leaves the activity.
        transaction.add(com.elretec.zhdj_sjkg.R.id.fragment_container,loginFragment);
        transaction.commit();
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.c_activity_sign_in_or_up;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onBackPressed() {
        if(mIsFinish) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void hideBackButton(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * xUtils binds this handler to the clicks of R.id.left; this R is the common library's, not
     * the app's.
     */
    @Event(value = R.id.left)
    private void onAppBarClick(View view){
        if(view.getId() == R.id.left){
            onBackPressed();
        }
    }

    public void onFindPassword(){
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.c_slide_right_in,
                R.anim.c_slide_left_out,
                R.anim.c_slide_left_in,
                R.anim.c_slide_right_out);
        transaction.replace(com.elretec.zhdj_sjkg.R.id.fragment_container,CFindPasswordFragment.newInstance());
        // The back-stack entry lets back or onLogin bring the sign-in fragment back.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void onSignUp(){
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.c_slide_right_in,
                R.anim.c_slide_left_out,
                R.anim.c_slide_left_in,
                R.anim.c_slide_right_out);
        transaction.replace(com.elretec.zhdj_sjkg.R.id.fragment_container,CRegFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void onLogin(){
        // Pops synchronously; with an empty back stack nothing changes.
        mFragmentManager.popBackStackImmediate();
    }

    public void onBindMobile(){
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.c_slide_right_in,
                R.anim.c_slide_left_out,
                R.anim.c_slide_left_in,
                R.anim.c_slide_right_out);
        transaction.replace(com.elretec.zhdj_sjkg.R.id.fragment_container,CBindMobileFragment.newInstance());
        // With no back-stack entry, back then pops any earlier entry or leaves the activity.
        transaction.commit();
    }

    public void onSelecyHobby(){
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.c_slide_right_in,
                R.anim.c_slide_left_out,
                R.anim.c_slide_left_in,
                R.anim.c_slide_right_out);

        SelectHobbyFragment oFragment = SelectHobbyFragment.newInstance();
        transaction.replace(com.elretec.zhdj_sjkg.R.id.fragment_container,oFragment);
        // The visibility hint is set on the new fragment before the transaction is committed.
        oFragment.setUserVisibleHint(true);
        transaction.commit();
    }

    public void onVerifyAndSignUp(String mobile,String referrer){}

    public void onSignUpForReferrer(){
        // Goes back through onBackPressed, so it closes the activity instead when mIsFinish is
        // already true.
        onBackPressed();
    }

    public void onSignUpComplete(String mobile,String password){
        // Only sets the flag; the activity closes on the next back press.
        mIsFinish = true;
    }

    public void setmIsFinish(boolean mIsFinish) {
        this.mIsFinish = mIsFinish;
    }

}
