/*
 * Extends IdEntity with a single title field.
 */
package com.elretec.zhdj.entity;

public class PartyIdentity extends IdEntity {
    public String title;
}
