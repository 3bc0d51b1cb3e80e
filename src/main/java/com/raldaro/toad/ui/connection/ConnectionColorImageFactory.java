package com.raldaro.toad.ui.connection;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.ui.images.ImageAdapter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Images in the colours of the connections.
 */
public final class ConnectionColorImageFactory {
    private static final int SIZE = 12;
    private static final Map<String, ImageAdapter> IMAGES = new HashMap<>();

    /**
     * @param bordered whether the square gets a dark border
     * @return a small square in the colour of the connection
     */
    public static synchronized ImageAdapter getConnectionColorImage(IConnector cn, boolean bordered) {
        RGB rgb = cn.getProperties().getColor();
        return IMAGES.computeIfAbsent(rgb + " " + bordered, key -> new ImageAdapter(key) {
            @Override
            protected Image createImage() {
                Image image = new Image(Display.getDefault(), SIZE, SIZE);
                GC gc = new GC(image);
                Color color = new Color(rgb);
                gc.setBackground(color);
                gc.fillRectangle(0, 0, SIZE, SIZE);
                if (bordered) {
                    gc.drawRectangle(0, 0, SIZE - 1, SIZE - 1);
                }
                gc.dispose();
                color.dispose();
                return image;
            }
        });
    }

    /**
     * @return the image of the connection, for menus
     */
    public static ImageAdapter getDecoratedConnectionImageAdapter(IConnector cn) {
        return ImageAdapter.CONNECTION;
    }

    private ConnectionColorImageFactory() {
    }
}
