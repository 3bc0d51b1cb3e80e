package com.raldaro.toad.ui.util.images.api;

import java.net.URL;

public final class ImageRegistryWrapper {

    /**
     * @return the URL of the image file of that name
     */
    public static URL getURL(String name) {
        return ImageRegistryWrapper.class.getResource("/icons/" + name);
    }

    private ImageRegistryWrapper() {
    }
}
