/*
 * A lazily created process-wide singleton holding the login and the last location. getInstance is
 * synchronized, so concurrent first calls still agree on one instance. Setters store the given
 * object itself, so a caller that later changes a LocationEntity it has set changes the shared
 * state too.
 */
package com.quavovex.tools;

import com.quavovex.entity.LocationEntity;
import com.quavovex.entity.LoginEntity;

/**
 * The app's state: the logged-in passport, never null (no passport id before a login), and the
 * last location fix (null until the first one).
 */
public class MyStatusEntity {
	private static MyStatusEntity instance;
	private LoginEntity loginEntity = new LoginEntity(null, "", "");
	private LocationEntity locationEntity;

	public static synchronized MyStatusEntity getInstance() {
		if (instance == null) {
			instance = new MyStatusEntity();
		}
		return instance;
	}

	public LoginEntity getLoginEntity() {
		return loginEntity;
	}

	public void setLoginEntity(LoginEntity loginEntity) {
		this.loginEntity = loginEntity;
	}

	public LocationEntity getLocationEntity() {
		return locationEntity;
	}

	public void setLocationEntity(LocationEntity locationEntity) {
		this.locationEntity = locationEntity;
	}
}
