/*
 * Reads and writes small settings and login values in the private SharedPreferences file named
 * message. Every call looks the file up again through AppContext, and every setter uses commit,
 * which writes synchronously and blocks the calling thread until done. Getters supply a default
 * for keys never written.
 */
package com.elretec.zhdj.tools;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppContext;

/**
 * @Description: 消息 工具
 */
public class MessageNotifyTool {

    public static void changeMessageState(Boolean on){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("notice_volice_on",on).commit();
    }

    /**
     * Defaults to true, so the state reads as on until changeMessageState stores false.
     */
    public static Boolean getMessageState(){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("notice_volice_on",true);
    }

    /**
     * Both credential getters return an empty string, not null, when nothing has been stored.
     */
    public static  String getLoginMobile(){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        return sharedPreferences.getString("LoginMobile","");
    }
    public static  String getLoginPwd(){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        return sharedPreferences.getString("LoginPwd","");
    }
    public static void setLoginMobile(String mobile){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
         sharedPreferences.edit().putString("LoginMobile",mobile).commit();
    }

    public static void setLoginPwd(String pwd){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("LoginPwd",pwd).commit();
    }

    public static void setUid(String uid){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("uid",uid).commit();
    }

    /**
     * Returns an empty string until setUid has run.
     */
    public static String getUid(){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        return sharedPreferences.getString("uid","");
    }

    public static void setIsLogin(Boolean isLogin){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isLogin",isLogin).commit();
    }

    /**
     * Defaults to false until setIsLogin(true) has been called.
     */
    public static Boolean getIsLogin(){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isLogin",false);
    }

    public static void setShowAgreementProtocol(boolean showAgreementProtocol){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("showAgreementProtocol",showAgreementProtocol).commit();
    }

    /**
     * Defaults to false until setShowAgreementProtocol stores true.
     */
    public static boolean getShowAgreementProtocol(){
        SharedPreferences sharedPreferences =  AppContext.getInstance().getSharedPreferences("message", Context.MODE_PRIVATE);
        return    sharedPreferences.getBoolean("showAgreementProtocol",false);
    }


}
