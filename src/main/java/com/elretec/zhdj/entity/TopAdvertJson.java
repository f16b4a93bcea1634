/*
 * Holds one advertisement entry. opnenAppModel routes a tap on it to a screen, chosen first by
 * open type and then by module name.
 */
package com.elretec.zhdj.entity;

import android.content.Context;

import com.elretec.zhdj.ui.activity.SpecialArticleListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;

/**
 * [广告列表的JSON文件]
 */
public class TopAdvertJson {
    // 广告标题
    public String title;

    // 广告描述
    public String des;

    // 模块名称
    public String model_name;

    // 模块跳转
    public String model_redirect;

    // 广告URL
    public String imageUrl;

    // 广告链接
    public String url;

    // 广告描述色号
    public String desColor;

    // 打开类型
    public String emAppMenuType;

    /**
     * Starts at 1 unless it is set otherwise.
     */
    public int hits  = 1;

    /**
     * 打开某个模块的APP
     */
    public static void opnenAppModel(final Context context,String emAppMenuType,String model_name,String model_redirect){
        // Switching on a String dereferences it, so a null emAppMenuType throws
        // NullPointerException. A value matching none of the three cases does nothing.
        switch (emAppMenuType) {
            // A light-app entry opens nothing.
            case "轻应用":
            break;
            case "原生应用":
                // Only "special_topic_detail" is handled; it passes model_redirect to the
                // special-topic screen. Any other name is ignored.
                switch (model_name) {
                    case "special_topic_detail":// 专题详情
                        SpecialArticleListActivity.toActivity(context, model_redirect);
                        break;
                }
                break;
            case "网页应用":
                switch (model_name) {
                    default:
                        // Every model_name reaches this default branch. model_redirect becomes the
                        // only element of the URL array.
                        WebUrlActivity.toActivity(context, "", new String[]{model_redirect}, "true");
                        break;
                }
                break;
        }
    }
}
