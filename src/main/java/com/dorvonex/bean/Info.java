/*
 * Holds one message record (message id, account id, text, date string and read flag), with
 * camel-case getters and setters over lowercase fields.
 */
package com.dorvonex.bean;

public class Info {
    private int msgid;
    private int accountid;
    private String content;
    private String dt;
    /**
     * Boxed Boolean, so it can hold null; unboxing a null from getIsRead into a boolean throws
     * NullPointerException.
     */
    private Boolean isread;

    /**
     * Parameters map one to one onto the fields in declaration order.
     */
    public Info(int msgId,int accountId,String content,String dt,Boolean isRead){
        this.msgid=msgId;
        this.accountid=accountId;
        this.content=content;
        this.dt=dt;
        this.isread=isRead;
    }

    public int getMsgId() {
        return msgid;
    }

    public void setMsgId(int msgId) {
        this.msgid = msgId;
    }

    public int getAccountId() {
        return accountid;
    }

    public void setAccountId(int accountId) {
        this.accountid = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public Boolean getIsRead() {
        return isread;
    }

    public void setIsRead(Boolean isRead) {
        this.isread = isRead;
    }
}
