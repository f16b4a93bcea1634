/*
 * Organization with its member users; users starts empty and selected starts false, so both are
 * usable before being set.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class EXPOrgContainUser extends IdEntity {
    public String name;
    public List<UserBaseJson> users = new ArrayList<>();
    public Boolean selected = false;
}
