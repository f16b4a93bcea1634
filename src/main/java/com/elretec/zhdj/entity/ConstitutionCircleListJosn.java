/*
 * Post data whose Integer counters start at 0 and isRecommend at false, so none is null by
 * default. Its three lists start empty: image strings, AccessoryJson images and comments.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class ConstitutionCircleListJosn extends IdEntity {

    public String organizationName;

    public String title;
    public String userName;
    public String photoUrl;
    public Boolean isRecommend=false;
    public Integer support=0;
    public Integer hits=0;
    public List<String> images=new ArrayList<>();
    public List<AccessoryJson> imagesJson=new ArrayList<>();
    public List<ConstitutionCircleCommentListJson> commentList =new ArrayList<>();
}
