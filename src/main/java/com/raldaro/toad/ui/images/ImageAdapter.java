/*
 * Names an image and creates its SWT Image on the first request, keeping it for later calls. By
 * default the file comes from /icons on the class path. Subclasses can override createImage to
 * draw the image instead, as the connection colour squares do.
 */
package com.raldaro.toad.ui.images;

import com.raldaro.toad.ui.util.images.api.ImageRegistryWrapper;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An image of the program, loaded once.
 */
public class ImageAdapter {
    public static final ImageAdapter KILLED = new ImageAdapter("killed.png");
    public static final ImageAdapter BACKGROUND = new ImageAdapter("background.png");
    public static final ImageAdapter ACTIVE = new ImageAdapter("active.png");
    public static final ImageAdapter INACTIVE = new ImageAdapter("inactive.png");
    public static final ImageAdapter CONNECTION = new ImageAdapter("connection.png");

    private final String name;
    private Image image;

    /**
     * @param name the name of the image, in icons/
     */
    protected ImageAdapter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        // The image is created only on the first call; later calls return the same instance.
        if (image == null) {
            image = createImage();
        }
        return image;
    }

    protected Image createImage() {
        // A name with no matching resource gives a null URL from getURL.
        return ImageDescriptor.createFromURL(ImageRegistryWrapper.getURL(name)).createImage();
    }
}
