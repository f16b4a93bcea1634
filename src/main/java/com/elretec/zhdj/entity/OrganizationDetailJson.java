/*
 * Organization detail with a total count, add time, credit, description and certificate images.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrganizationDetailJson {

    public int totalCount;

    /**
     * Holds this object's creation time unless overwritten.
     */
    public Date addTime=new Date();

    public String id;
    /*学分*/
    public String credit;
    public String description;

    public List<String> certificateImage=new ArrayList<>();
}
