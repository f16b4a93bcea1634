/*
 * Edit data for an audio-learning item: DayCharityListJosn fields plus video and image lists.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 有声学习编辑详情
 */
public class StudyConventionEditJosn extends DayCharityListJosn {

    public List<FileJson> videoJson = new ArrayList<>();

    public List<AccessoryJson> imageJson = new ArrayList<>();
}
