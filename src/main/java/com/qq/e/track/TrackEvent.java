/*
 * Mutable holder for one reported event: its name, an integer value and a time string.
 */
package com.qq.e.track;

public class TrackEvent {

    private String name;
    private int value;
    /**
     * GDTTracker fills this with the epoch time in whole seconds as decimal text.
     */
    private String time;

    public TrackEvent(String name, int value, String time) {
        this.name = name;
        this.value = value;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
