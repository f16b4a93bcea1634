/*
 * Publicity detail with a title, organization name and a list of steps that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class PublicityDetailJson extends IdEntity {
    public String repId;
    public String title;
    public String ogName;
    public List<PublicityStepJson> stepsJson=new ArrayList<>();
}
