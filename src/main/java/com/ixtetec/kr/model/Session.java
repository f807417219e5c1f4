/*
 * A timed log record for a command. begin is stamped at construction, and end stays 0 until a
 * caller sets it. Both are written as database columns and as XML attributes. equals and hashCode
 * both depend on cmd, begin and end, so a session's hash changes once end is set, which matters
 * while it sits in a hash-based collection.
 */
package com.ixtetec.kr.model;

import android.content.ContentValues;

import com.ixtetec.kr.core.util.DataEncoder;
import com.ixtetec.kr.core.util.XmlBuilder;

import java.io.Serializable;
import java.util.Locale;

/**
 * 描述：session类
 */
public class Session implements LogRecord, Serializable {

    private static final long serialVersionUID = 1L;

    public int id;

    // 指令
    public final String cmd;

    // 开始时间
    public long begin;

    // 结束时间
    public long end;

    public Session(String cmd) {
        this.cmd = cmd;
        this.begin = System.currentTimeMillis();
    }

    @Override
    public String getCommand() {
        return cmd;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues v = new ContentValues();
        v.put("begin", begin);
        v.put("end", end);
        v.put("cmd", cmd);
        return v;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toPrettyString() {
        return String.format(" %s, %s, %s ", cmd, DataEncoder.formatTime(begin), DataEncoder.formatTime(end));
    }

    /**
    * 返回 "指令-开始时间-结束时间" 格式的字符串
    */
    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s-%d-%d", cmd, begin, end);
    }

    @Override
    public void writeContentTag(XmlBuilder xb) {
        xb.startTag("Session");
        xb.attribute("BeginTimestamp", String.valueOf(begin));
        xb.attribute("EndTimestamp", String.valueOf(end));
        xb.endTag("Session");
    }

    /**
     * 验证参数是否相等
     *
     * @param o 比较对象
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // A null argument also falls through to the instanceof test, which is false for null, so
        // the result stays false.
        if (null == o)
            result = false;
        if (o instanceof Session) {
            Session session = (Session) o;
            result = session.cmd.equals(this.cmd) && session.begin == this.begin && session.end == this.end;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return (cmd + "-" + begin + "-" + end).hashCode();
    }

    /**
     * Null-tolerant form of the instance method that returns the text "null" for a null session.
     */
    public static String toPrettyString(Session session) {
        return session == null ? "null" : String.format(" %s, %s, %s ", session.cmd, DataEncoder.formatTime(session.begin), DataEncoder.formatTime(session.end));
    }

}
