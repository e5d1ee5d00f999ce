/*
 * Process-wide setup that runs once when the application starts. It initializes Fresco and fills
 * an SprCollaboratorConfig with the app keys, device id, push id, collaboration activity,
 * analytics handler and logger. It then hands the config to the shared SprCollaborator through
 * takeOff. Push handling is started after takeOff through PusherHandler, and Crashlytics is set up
 * last.
 */
package com.mitabex.bjpconnect;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mitabex.bjpconnect.pusher.PusherHandler;
import com.mitabex.bjpconnect.utils.DeviceUtils;
import com.brarerix.collaboration.SprCollaborationApplication;
import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.SprCollaboratorConfig;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends SprCollaborationApplication {

	private final String ACCESS_KEY = "YOUR_ACCESS_KEY";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";

	@Override
	public void onCreate() {
		super.onCreate();

		// Fresco must be initialized before any SimpleDraweeView is inflated, such as the splash
		// backdrop in CollaborationActivity.
		Fresco.initialize(this);

		SprCollaborator sprCollaborator = SprCollaborator.shared();
		SprCollaboratorConfig config = new SprCollaboratorConfig();
		config.setAppKey(APP_KEY);
		config.setAppSecret(APP_SECRET);
		config.setAccessKey(ACCESS_KEY);
		config.setNotificationIcon(R.mipmap.ic_launcher);
		config.setDeviceId(DeviceUtils.getDeviceId(getApplicationContext()));
		config.setPushAppId(PUSH_APP_ID);
		config.setCollaborationActivityClass(CollaborationActivity.class);

		FirebaseAnalyticsHandler analyticsHandler = FirebaseAnalyticsHandler.getInstance();
		// init runs before the handler goes into the config, so the Firebase client exists before
		// any tracking call can reach it.
		analyticsHandler.init(getApplicationContext());
		config.setAnalyticsHandler(analyticsHandler);
		config.setAnalyticsEnabled(true);

		sprCollaborator.pusher().setNotificationEnabled(true);

		FabricLogger logger = new FabricLogger();
		config.setLogger(logger);
		sprCollaborator.takeOff(this, config);
		new PusherHandler().start(this);
		Fabric.with(this, new Crashlytics());
	}

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		// Installing MultiDex in attachBaseContext lets classes from secondary dex files load
		// before onCreate runs.
		MultiDex.install(context);
	}
}
