/*
 * Holds the settings of one connection: its name, JDBC URL, credentials and display colour. All
 * fields are final and set only in the constructor, so an instance never changes after it is
 * built.
 */
package com.raldaro.toad.core;

import org.eclipse.swt.graphics.RGB;

/**
 * The settings of one connection.
 */
public class ConnectionProperties {
    private final String name;
    private final String url;
    private final String user;
    private final String password;
    private final RGB color;
    private final boolean useConnectionColor;

    public ConnectionProperties(String name, String url, String user, String password, RGB color,
            boolean useConnectionColor) {
        this.name = name;
        this.url = url;
        this.user = user;
        this.password = password;
        this.color = color;
        this.useConnectionColor = useConnectionColor;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public RGB getColor() {
        return color;
    }

    /**
     * Only reports the flag. The colour is returned by getColor whether or not the flag is set.
     */
    public boolean getUseConnectionColor() {
        return useConnectionColor;
    }
}
