/*
 * List entry with user, title, organization, photo, image links and records, a comment list,
 * counts and a support user string.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class PoliticalBirthdayListJosn extends IdEntity {
    public String userName;
    public String title;
    public String organizationName;
    public Boolean isRecommend=false;
    public List<String> images;
    public List<AccessoryJson> imagesJson=new ArrayList<>();
    public List<PoliticalBirthdayCommentListJson> commentList=new ArrayList<>();
    public String photoUrl;
    /**
     * These counts are boxed but start at zero, not null.
     */
    public Integer support=0;
    public Integer comment=0;
    public Integer hits=0;
    public String supportUserStr;
    /**
     * Sets images to an empty list in the constructor rather than at its declaration, with the
     * same effect.
     */
    public PoliticalBirthdayListJosn(){
        images=new ArrayList<>();
    }
}
