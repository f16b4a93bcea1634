/*
 * A question with a title, an eName and an answers list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class CommonQuestionJson {

    public String title;
    public String eName;//英文题目
    public List<String> answers=new ArrayList<>();

}
