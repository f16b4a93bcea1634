/*
 * Builds age options in code instead of reading them from storage.
 */
package com.elretec.zhdj.table;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 年龄
 */
public class Age extends EntityBase{

    public Age(){};

    public Age(String id,String name){
        this.id = id;
        this.name = name;
    }

    public static List<Age> getAll(){
        List<Age> result = new ArrayList<>();
        // Runs i from 1 to 109, so the list holds 109 entries. Each has id and name equal to the
        // number as text, e.g. "25" and "25".
        for (int i = 1; i < 110; i++) {
            result.add(new Age(i+"",i+""));
        }
        return result;
    }
}
