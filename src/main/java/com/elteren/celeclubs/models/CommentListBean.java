/*
 * Gson maps each annotated field to the snake-case key in its @SerializedName. nick_name has no
 * annotation and is read under its own field name, so renaming that field alone stops it being
 * filled.
 */
package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment row: the Base64 comment text, its author and the content it belongs to.
 */
public class CommentListBean {

    /**
     * Parsed as an int, while contentId and userId stay text; convert one side before comparing
     * ids of the two kinds.
     */
    @SerializedName("comment_id")
    @Expose
    private int commentId;
    /**
     * Held still encoded; decode it from Base64 before showing it, and encode again before
     * sending.
     */
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("content_id")
    @Expose
    private String contentId;
    @SerializedName("content_type")
    @Expose
    private int contentType;
    /**
     * Time as text in the server's format; parse it before sorting, because string order matches
     * time order only for fixed-width formats.
     */
    @SerializedName("modified_at")
    @Expose
    private String modifiedAt;
    @SerializedName("user_id")
    @Expose
    private String userId;
    private String nick_name;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
