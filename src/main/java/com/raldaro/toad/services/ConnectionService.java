/*
 * Loads connections from a properties file whose path is read from a system property. For every
 * key ending in .url it builds a PostgresConnector and tries to log it on during construction.
 * Connectors are kept in name order even when logging on fails, so the list can hold connectors
 * that are logged off. When a connector finds its connection lost, it calls back into this
 * service. The service then sends a CHANGE event naming that connector to every registered
 * listener.
 */
package com.raldaro.toad.services;

import com.raldaro.toad.core.ConnectionProperties;
import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.postgres.PostgresConnector;
import com.raldaro.toad.model.IConnectionCollectionListener;
import com.raldaro.toad.model.events.CollectionEvent;
import com.raldaro.toad.model.events.ICollectionListener.CollectionEventType;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.graphics.RGB;

/**
 * The connections of the settings file that the setting {@value #SETTINGS} names, each logged on.
 * The file has, for each connection NAME: NAME.url (JDBC), NAME.user, NAME.password, NAME.color (r,g,b)
 * and NAME.useColor.
 */
public class ConnectionService implements IConnectionService {
    public static final String SETTINGS = "toad.connections";

    private final List<IConnector> connections = new ArrayList<>();
    /**
     * Copy-on-write, so adding or removing a listener during forEach does not disturb that pass.
     */
    private final List<IConnectionCollectionListener> listeners = new CopyOnWriteArrayList<>();

    public ConnectionService() throws IOException {
        Properties settings = new Properties();
        // If the system property is missing, Path.of throws NullPointerException. If the file
        // cannot be read, the constructor fails with IOException.
        try (Reader reader = Files.newBufferedReader(Path.of(System.getProperty(SETTINGS)))) {
            settings.load(reader);
        }
        // Sorting the keys puts connections in name order; for example, the keys b.url, a.url and
        // a.user give a before b.
        for (String key : new TreeSet<>(settings.stringPropertyNames())) {
            if (key.endsWith(".url")) {
                // The name is the key without its suffix, so prod.db.url gives prod.db.
                String name = key.substring(0, key.length() - ".url".length());
                // A missing colour means black. Otherwise the text must hold three comma-separated
                // integers from 0 to 255, with spaces allowed, or the constructor throws.
                String[] rgb = settings.getProperty(name + ".color", "0,0,0").split(",");
                // A missing useColor property reads as false.
                PostgresConnector cn = new PostgresConnector(new ConnectionProperties(name, settings.getProperty(key),
                        settings.getProperty(name + ".user"), settings.getProperty(name + ".password"),
                        new RGB(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
                                Integer.parseInt(rgb[2].trim())),
                        Boolean.parseBoolean(settings.getProperty(name + ".useColor"))), this::changed);
                try {
                    // A failed logon is only printed to standard error. The connector is still
                    // added below and stays logged off.
                    cn.logOn();
                } catch (SQLException e) {
                    System.err.println("Cannot log on to " + name + ": " + e.getMessage());
                }
                connections.add(cn);
            }
        }
    }

    private void changed(IConnector cn) {
        CollectionEvent event = new CollectionEvent(cn, CollectionEventType.CHANGE);
        listeners.forEach(listener -> listener.handleEvent(event));
    }

    @Override
    public Collection<IConnector> getConnections() {
        // Returns the internal list itself, not a copy.
        return connections;
    }

    @Override
    public void addListener(IConnectionCollectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IConnectionCollectionListener listener) {
        listeners.remove(listener);
    }
}
