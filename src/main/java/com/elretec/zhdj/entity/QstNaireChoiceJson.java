/*
 * One answer choice with its tag and display name.
 */
package com.elretec.zhdj.entity;

public class QstNaireChoiceJson extends IdEntity {
    public String optionTag;
    public String optionName;
}
