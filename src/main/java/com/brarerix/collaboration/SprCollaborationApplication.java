/*
 * Application class that hosts React Native for the SDK. Its host loads the JavaScript bundle
 * picked by CodePush, runs with developer support off and registers a fixed list of packages,
 * among them the SDK's own. The first request for the host also attaches a listener; once the
 * React context is ready, it sets up the EventEmitter and re-sends any stored push registration.
 * Building the packages reads SprCollaborator's config, so takeOff must have run before the host
 * creates its instance manager.
 */
package com.brarerix.collaboration;

import android.app.Application;
import android.text.TextUtils;

import cl.json.RNSharePackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.dieam.reactnativepushnotification.ReactNativePushNotificationPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.greatdroid.reactnative.media.MediaKitPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.microsoft.azure.mobile.react.crashes.RNCrashesPackage;
import com.microsoft.codepush.react.CodePush;
import com.oblador.vectoricons.VectorIconsPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;
import com.brarerix.collaboration.config.SprCollaborator;
import com.brarerix.collaboration.config.bean.Pusher;
import com.brarerix.collaboration.react.EventEmitter;
import com.brarerix.collaboration.react.SprCollaborationPackage;
import com.wix.interactable.Interactable;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import java.util.Arrays;
import java.util.List;

public class SprCollaborationApplication extends Application implements ReactApplication {


    /**
     * Created once with the application and reused; every call to getReactNativeHost returns this
     * same instance.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {


        @Override
        protected String getJSBundleFile() {
            // CodePush decides which JavaScript bundle file is loaded.
            return CodePush.getJSBundleFile();
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support stays off, so the bundle is never fetched from a development
            // server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // getConfig() is null until SprCollaborator.takeOff has run, so building this list
            // earlier fails at getCollaborationActivityClass; the returned list is fixed-size and
            // keeps this registration order.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new SprCollaborationPackage(),
                    new VectorIconsPackage(),
                    new LinearGradientPackage(),
                    new MediaKitPackage(),
                    new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", SprCollaborationApplication.this, false),
                    new RNFetchBlobPackage(),
                    new RNSharePackage(),
                    new ReactNativeContacts(),
                    new ReactNativeAudioPackage(),
                    new ImageResizerPackage(),
                    new ReactNativePushNotificationPackage(SprCollaborator.shared().getConfig().getCollaborationActivityClass()),
                    new RCTCameraPackage(),
                    new RNDeviceInfo(),
                    new RNCrashesPackage(SprCollaborationApplication.this, "ALWAYS_SEND"),
                    new Interactable()
                    );
        }
    };

    /**
     * False until the first getReactNativeHost call.
     */
    private boolean mReactInstanceListenerAdded;

    @Override
    public ReactNativeHost getReactNativeHost() {
        // The framework asks for the host many times; the listener is added on the first call only.
        if (mReactInstanceListenerAdded) {
            return mReactNativeHost;
        }
        mReactInstanceListenerAdded = true;
        // getReactInstanceManager creates the manager on first use, so the listener is attached
        // before any context can be initialized from it.
        mReactNativeHost.getReactInstanceManager().addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                EventEmitter eventEmitter = EventEmitter.init(context);
                Pusher pusher = SprCollaborator.shared().pusher();
                // Only an enabled flag with a non-empty token is re-sent. This covers a token
                // stored in Pusher while no emitter existed, since PusherController skips sending
                // in that case.
                if (pusher.isNotificationEnabled() && !TextUtils.isEmpty(pusher.getRegistrationToken())) {
                    if (eventEmitter != null) {
                        eventEmitter.sendNotificationRegistrationEvent(pusher.isNotificationEnabled(), pusher.getRegistrationToken());
                    }
                }
            }
        });
        return mReactNativeHost;
    }

}
