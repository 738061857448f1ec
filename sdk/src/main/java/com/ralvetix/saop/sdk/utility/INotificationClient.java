package com.ralvetix.saop.sdk.utility;

import com.ralvetix.saop.sdk.exception.DataRetrievalException;
import com.ralvetix.saop.sdk.model.AddNotificationPayload;
import com.ralvetix.saop.sdk.model.NotificationResponse;

import java.util.List;

/**
 * Interface definition for the notification service
 *
 */
public interface INotificationClient {

	/**
	 * Add a notification
	 * @param payload - externalId, category, subject and topic of the new notification
	 * @return id of the new notification, or null when it could not be added or its id could not be found
	 */
	public String createNotification(AddNotificationPayload payload);

	/**
	 * List the active notifications matching the given filters; a null filter is left out
	 * @param externalId - external (user) id
	 * @param category - notification category
	 * @param subject - notification subject
	 * @param topic - notification topic
	 * @return matching notifications, newest first; empty when the service answers other than 200
	 * @throws DataRetrievalException when the service response cannot be read
	 */
	public List<NotificationResponse> getUserNotifications(String externalId, String category, String subject, String topic) throws DataRetrievalException;

	/**
	 * Dismiss a notification; the gateway values are passed on as request headers, a null one is left out
	 * @param notificationId - id of the notification to dismiss
	 * @param userToken - user authorization token
	 * @param bearerToken - API bearer token (Authorization header)
	 * @param companyId - user company id
	 * @param txnId - transaction ID for tracking/auditing
	 * @param apiId - API id
	 * @param apiVersion - API version
	 * @param applicationId - application id
	 * @param appId - app id
	 * @param gtwyContext - gateway context
	 * @param trialAccount - trial account flag
	 */
	public void dismissNotification(String notificationId, String userToken, String bearerToken, String companyId,
			String txnId, String apiId, String apiVersion, String applicationId, String appId, String gtwyContext,
			String trialAccount);
}
