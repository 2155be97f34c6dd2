package com.melvarel.sdk;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * Represents an In App Message.
 */
public class SMInAppMessage extends InternalInAppMessage {

	// region Constants

	public final double version3 = 3.5;

	// endregion

	// region Properties

	public String id = "";
	public String title = "";
	public boolean seen = false;
	public boolean deleted = false;

	// endregion

	// region Default constructor

	/* Default constructor needed by the serialization system. Do NOT use. */
	public SMInAppMessage() {
		// empty
	}

	/**
	 * Creates an in-app notification instance from a JSON payload string.
	 *
	 * @param rawJson
	 *            A JSON payload string
	 */
	public SMInAppMessage(String rawJson) {
		super(rawJson);
		// id and title copy the parsed base fields; equals, hashCode and the getters use these
		// copies.
		this.id = this.messageId;
		this.title = this.name;
	}

	// endregion

	public SMInAppMessage(InternalInAppMessage abstractMessage) {
		messageId = abstractMessage.messageId;
		name = abstractMessage.name;

		subject = abstractMessage.subject;

		// Copied after messageId and name are assigned, so they mirror the source message.
		this.id = this.messageId;
		this.title = this.name;

		buttons = abstractMessage.buttons;
		properties = abstractMessage.properties;
		logicalType = abstractMessage.logicalType;
		markers = abstractMessage.markers;
		priority = abstractMessage.priority;
		messageType = abstractMessage.messageType;
		creationTime = abstractMessage.creationTime;
		expirationTime = abstractMessage.expirationTime;
	}

	// region Public Methods

	@Override
	public boolean equals(Object o) {
		// Equality by id alone, matching hashCode; a null id throws.
		return (o instanceof SMInAppMessage) && this.id.equals(((SMInAppMessage)o).id);
	}

	// endregion

	// region Getters

	/**
	 * Returns the Body of the notification.
	 *
	 * @return
	 *            The Body of the notification
	 */
	public String getBody() {
		return this.subject;
	}

	/**
	 * Returns the Buttons of the notification.
	 *
	 * @return
	 *            The Buttons of the notification or null if none
	 */
	public SMNotificationButton[] getButtons() {
		return this.buttons;
	}

	public long getCreationDate() {
		return this.creationTime;
	}

	/**
	 * Returns the expiration date of this in-app notification
	 *
	 * @return
	 *            The expiration date in milliseconds
	 */
	public long getExpirationDate() {
		return expirationTime;
	}

	/**
	 * Returns the Id of the notification.
	 *
	 * @return
	 *            The Id of the notification
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Returns the Markers of the notification.
	 *
	 * @return
	 *            The array of markers of the notification
	 */
	public SMMapMarker[] getMarkers() {
		return this.markers;
	}

	/**
	 * Returns the reception date of the notification.
	 *
	 * @return
	 *            The desired date in milliseconds
	 */
	public long getReceptionDate() {
		return priority;
	}

	/**
	 * Returns the Title of the notification.
	 *
	 * @return
	 *            The Title of the notification
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Returns the type of the notification.
	 *
	 * @return
	 *            The type of the notification
	 */
	public SMMessageType getType() {
		return this.messageType;
	}

	/**
	 * Returns whether notification has been seen.
	 *
	 * @return
	 *            {@code true} if the notification has been seen, {@code false} otherwise
	 */
	public boolean hasBeenSeen() {
		return this.seen;
	}

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	// endregion

	// region Initialization

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The version read first decides which groups follow. Below 3.4, only id and title are
		// read, and every other field keeps its default.
		double version = (Double) in.readObject();
		this.id = (String) in.readObject();
		this.title = (String) in.readObject();

		if(version >= 3.4) {
			this.subject = (String) in.readObject();
			this.messageType = (SMMessageType) in.readObject();
			this.priority = (Long) in.readObject();
			this.buttons = (SMNotificationButton[]) in.readObject();
			this.properties = (Hashtable) in.readObject();
			this.logicalType = (LogicalType) in.readObject();
			this.markers = (SMMapMarker[]) in.readObject();
			this.creationTime = (Long) in.readObject();
			this.expirationTime = (Long) in.readObject();
			this.seen = (Boolean) in.readObject();
		}

		// deleted exists only in 3.5 and later streams; older ones leave it false.
		if(version >= 3.5) {
			this.deleted = (Boolean) in.readObject();
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Always writes the full 3.5 layout. The order must match readExternal, which branches on
		// this leading value.
		out.writeObject(this.version3);
		out.writeObject(this.id);
		out.writeObject(this.title);
		out.writeObject(this.subject);
		out.writeObject(this.messageType);
		out.writeObject(this.priority);
		out.writeObject(this.buttons);
		out.writeObject(this.properties);
		out.writeObject(this.logicalType);
		out.writeObject(this.markers);
		out.writeObject(this.creationTime);
		out.writeObject(this.expirationTime);
		out.writeObject(this.seen);
		out.writeObject(this.deleted);
	}

	// endregion

}
