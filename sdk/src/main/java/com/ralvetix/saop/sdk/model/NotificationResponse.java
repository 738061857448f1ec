package com.ralvetix.saop.sdk.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One notification as the notification service lists it: its id plus the fields it was added with.
 */
@XmlRootElement(name = "Notification")
public class NotificationResponse extends AddNotificationPayload {

	private String id = null;

	public NotificationResponse() {
	}

	public String getId() {
		return id;
	}

	/**
	 * The annotation sits on the setter, so the id is bound as an element named after the
	 * property.
	 */
	@XmlElement
	public void setId(String id) {
		this.id = id;
	}
}
