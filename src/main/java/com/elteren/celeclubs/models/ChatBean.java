package com.elteren.celeclubs.models;

/**
 * One line of a live stream's chat: a join or leave notice (connection message), a message
 * received from another user or one sent by this user; with task "gift" it carries a gift id.
 */
public class ChatBean {

    private String name;
    private String message;
    private String profileImage;
    private String task = "";
    private String giftId;
    private boolean connectionMsg;
    private boolean receivedMsg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public boolean isConnectionMsg() {
        return connectionMsg;
    }

    public void setConnectionMsg(boolean connectionMsg) {
        this.connectionMsg = connectionMsg;
    }

    public boolean isReceivedMsg() {
        return receivedMsg;
    }

    public void setReceivedMsg(boolean receivedMsg) {
        this.receivedMsg = receivedMsg;
    }
}
