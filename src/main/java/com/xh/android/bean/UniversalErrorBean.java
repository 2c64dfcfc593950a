/*
 * A data holder for an error: code, type, title, message, and a list of clickable message entries,
 * each with its own text, event flag and order. The getters for strings and for the list return an
 * empty value in place of null, so readers never get null from them.
 */
package com.xh.android.bean;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class UniversalErrorBean {

    private long code;
    private String title;
    private String msg;
    private List<MessageClickEvent> messageClicks;
    private int type;

    public long getCode() {
        return code;
    }

    /**
     * Unlike the other setters, this returns the bean so calls can be chained.
     */
    public UniversalErrorBean setCode(long code) {
        this.code = code;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        // A missing title reads as an empty string, so callers can use the result without a null
        // check.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<MessageClickEvent> getMessageClicks() {
        AppMethodBeat.i(5948);
        // When no list is set, each call returns a new empty list that is not stored. Adding to it
        // does not change the bean; use setMessageClicks instead.
        List<MessageClickEvent> result = messageClicks == null ? new ArrayList<>() : messageClicks;
        AppMethodBeat.o(5948);
        return result;
    }

    public void setMessageClicks(List<MessageClickEvent> messageClicks) {
        this.messageClicks = messageClicks;
    }

    public static class MessageClickEvent {

        private boolean event;
        private String msg;
        private int order;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getMsg() {
            // Like the outer bean, a missing message reads as an empty string.
            return msg == null ? "" : msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isEvent() {
            return event;
        }

        public void setEvent(boolean event) {
            this.event = event;
        }
    }
}
