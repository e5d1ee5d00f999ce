/*
 * Mutable holder of app keys, push settings and the logging and analytics hooks. It is handed to
 * SprCollaborator.takeOff, which runs validate and keeps the instance for the rest of the SDK to
 * read through getConfig(). Most setters return this for chaining, but setAccessKey,
 * setGcmSenderId, setAnalyticsEnabled and setCollaborationActivityClass return void and end a
 * chain.
 */
package com.brarerix.collaboration.config.bean;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.brarerix.collaboration.config.AnalyticsHandler;
import com.brarerix.collaboration.config.Logger;
import com.brarerix.collaboration.utils.PreConditions;

/**
 * @see <p>Class of collaboration config holder</p>
 *      this class is used for holding app keys
 *      and configuration details
 */

public class SprCollaboratorConfig {

    private String appKey;
    private String appSecret;
    private String accessKey;
    /**
     * Written by both setGcmSender and setGcmSenderId and read by both getGcmSender and
     * getGcmSenderId, so the two pairs are interchangeable.
     */
    private String gcmSenderId;
    /**
     * Sent along with the user by SprCollaborator.updateAccessToken when the access token changes.
     */
    private String deviceId;
    private String pushAppId;
    /**
     * A drawable resource id; 0 until setNotificationIcon is called.
     */
    private int notificationIcon;
    /**
     * Stored as given with no range check; defaults to 0.
     */
    private int logLevel;
    private boolean inProduction;
    private AnalyticsHandler analyticsHandler;
    private boolean analyticsEnabled;
    private Logger logger;
    /**
     * Read when the React packages are built and passed to the push notification package; null
     * unless set before then.
     */
    private Class collaborationActivityClass;

    /**
     * appKey and appSecret are required;
     * these parameters are validated while
     * taking off the SDK
     */
    public void validate() {
        // Only nullness is checked, so an empty appKey or appSecret passes; every other field is
        // optional here.
        PreConditions.checkNotNull(appKey, "App key can't be null");
        PreConditions.checkNotNull(appSecret, "App secret can't be null");
    }

    public String getAppKey() {
        return appKey;
    }

    public SprCollaboratorConfig setAppKey(@NonNull String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public SprCollaboratorConfig setAppSecret(@NonNull String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getGcmSender() {
        return gcmSenderId;
    }

    public SprCollaboratorConfig setGcmSender(@NonNull String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
        return this;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public SprCollaboratorConfig setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public boolean isInProduction() {
        return inProduction;
    }

    public SprCollaboratorConfig setInProduction(boolean inProduction) {
        this.inProduction = inProduction;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public SprCollaboratorConfig setDeviceId(@NonNull String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SprCollaboratorConfig setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
        return this;
    }

    public String getPushAppId() {
        return pushAppId;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public void setGcmSenderId(@NonNull String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public SprCollaboratorConfig setNotificationIcon(@DrawableRes int notificationIcon) {
        this.notificationIcon = notificationIcon;
        return this;
    }

    public AnalyticsHandler getAnalyticsHandler() {
        return analyticsHandler;
    }

    public SprCollaboratorConfig setAnalyticsHandler(AnalyticsHandler analyticsHandler) {
        this.analyticsHandler = analyticsHandler;
        return this;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public Logger getLogger() {
        return logger;
    }

    public SprCollaboratorConfig setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    /**
     * startCollaboration takes its own activity class, so this value only reaches the React push
     * notification package.
     */
    public Class getCollaborationActivityClass() {
        return collaborationActivityClass;
    }

    public void setCollaborationActivityClass(Class collaborationActivityClass) {
        this.collaborationActivityClass = collaborationActivityClass;
    }
}
