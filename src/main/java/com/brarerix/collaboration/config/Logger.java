/*
 * Contract for a logger an app plugs in through SprCollaboratorConfig.setLogger.
 */
package com.brarerix.collaboration.config;

public interface Logger {

    void log(int priority, String message);

    void logException(Throwable throwable);

    void logUser(String id, String name, String channel);
}
