/*
 * A log entry holding a command, a creation timestamp and an array of text fields, persisted as
 * one row whose message column joins the fields with SEPARATOR. One constructor stamps a new entry
 * with the current time, and the other rebuilds an entry from a cursor row by splitting that
 * column back into fields.
 */
package com.ixtetec.kr.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtetec.kr.core.util.XmlBuilder;

import java.io.Serializable;

public class Message implements LogRecord, Serializable {

    public static final String SEPARATOR = " - ";

    public int id;

    public final String cmd;

    public long time;

    public String[] messages;

    public Message(Cursor c) {
        id = c.getInt(c.getColumnIndex("id"));

        cmd = c.getString(c.getColumnIndex("cmd"));
        time = c.getLong(c.getColumnIndex("time"));
        String messageStr = c.getString(c.getColumnIndex("message"));

        if (messageStr != null) {
            // The -1 limit keeps trailing empty fields, so {"a", ""} stored as "a - " reads back
            // as two fields. A field that itself contains " - " reads back as several fields.
            messages = messageStr.split(SEPARATOR, -1);
        }
    }

    public Message(String cmd) {
        this.time = System.currentTimeMillis();
        this.cmd = cmd;
    }

    /**
     * Returns "" when messages is null, and that empty column later reads back as one empty field
     * rather than null.
     */
    private String packageMessage() {
        String message = "";
        if (messages != null) {
            for (int i = 0; i < messages.length; i++) {
                if (i != 0) {
                    message += SEPARATOR;
                }
                message += messages[i];
            }
        }
        return message;
    }

    @Override
    public String getCommand() {
        return cmd;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues v = new ContentValues();
        v.put("cmd", cmd);
        v.put("time", time);
        v.put("message", packageMessage());
        return v;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toPrettyString() {
        return time + ": " + packageMessage();
    }

    @Override
    public String toString() {
        return toPrettyString();
    }

    @Override
    public void writeContentTag(XmlBuilder xb) {
        if (messages != null) {
            xb.startTag("Message");
            for (String m : messages) {
                xb.textElement("Field", m);
            }
            xb.endTag("Message");
        }
    }

}
