package com.raldaro.toad.ui.sessionbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.model.events.CollectionEvent;
import com.raldaro.toad.model.events.ICollectionListener.CollectionEventType;
import com.raldaro.toad.services.ConnectionService;
import com.raldaro.toad.ui.sessionbrowser.jobs.CancelQueriesJob;
import com.raldaro.toad.ui.sessionbrowser.jobs.KillSessionsJob;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import toad.ui.sessionbrowser.handlers.SessionConnectorsProvider;

/**
 * The PostgreSQL sessions, against the local server.
 */
class PostgresSessionsTest {
    static final String URL = "jdbc:postgresql://localhost:5432/toad";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HashMap<Integer, AbstractSession> sessions = new HashMap<>();
    private ConnectionService service;
    private IConnector cn;
    private Connection other;
    private int otherPid;

    @BeforeEach
    void setUp() throws Exception {
        service = new ConnectionService();
        cn = service.getConnections().iterator().next();
        other = DriverManager.getConnection(URL, "toad", "toad");
        ResultSet rs = other.createStatement().executeQuery("SELECT pg_backend_pid()");
        rs.next();
        otherPid = rs.getInt(1);
    }

    @AfterEach
    void tearDown() throws Exception {
        executor.shutdownNow();
        other.close();
    }

    private void refresh() throws Exception {
        cn.getDatabaseAdapter().getSessionProvider(cn.getVersion()).getSessions(cn, sessions);
    }

    /** Refreshes until the session of the other connection is so. */
    private AbstractSession refreshUntil(Predicate<AbstractSession> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            refresh();
            if (condition.test(sessions.get(otherPid))) {
                return sessions.get(otherPid);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private Future<?> sleepOnOther() {
        return executor.submit(() -> other.createStatement().execute("SELECT pg_sleep(30)"));
    }

    private void run(Job job) throws InterruptedException {
        job.schedule();
        job.join();
    }

    @Test
    void listsIdleAndActiveSessionsAndFlagsChangedAttributes() throws Exception {
        AbstractSession idle = refreshUntil(s -> s != null);
        assertFalse(idle.isActive());
        assertFalse(idle.isBackground());
        assertTrue(idle.isKillEnabled());
        assertFalse(idle.isCancelQueryEnabled());
        assertTrue(sessions.values().stream().anyMatch(AbstractSession::isBackground));
        AbstractSession own = sessions.values().stream().filter(s -> !s.isBackground() && !s.isKillEnabled())
                .findFirst().orElseThrow();
        assertTrue(own.getAttribute(9).getText().contains("pg_stat_activity"));

        sleepOnOther();
        AbstractSession active = refreshUntil(AbstractSession::isActive);
        assertSame(idle, active);
        assertTrue(active.isCancelQueryEnabled());
        assertTrue(active.getAttribute(6).isChanged());
        assertFalse(active.getAttribute(0).isChanged());
    }

    @Test
    void killSessionsJobEndsTheSession() throws Exception {
        AbstractSession session = refreshUntil(s -> s != null);
        run(new KillSessionsJob(List.of(session)));
        assertTrue(session.isKilled());
        refreshUntil(s -> s == null);
    }

    @Test
    void cancelQueriesJobCancelsTheRunningQuery() throws Exception {
        Future<?> query = sleepOnOther();
        run(new CancelQueriesJob(List.of(refreshUntil(AbstractSession::isActive))));
        ExecutionException e = assertThrows(ExecutionException.class, () -> query.get(10, TimeUnit.SECONDS));
        assertTrue(e.getCause().getMessage().contains("canceling statement"));
    }

    @Test
    void lostConnectionIsLoggedOffAndReachesTheListenersAsChange() throws Exception {
        List<CollectionEvent> events = new ArrayList<>();
        service.addListener(events::add);
        assertEquals(List.of(cn), SessionConnectorsProvider.getConnectors(service));
        refresh();
        AbstractSession own = sessions.values().stream().filter(s -> !s.isBackground() && !s.isKillEnabled())
                .findFirst().orElseThrow();
        other.createStatement().execute("SELECT pg_terminate_backend(" + own.getID() + ")");

        assertThrows(SQLException.class, this::refresh);
        assertFalse(cn.isLoggedOn());
        assertEquals(1, events.size());
        assertSame(cn, events.get(0).model);
        assertSame(CollectionEventType.CHANGE, events.get(0).type);
        assertTrue(SessionConnectorsProvider.getConnectors(service).isEmpty());
    }

    @Test
    void sorterKeepsActiveSessionsAboveAndReversesOnASecondClick() throws Exception {
        sleepOnOther();
        AbstractSession active = refreshUntil(AbstractSession::isActive);
        List<AbstractSession> inactive = sessions.values().stream().filter(s -> !s.isActive()).sorted(
                (a, b) -> Integer.compare((Integer) a.getID(), (Integer) b.getID())).toList();
        AbstractSession low = inactive.get(0);
        AbstractSession high = inactive.get(inactive.size() - 1);
        SessionsViewerViewerSorter sorter = new SessionsViewerViewerSorter();

        assertTrue(sorter.compare(null, low, high) < 0);
        assertTrue(sorter.compare(null, active, low) < 0);
        sorter.setSortColumn(0);
        assertTrue(sorter.compare(null, low, high) > 0);
        assertTrue(sorter.compare(null, high, active) > 0);
        sorter.setSortColumn(0);
        assertTrue(sorter.compare(null, low, high) < 0);
    }
}
