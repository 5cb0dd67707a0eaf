package com.elteren.celeclubs.interfaces;

import com.elteren.celeclubs.models.ChatBean;

public interface BaseListener {

	interface ActionInterfaces {
		void snackBarAction();
	}

	/**
	 * Listener which is called on load more of any list
	 */
	interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Listener which is called when any button of adapter item is clicked
	 */
	interface OnListItemButtonsClickListener {
		void onListItemButtonClick(int position, ListItemClickedButtonEnum listItemClickedButtonEnum, Object... object);
	}

	/**
	 * Listener which is called when orientation changes
	 */
	interface OnOrientationChange {
		void onOrientationChange(int from);
	}

	/**
	 * Listener which is called when list scrolls up or down
	 */
	interface OnScrollListener {
		void onScrollUp();

		void onScrollDown();
	}

	/**
	 * Listener to handle the download updates in adapter
	 */
	interface OnAttachmentDownloadListener {

		void onAttachmentDownloadedSuccess();

		void onAttachmentDownloadedError();

		void onAttachmentDownloadUpdate(int percent);

		void onAttachmentDownloadedFinished();

	}

	/**
	 * Listener to deliver received chat messages
	 */
	interface ChatListener {

		void onChatMessageReceived(ChatBean chatBean);

		void onMediaMessageReceived(ChatBean chatBean);
	}
}
