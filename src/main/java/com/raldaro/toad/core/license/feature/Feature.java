package com.raldaro.toad.core.license.feature;

/**
 * The features that a licence grants.
 */
public enum Feature {
    SESSION_BROWSER
}
