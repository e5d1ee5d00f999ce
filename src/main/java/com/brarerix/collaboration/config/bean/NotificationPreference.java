package com.brarerix.collaboration.config.bean;

/**
 * Element of Pusher's notification preference list.
 */
public class NotificationPreference {
}
