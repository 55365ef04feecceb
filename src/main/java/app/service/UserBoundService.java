/*
 * Base service that works out its user from the extras of a start or bind intent. loadUser records
 * the login and password in fields and may change the global certificate-check setting. It then
 * looks the user up in the database and returns it, or null when no user matches.
 */
package app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import app.settings.AppSettings;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.sql.SQLException;

/**
 * Base of the services that work for one logged-in user (sync, attachment download). The start
 * or bind intent names the user: INIT_ID, USER, PASSWORD and CHECK_CERT.
 */
public abstract class UserBoundService extends Service {

	/** Login of the user the service works for, taken from the intent. */
	public String userName;

	/** Session password of that user, taken from the intent. */
	public String password;

	/**
	 * Reads the user from the intent. The user DAO keeps one object per row, so this is the same
	 * user object as the session's. A user restored without a session password gets the one from
	 * the intent.
	 */
	public final UserEntity loadUser(Intent intent) {
		Bundle extras = intent.getExtras();
		// A missing INIT_ID reads as 0.
		int initId = extras.getInt("INIT_ID");
		userName = extras.getString("USER");
		password = extras.getString("PASSWORD");
		// The global setting changes only when the key is present, so an intent without it keeps
		// the earlier value for all code that reads AppSettings.
		if (extras.containsKey("CHECK_CERT"))
			AppSettings.checkCertificate = extras.getBoolean("CHECK_CERT");

		UserEntity user;
		try {
			user = HeliosMobile.getDatabaseHelper().getUserDao().queryByInitUser(initId, userName);
		} catch (SQLException e) {
			// The checked SQLException is wrapped, so callers see an unchecked failure instead.
			throw new RuntimeException(e);
		}
		// A null user, when no row matches, is returned as it is.
		if (user != null && user.label == null)
			user.label = password;
		return user;
	}
}
