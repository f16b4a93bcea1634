/*
 * Editable course data with a Date start time, status defaulting to 0, text fields and an
 * AccessoryJson photo list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CurriculumEditJson {
    public Date startTime;
    public String title;
    public int status=0;
    public String address;
    public String rotatingTrainingId;
    public String description;
    public List<AccessoryJson> photosJson =new ArrayList<>();
}
