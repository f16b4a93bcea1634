/*
 * Opens news details and formats comment counts.
 */
package com.elretec.zhdj.tools;

import android.content.Context;

import com.elretec.zhdj.entity.EXPNews;
import com.elretec.zhdj.ui.activity.LearningNewsDetailsActivity;

public class NewsTools {


    /**
     * Each argument is built with +"", so a null field arrives as the text null.
     */
    public static void openNewsDetail(Context context,EXPNews data){
        //跳转
        LearningNewsDetailsActivity.toActivity(context,data.id+"",data.url+"",data.title+"");


    }


    /**
     * Values up to 98 print as they are; 99 and above become 99+.
     */
    public static String parseComment(int data){
        String commentStr = "";
        if(data < 99){
            commentStr = data+"";
        }else{
            commentStr = "99+";
        }
        return commentStr;
    }
}
