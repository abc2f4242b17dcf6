package com.jd.pelmezo.model;

/**
 * A server message as ResponseParser reads it: its type and the text in its message list.
 */
public class MessageModel {

    private String type;
    private Messagelist messagelist;

    public String getType() {
        return type;
    }

    public Messagelist getMessagelist() {
        return messagelist;
    }

    public static class Messagelist {

        private String message;

        public String getMessage() {
            return message;
        }
    }
}
