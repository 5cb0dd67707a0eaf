package com.elteren.celeclubs.interfaces;

public interface SubscriptionListener {

	/**
	 * Listener which is called when any button of adapter item is clicked
	 */
	interface OnSubscriptionListener {
		void onListItemButtonClick(SubscriptionsEnum enumType, String callName, Object... object);
	}
}
