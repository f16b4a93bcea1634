/*
 * Serializable holder of a single wait_task string for pending report work.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

public class EXPOrgReportInfo implements Serializable {
    public String wait_task;//待办任务
}
