/*
 * Book detail data: BookListJosn fields plus borrowUName and a comment list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class BookDetailJson extends BookListJosn {
    public String borrowUName;
    public List<BookCommentListJson> commentList = new ArrayList<>();
}
