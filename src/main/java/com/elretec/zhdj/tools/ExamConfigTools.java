/*
 * Fetches the exam configuration from the server and caches it in shared preferences;
 * getExamConfig reads that cache back.
 */
package com.elretec.zhdj.tools;

import com.elretec.zhdj.entity.ExamConfigJson;
import com.elretec.zhdj.util.CUrl;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.util.ShareprefenceUtil;

import java.util.HashMap;

public class ExamConfigTools {


    /**
     * Posts an empty parameter map; on success the parsed object is saved under the ExamConfigJson
     * simple class name, the key getExamConfig reads. Errors are ignored, so any earlier cached
     * value stays.
     */
    public static void getExamConfigFromServer() {
        HashMap<String, String> postMap = new HashMap<>();
        HttpUtil.post(postMap, CUrl.getExamConfig, new BaseParser<ExamConfigJson>(){
            @Override
            public void pareserAll(CoreDomain coreDomain, ExamConfigJson examConfigJson) {
                try {
                    ShareprefenceUtil.saveObject(AppContext.getInstance(), ExamConfigJson.class.getSimpleName(), examConfigJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void pareserError(CoreDomain coreDomain, String s) {

            }
        });


    }


    /**
     * Never returns null: with no cached object a new default ExamConfigJson comes back.
     */
    public static ExamConfigJson getExamConfig() {
        Object object = ShareprefenceUtil.readObject(AppContext.getInstance(), ExamConfigJson.class.getSimpleName());
        if (object == null) {
            return new ExamConfigJson();
        } else {
            return (ExamConfigJson) object;
        }
    }


}
