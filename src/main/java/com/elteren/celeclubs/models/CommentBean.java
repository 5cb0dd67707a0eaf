package com.elteren.celeclubs.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentBean extends BaseBean {
	@SerializedName("is_liked")
	@Expose
	private String isLiked;
	@SerializedName("is_buzz")
	@Expose
	private String isBuzz;
	@SerializedName("like_count")
	@Expose
	private String likeCount;
	@SerializedName("comment_count")
	@Expose
	private String commentCount;
	@SerializedName("buzz_count")
	@Expose
	private String buzzCount;
	@SerializedName("comments_list")
	@Expose
	private List<CommentListBean> commentsList = new ArrayList<CommentListBean>();

	/**
	 * 
	 * @return The commentsList
	 */
	public List<CommentListBean> getCommentsList() {
		return commentsList;
	}

	/**
	 * 
	 * @param commentsList
	 *            The comments_list
	 */
	public void setCommentsList(List<CommentListBean> commentsList) {
		this.commentsList = commentsList;
	}

	/**
	 * 
	 * @return The isLiked
	 */
	public String getIsLiked() {
		return isLiked;
	}

	/**
	 * 
	 * @param isLiked
	 *            The is_liked
	 */
	public void setIsLiked(String isLiked) {
		this.isLiked = isLiked;
	}

	/**
	 * 
	 * @return The isBuzz
	 */
	public String getIsBuzz() {
		return isBuzz;
	}

	/**
	 * 
	 * @param isBuzz
	 *            The is_buzz
	 */
	public void setIsBuzz(String isBuzz) {
		this.isBuzz = isBuzz;
	}

	/**
	 * 
	 * @return The likeCount
	 */
	public String getLikeCount() {
		return likeCount;
	}

	/**
	 * 
	 * @param likeCount
	 *            The like_count
	 */
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	/**
	 * 
	 * @return The commentCount
	 */
	public String getCommentCount() {
		return commentCount;
	}

	/**
	 * 
	 * @param commentCount
	 *            The comment_count
	 */
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * 
	 * @return The buzzCount
	 */
	public String getBuzzCount() {
		return buzzCount;
	}

	/**
	 * 
	 * @param buzzCount
	 *            The buzz_count
	 */
	public void setBuzzCount(String buzzCount) {
		this.buzzCount = buzzCount;
	}

}
