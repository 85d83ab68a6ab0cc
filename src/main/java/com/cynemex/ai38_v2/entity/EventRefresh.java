package com.cynemex.ai38_v2.entity;

/**
 * EventBus message between screens; path names what happened.
 */
public class EventRefresh {
    /** The usage gate refused: hide the loading dialog. */
    public static final String EVENTREFRESH1 = "EVENTREFRESH1";
    /** The deck is done: result screens in the background close. */
    public static final String EVENTREFRESH15_FINISH2 = "EVENTREFRESH15_FINISH2";
    public static final String EVENTREFRESH24_FINISH = "EVENTREFRESH24_FINISH";
    /** Download failed. */
    public static final String EVENTREFRESH25 = "EVENTREFRESH25";
    /** Download finished. */
    public static final String EVENTREFRESH26 = "EVENTREFRESH26";
    /** Leaving the result: close the creation screens behind it. */
    public static final String EVENTREFRESH29FINISH = "EVENTREFRESH29FINISH";
    /** A writing result was saved: close the writing input screen. */
    public static final String EventFinishCreation = "EventFinishCreation";

    public String path;

    public EventRefresh(String path) {
        this.path = path;
    }
}
