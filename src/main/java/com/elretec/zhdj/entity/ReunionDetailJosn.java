/*
 * Extends the list record with support and comment counts, video links and file records, images
 * and comments; each list starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class ReunionDetailJosn extends ReunionListJosn {
    public int support;

    public int comment;
    public List<String> videoUrl =new ArrayList<>();
    public List<FileJson> videosJson =new ArrayList<>();

    public List<String> images=new ArrayList<>();

    public List<ReunionCommentListJson> commentList=new ArrayList<>();
}
