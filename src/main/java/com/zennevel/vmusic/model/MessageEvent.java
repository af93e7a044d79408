/*
 * Carries one string message that cannot change after it is created.
 */
package com.zennevel.vmusic.model;

public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
