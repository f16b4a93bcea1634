/*
 * Splits child organizations into conformity and disqualification lists, both starting empty.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingStatistics implements Serializable {
    public List<MeetingStatisticsChildOrgList> conformity = new ArrayList<>();
    public List<MeetingStatisticsChildOrgList> disqualification = new ArrayList<>();
}
