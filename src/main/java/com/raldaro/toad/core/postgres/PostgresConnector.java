/*
 * Opens and holds one JDBC connection to a PostgreSQL server and exposes it through IConnector.
 * logOn must run before the connection or getVersion is used, because it sets both; until then
 * both are null. The session provider calls checkConnection after a failed query. When the
 * connection is invalid, checkConnection closes it and passes this connector to the lost callback
 * given at construction. The database adapter picks the session provider from the server's major
 * version.
 */
package com.raldaro.toad.core.postgres;

import com.raldaro.toad.core.ConnectionProperties;
import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.IDatabaseAdapter;
import com.raldaro.toad.core.session.ISessionProvider;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.function.Consumer;

import org.osgi.framework.Version;
import org.postgresql.Driver;

/**
 * A connection to a PostgreSQL server, over JDBC.
 */
public class PostgresConnector implements IConnector {
    /**
     * One provider is shared by every connector. The adapter below returns it for major version 10
     * or later. For example, 12.4 gets it, while 9.6 gets ISessionProvider.NULL, which lists no
     * sessions.
     */
    private static final ISessionProvider SESSION_PROVIDER = new PostgresSessionProvider();

    /** pg_stat_activity has the backend type since PostgreSQL 10. */
    private static final IDatabaseAdapter ADAPTER = version -> (version.getMajor() >= 10) ? SESSION_PROVIDER
            : ISessionProvider.NULL;

    private final ConnectionProperties properties;
    private final Consumer<IConnector> lost;
    /**
     * Null until logOn succeeds; isLoggedOn treats null as logged off.
     */
    private Connection connection;
    private Version version;

    /**
     * @param lost told when the connection is found lost
     */
    public PostgresConnector(ConnectionProperties properties, Consumer<IConnector> lost) {
        this.properties = properties;
        this.lost = lost;
    }

    public void logOn() throws SQLException {
        Properties info = new Properties();
        info.setProperty("user", properties.getUser());
        info.setProperty("password", properties.getPassword());
        // This name labels the connection on the server, where it shows up in the application_name
        // column that the session query reads.
        info.setProperty("ApplicationName", "Toad");
        connection = new Driver().connect(properties.getUrl(), info);
        DatabaseMetaData metaData = connection.getMetaData();
        // Only major and minor are read and the micro part is always 0, so a 14.5 server gives
        // version 14.5.0.
        version = new Version(metaData.getDatabaseMajorVersion(), metaData.getDatabaseMinorVersion(), 0);
    }

    /**
     * Logs off when the connection is lost, and says so.
     */
    void checkConnection() throws SQLException {
        // Waits at most 5 seconds for an answer. The connection is closed before lost runs, so
        // isLoggedOn already reports false when the callback fires.
        if (!connection.isValid(5)) {
            connection.close();
            lost.accept(this);
        }
    }

    Connection getConnection() {
        return connection;
    }

    @Override
    public boolean isLoggedOn() {
        try {
            // A failure while asking isClosed counts as logged off instead of propagating.
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public IDatabaseAdapter getDatabaseAdapter() {
        return ADAPTER;
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public ConnectionProperties getProperties() {
        return properties;
    }

    @Override
    public String getDisplayName() {
        return properties.getName();
    }
}
