/*
 * Checks, against a live local PostgreSQL server, how the session provider of the first configured
 * connection flags sessions and marks changed attributes. A second JDBC connection gives an idle
 * session with a known backend PID. One refresh checks that idle session, the background sessions
 * and the connector's own session. A sleeping query is then started on the second connection, and
 * the test refreshes until that session turns active.
 */
package com.raldaro.toad.ui.sessionbrowser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.services.ConnectionService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

/**
 * The rules of the PostgreSQL sessions, against the local server.
 */
class PostgresSessionsTest {
    static final String URL = "jdbc:postgresql://localhost:5432/toad";

    @Test
    void sessionsAreFlaggedByStateTypeAndOwnerAndChangesAreMarked() throws Exception {
        // Takes the first connection that ConnectionService knows; with none configured, next()
        // throws NoSuchElementException.
        IConnector cn = new ConnectionService().getConnections().iterator().next();
        HashMap<Integer, AbstractSession> sessions = new HashMap<>();
        try (Connection other = DriverManager.getConnection(URL, "toad", "toad")) {
            ResultSet rs = other.createStatement().executeQuery("SELECT pg_backend_pid()");
            rs.next();
            int otherPid = rs.getInt(1);
            // The provider fills the map keyed by backend PID, so the second connection's session
            // is found under otherPid.
            cn.getDatabaseAdapter().getSessionProvider(cn.getVersion()).getSessions(cn, sessions);
            AbstractSession idle = sessions.get(otherPid);
            assertFalse(idle.isActive() || idle.isBackground() || idle.isCancelQueryEnabled());
            assertTrue(idle.isKillEnabled());
            assertTrue(sessions.values().stream().anyMatch(AbstractSession::isBackground));
            // The session that is neither background nor killable is taken as the connector's own;
            // its running query is the one reading pg_stat_activity, which shows at attribute 9.
            AbstractSession own = sessions.values().stream().filter(s -> !s.isBackground() && !s.isKillEnabled())
                    .findFirst().orElseThrow();
            assertTrue(own.isActive() && own.getAttribute(9).getText().contains("pg_stat_activity"));

            // The query runs on another thread so this thread can keep refreshing while it sleeps;
            // polling gives up after at most 100 rounds of 20 ms, about 2 seconds.
            Executors.newSingleThreadExecutor().submit(() -> other.createStatement().execute("SELECT pg_sleep(2)"));
            for (int i = 0; i < 100 && !idle.isActive(); i++) {
                Thread.sleep(20);
                cn.getDatabaseAdapter().getSessionProvider(cn.getVersion()).getSessions(cn, sessions);
            }
            // The same map is passed on every refresh, so the provider must update the existing
            // session object rather than replace it; attribute 6 changes with the state while
            // attribute 0 keeps its value.
            assertSame(idle, sessions.get(otherPid));
            assertTrue(idle.isActive() && idle.isCancelQueryEnabled());
            assertTrue(idle.getAttribute(6).isChanged());
            assertFalse(idle.getAttribute(0).isChanged());
        }
    }
}
