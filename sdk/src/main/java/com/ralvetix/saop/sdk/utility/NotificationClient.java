/*
 * Wraps a JAX-RS client around one notification REST base URL fixed at construction, and uses it
 * to create notifications by JSON POST, query them by optional filters with GET, and dismiss one
 * by POST with caller-supplied headers. createNotification takes the new id from the Location
 * header text that follows "/notifications/". When that header is absent, it calls
 * getUserNotifications with the payload's externalId, category, subject and topic and uses the
 * first match instead. The single Client built in the constructor is shared by every call, and
 * each method closes its Response before a normal return.
 */
package com.ralvetix.saop.sdk.utility;

import com.ralvetix.saop.sdk.exception.DataRetrievalException;
import com.ralvetix.saop.sdk.model.AddNotificationPayload;
import com.ralvetix.saop.sdk.model.NotificationResponse;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;

/**
 * Implementation of the internal notification service client
 *
 */
public class NotificationClient implements INotificationClient {
	private Log log = LogFactory.getLog(getClass());
	/**
	 * Set once in the constructor; every request target is built from its getUrl().
	 */
	private NotificationConnectData connectData = null;
	/**
	 * Created in the constructor and shared by all three request methods.
	 */
	Client client = null;

	public NotificationClient(String url, String user, String pwd) {
		connectData = getNotificationConnectData(url, user, pwd);
		client = ClientBuilder.newClient();
		// This must follow the connectData assignment, because it reads the URL from it.
		log.debug("Notification path: " + connectData.getUrl());
	}

	@Override
	public String createNotification(AddNotificationPayload payload) {
		NotificationResponse retObj = null;
		String notificationId = null;
		WebTarget target = client.target(connectData.getUrl());

		Response clresp = target.request(MediaType.APPLICATION_JSON).post(
				Entity.entity(payload, MediaType.APPLICATION_JSON));
		log.info("Notification add response: " + clresp.getStatus());

		if ((clresp.getStatus() == HttpStatus.SC_OK) || clresp.getStatus() == HttpStatus.SC_ACCEPTED) {
			// Retrieve header ('Location') ending in /notifications/<id>
			MultivaluedMap<String, Object> headerMap = clresp.getHeaders();
			if ((headerMap != null) && (headerMap.containsKey("Location"))) {
				List<Object> locationList = headerMap.get("Location");
				// Only the first Location value is read, and it is cast to String.
				String locationStr = (String) locationList.get(0);
				int pos = locationStr.indexOf("/notifications/");
				if (pos != -1) {
					// Example: for "/api/notifications/abc123", skipping the 15 characters of
					// "/notifications/" from pos leaves "abc123".
					notificationId = locationStr.substring(pos + "/notifications/".length());
					log.info("Added notification: ID=" + notificationId);					
				} else {
					log.warn("Unexpected Location header format returned from Notification service: " + locationStr);
				}
			} else {
				log.info("Unable to obtain Location header from Notification service response.");
				// attempt to query back by externalId/category/subject/topic(to the extent applicable) combination to retrieve
				// notification id
				List<NotificationResponse> notifList = getUserNotifications(payload.getExternalId(), payload.getCategory(),
						payload.getSubject(), payload.getTopic());
				if ((notifList != null) && (!notifList.isEmpty())) {
					// The first element of the filtered list is taken as the newly created
					// notification.
					NotificationResponse resp = notifList.get(0);
					if (resp != null) {
						notificationId = resp.getId();
						log.debug("Retrieved notification ID " + notificationId + " from GET");
					} else {
						log.warn(
								"Empty notification list returned from Notification service in attempt to determine newly created notification id");
					}
				} else {
					log.warn("Unable to get list of active notifications to determine newly created notification id");
				}
			}
		} else {
			try {
				// Reading the entity can throw; the catch below logs it and the method still returns null.
				String errorResp = clresp.readEntity(String.class);
				if (errorResp == null) {
					errorResp = new String("Error details not available in response.");
				}
				log.warn("Create notification failed with status " + clresp.getStatus() + ": " + errorResp);
			} catch (Exception e) {
				log.warn("Create notification failed with status " + clresp.getStatus()
						+ ".  Unable to retrieve error response message - exception received while attempting to retrieve response entity string",
						e);
			}
		}
		// The error-branch try/catch keeps entity-read failures from skipping this close.
		clresp.close();
		return notificationId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<NotificationResponse> getUserNotifications(String externalId, String category, String subject, String topic) {
		List<NotificationResponse> retList = new ArrayList<NotificationResponse>();
		WebTarget target = client.target(connectData.getUrl());
		if (externalId != null) {
			target = target.queryParam("externalId", externalId);
		}
		if (category != null) {
			target = target.queryParam("category", category);
		}
		if (subject != null) {
			target = target.queryParam("subject", subject);
		}
		if (topic != null) {
			target = target.queryParam("topic", topic);
		}
		Response clresp = target.request(MediaType.APPLICATION_JSON).get(Response.class);
		log.info("Notification query response: " + clresp.getStatus());
		if (clresp.getStatus() == HttpStatus.SC_OK) {
			if (clresp.hasEntity()) {
				try {
					// The JSON array is read into the list by the client's JSON provider.
					retList = clresp.readEntity(new GenericType<List<NotificationResponse>>() {});
					if (retList == null) {
						log.error("Error parsing notification list response");
						// This throw is caught by the catch below and rethrown as a new
						// DataRetrievalException with the message appended.
						throw new DataRetrievalException("notification", "error parsing notification list response");
					}
					log.debug("Response received from query notification: notification size = " + retList.size());
				} catch (Exception e) {
					log.error("Exception while parsing query notification response: ", e);
					throw new DataRetrievalException("notification",
							"Exception while parsing query notification response" + e.getLocalizedMessage());
				}
			} else {
				log.debug("No entity data returned from query notification service");
			}
		}
		clresp.close();
		return retList;
	}

	@Override
	public void dismissNotification(String notificationId, String userToken, String bearerToken, String companyId,
			String txnId, String apiId, String apiVersion, String applicationId, String appId, String gtwyContext,
			String trialAccount) {
		// Example: base ".../svc" with id "42" gives ".../svc/notifications/42/dismiss"; create
		// and query instead use the base URL as is.
		WebTarget target = client.target(connectData.getUrl()).path("notifications").path(notificationId).path("dismiss");
		// The caller's tokens and context are forwarded as request headers, and the body is an
		// empty JSON entity.
		Response clresp = target.request(MediaType.APPLICATION_JSON).header("user-token", userToken)
				.header("Authorization", bearerToken).header("int-companyId", companyId).header("int-txnId", txnId)
				.header("int-apiId", apiId).header("int-apiVersion", apiVersion).header("int-applicationId", applicationId)
				.header("int-appId", appId).header("int-gtwyContext", gtwyContext).header("int-trialAccount", trialAccount)
				.post(Entity.json(null), Response.class);
		log.info("Notification dismiss response: " + clresp.getStatus());

		// A non-200 status is only logged; the method returns normally with no indication of
		// failure.
		if (clresp.getStatus() != HttpStatus.SC_OK) {
			// TODO: What to do, if anything, on a failure response? Should we throw an exception?
			log.warn("Failure response from notification service dismiss: " + clresp.getStatus());
			if (clresp.hasEntity()) {
				log.warn("Failure response: " + clresp.readEntity(String.class));
			}
		}
		clresp.close();
	}
	
	/**
	 * Copies the constructor arguments into a fresh holder; the constructor calls this before
	 * anything else.
	 */
	private NotificationConnectData getNotificationConnectData(String url, String user, String pwd) {
		NotificationConnectData retData = new NotificationConnectData();
		retData.setUrl(url);
		retData.setUserName(user);
		retData.setPassword(pwd);
		return retData;
	}

	/**
	 * Plain mutable holder for the connection settings passed to the constructor.
	 */
	private class NotificationConnectData {
		String url;
		String userName;
		String password;
		
		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
