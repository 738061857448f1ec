/*
 * Carries the four fields of a new notification, each null until set. The no-arg constructor with
 * the setters serves XML and JSON binding, and the four-argument one fills all fields at once.
 * NotificationResponse extends it with an id, so listed notifications come back with the same
 * fields.
 */
package com.ralvetix.saop.sdk.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Notification to add, sent as JSON: {"externalId": "...", "category": "...", "subject": "...", "topic": "..."}
 */
@XmlRootElement(name = "AddNotification")
public class AddNotificationPayload {

	private String externalId = null;
	private String category = null;
	private String subject = null;
	private String topic = null;

	public AddNotificationPayload() {
	}

	public AddNotificationPayload(String externalId, String category, String subject, String topic) {
		this.externalId = externalId;
		this.category = category;
		this.subject = subject;
		this.topic = topic;
	}

	public String getExternalId() {
		return externalId;
	}

	@XmlElement
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getCategory() {
		return category;
	}

	@XmlElement
	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubject() {
		return subject;
	}

	@XmlElement
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTopic() {
		return topic;
	}

	@XmlElement
	public void setTopic(String topic) {
		this.topic = topic;
	}
}
