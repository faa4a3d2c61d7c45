/*
 * Event object posted on EventBus; type selects how subscribers handle it, and data and extra
 * start as empty strings.
 */
package com.dalvifen.dictbox.model;

public class MessageEvent {
    public String type;
    public String data;
    public String extra;
    
    public MessageEvent(String type) {
        this.type = "";
        this.data = "";
        this.extra = "";
        this.type = type;
    }
}
