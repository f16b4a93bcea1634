/*
 * Summary of one group meeting, linked by groupMeeting_id, with its text and image accessories in
 * a list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class GroupMeetingSummaryJson extends IdEntity {

        public String groupMeeting_id;

        public String groupMeetingTitle;
        /**
         * 议题内容
         */
        public String content;
        /**
         * 图片
         */
        public List<AccessoryJson> images=new ArrayList<>();
}
