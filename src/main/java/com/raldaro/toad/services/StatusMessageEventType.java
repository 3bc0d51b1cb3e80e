/*
 * Severity of a status message, printed before the message text.
 */
package com.raldaro.toad.services;

public enum StatusMessageEventType {
    OK, ERROR
}
