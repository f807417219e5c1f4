package com.ixtetec.kr.model;

import android.content.ContentValues;

import com.ixtetec.kr.core.util.XmlBuilder;

/**
 * Common shape of stored log entries: database row values, display text and XML output.
 */
public interface LogRecord {
    /**
     * 获取指令
     * @return  返回指令
     */
    String getCommand();

    /**
     * 获取int Id
     * @return  返回Id
     */
    int getId();

    /**
     * 获取该对象下的值
     * @return  返回该对象下的值
     */
    ContentValues getContentValues();

    String toPrettyString();
    void writeContentTag(XmlBuilder builder);

}
