package com.elretec.zhdj.entity;

/**
 * style is compared as text, such as single or all.
 */
public class ExamConfigJson extends IdEntity {
    /**
     * 样式
     * single 方式1表示上一题下一题一题一页
     * all 方式2表示全卷方式
     * 0：单选，2多选，3：填空，4：判断，5：简答，6：论述
     */
    public String style;
}
