/*
 * Event type for a change to a party meeting; instances carry no fields.
 */
package com.elretec.zhdj.event;

/**
 * 三会一课操作事件
 */
public class PartyMettingChangeEvent {
    public PartyMettingChangeEvent(Long meetingId) {
    }
}
