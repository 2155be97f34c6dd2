package com.melvarel.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Defines an action to be executed by a button
 */
public enum SMLinkAction {
	/**
	 * Opens a link using the default behavior
	 */
	@SerializedName(alternate = {"simple"}, value = "0")
	simple(0),

	/**
	 * Calls a phone number
	 */
	@SerializedName(alternate = {"phone"}, value = "1")
	phone(1),

	/**
	 * Sends an SMS
	 */
	@SerializedName(alternate = {"sms"}, value = "2")
	sms(2),

	/**
	 * Sends an email
	 */
	@SerializedName(alternate = {"mail"}, value = "3")
	mail(3),

	/**
	 * Opens an URL
	 */
	@SerializedName(alternate = {"url"}, value = "4")
	url(4),

	/**
	 * Opens an external application
	 */
	@SerializedName(alternate = {"externalApp", "externalapp"}, value = "5")
	externalApp(5),

	/**
	 * Opens the rate app page in the store
	 */
	@SerializedName(alternate = {"rateApp", "rateapp"}, value = "6")
	rateApp(6),

	/**
	 * Notifies the app using an {@link android.content.Intent}
	 */
	@SerializedName(alternate = {"broadcastEvent", "broadcastevent"}, value = "7")
	broadcastEvent(7),

	/**
	 * Opens the pass in the wallet
	 */
	@SerializedName(alternate = {"passbook"}, value = "11")
	passbook(11),

	/**
	 * Runs a deeplink
	 */
	@SerializedName(alternate = {"deepLink", "deeplink"}, value = "13")
	deeplink(13);

	// region Private Properties

    private final int id;

	// endregion

	// region Constructor

    private SMLinkAction(int id) {
        // The id is the number fromInteger maps back; keep both in step when adding a constant.
        this.id = id;
    }

	// endregion

	// region Public Methods

	/**
	 * Return the link action that matches the integer given in argument
	 * @param value - an integer corresponding to the id of a SMLinkAction
	 * @return The link action, or null if no action were found for the integer
	 */
    public static SMLinkAction fromInteger(final int value) {
		// 8 to 10 and 12 have no action, so they return null like any unknown value.
		switch (value) {
			case 0:
				return simple;
			case 1:
				return phone;
			case 2:
				return sms;
			case 3:
				return mail;
			case 4:
				return url;
			case 5:
				return externalApp;
			case 6:
				return rateApp;
			case 7:
				return broadcastEvent;
			case 11:
				return passbook;
			case 13:
				return deeplink;
			default:
				return null;
		}
	}

	/**
	 * Returns the value of this SMLinkAction
	 * @return - The value (integer) of this action
	 */
    public int getValue() {
        // This is the same number fromInteger accepts, so the two round-trip.
        return this.id;
    }

	// endregion

}
