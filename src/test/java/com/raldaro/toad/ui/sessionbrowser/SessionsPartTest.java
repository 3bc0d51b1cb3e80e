/*
 * Builds the Sessions part through e4 dependency injection in a bare Eclipse context, with the
 * services the workbench would hand it, and drives the part and its handlers against the local
 * PostgreSQL server. setUp defines the two commands whose states the part works with, stands in
 * proxies for the selection and menu services, and opens a second connection whose PID serves as a
 * known session. Tests read results back from the SWT table found under the shell, spinning the
 * display event loop until the expected rows appear. pickConnection must run before any test that
 * reads rows.
 */
package com.raldaro.toad.ui.sessionbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.license.feature.Feature;
import com.raldaro.toad.core.license.feature.FeatureSupport;
import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.services.ConnectionService;
import com.raldaro.toad.services.IConnectionService;
import com.raldaro.toad.ui.e4.services.E4Services;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.e4.core.commands.CommandServiceAddon;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import toad.ui.sessionbrowser.handlers.CancelHandler;
import toad.ui.sessionbrowser.handlers.ConnectionsDynamicContribution;
import toad.ui.sessionbrowser.handlers.HideInactiveSessionsHandler;
import toad.ui.sessionbrowser.handlers.KillHandler;
import toad.ui.sessionbrowser.handlers.PackHandler;
import toad.ui.sessionbrowser.handlers.RefreshHandler;
import toad.ui.sessionbrowser.handlers.RefreshIntervalHandler;
import toad.ui.sessionbrowser.handlers.SelectConnectionsHandler;
import toad.ui.sessionbrowser.handlers.SessionConnectorsProvider;

/**
 * The Sessions part made by e4 DI with what the workbench hands it, on the local PostgreSQL.
 */
class SessionsPartTest {
    /**
     * Context key that tests set before invoking RefreshIntervalHandler, standing for the radio
     * parameter of its command.
     */
    private static final String RADIO_PARAMETER = "org.eclipse.ui.commands.radioStateParameter";

    private final Display display = Display.getDefault();
    private final Shell shell = new Shell(display);
    private final IEclipseContext ctx = EclipseContextFactory.create();
    private final MPart part = MBasicFactory.INSTANCE.createPart();
    /**
     * Last selection handed to the proxied selection service; the proxy returns it from
     * getSelection, so handlers see what the table selected.
     */
    private Object selection;
    private Connection other;
    private int otherPid;

    @BeforeEach
    void setUp() throws Exception {
        // Making the addon puts an ECommandService into ctx, which the next line reads back.
        ContextInjectionFactory.make(CommandServiceAddon.class, ctx);
        ECommandService commandService = ctx.get(ECommandService.class);
        // A command needs a category, so one is defined here and reused; both commands must exist
        // before anything restores or switches their toggle and radio states, which look them up
        // by ID.
        commandService.defineCommand("toad.ui.sessions.hideInactive", "Hide", null,
                commandService.defineCategory("toad", "Toad", null), null);
        commandService.defineCommand("toad.ui.sessions.refreshInterval", "Interval", null,
                commandService.getCategory("toad"), null);
        ctx.set(MPart.class, part);
        ctx.set(UISynchronize.class, E4Services.getUISynchronize());
        // The proxy stores the argument of setSelection and returns it from getSelection; every
        // other method returns null.
        ctx.set(ESelectionService.class, (ESelectionService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ESelectionService.class }, (proxy, method, args) -> {
                    if (method.getName().equals("setSelection")) {
                        selection = args[0];
                    }
                    return method.getName().equals("getSelection") ? selection : null;
                }));
        // Every EMenuService call returns true, so registering a context menu reports success
        // without any real menu behind it.
        ctx.set(EMenuService.class, (EMenuService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { EMenuService.class }, (proxy, method, args) -> true));
        ctx.set(IConnectionService.class, new ConnectionService());
        ctx.set(Composite.class, shell);
        // Kept open for the whole test, this connection sits idle and gives a session whose PID is
        // known in advance.
        other = DriverManager.getConnection(PostgresSessionsTest.URL, "toad", "toad");
        otherPid = pid(other);
    }

    @AfterEach
    void tearDown() throws Exception {
        ctx.dispose();
        shell.dispose();
        other.close();
    }

    /**
     * pg_backend_pid returns the server process serving this connection, the same number the table
     * shows in column 0.
     */
    private static int pid(Connection connection) throws Exception {
        ResultSet rs = connection.createStatement().executeQuery("SELECT pg_backend_pid()");
        rs.next();
        return rs.getInt(1);
    }

    private SessionsPart makePart() {
        SessionsPart sessionsPart = ContextInjectionFactory.make(SessionsPart.class, ctx);
        // Registered as the part's object, as the workbench would do, so code reaching the
        // SessionsPart through the MPart finds this instance.
        part.setObject(sessionsPart);
        return sessionsPart;
    }

    /** Picks the connection in the menu, as licensed. */
    private SessionsPart pickConnection() throws Exception {
        // The licence check is replaced with one that always passes; tests that skip this method
        // get the real FeatureSupport, which the context creates itself because the class is
        // @Creatable.
        ctx.set(FeatureSupport.class, new FeatureSupport() {
            @Override
            public boolean ensureFeatureAvailable(Feature feature, IConnector cn) {
                return true;
            }
        });
        SessionsPart sessionsPart = makePart();
        ConnectionsDynamicContribution menu = ContextInjectionFactory.make(ConnectionsDynamicContribution.class, ctx);
        List<MMenuElement> items = new ArrayList<>();
        // aboutToShow fills in the menu items; the first one is executed on the part like a user's
        // pick, and the method waits until the second connection's PID shows as a row.
        menu.aboutToShow(items);
        menu.execute((MDirectMenuItem) items.get(0), part);
        waitFor(() -> rows().contains(otherPid));
        return sessionsPart;
    }

    /**
     * Depth-first search of the control tree returning the first widget of the type, or null when
     * there is none; table() and the Text lookups rely on there being a single one under the
     * shell.
     */
    private <T> T find(Control control, Class<T> type) {
        if (type.isInstance(control)) {
            return type.cast(control);
        }
        for (Control child : (control instanceof Composite) ? ((Composite) control).getChildren() : new Control[0]) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Table table() {
        return find(shell, Table.class);
    }

    private List<Integer> rows() {
        // Parses column 0 of each row as a PID; a row with non-numeric text there would throw
        // NumberFormatException.
        return Arrays.stream(table().getItems()).map(item -> Integer.valueOf(item.getText(0))).toList();
    }

    private TableItem row(int pid) {
        // indexOf gives -1 when the PID is absent, and getItem then throws, so callers first wait
        // for the row to exist.
        return table().getItem(rows().indexOf(pid));
    }

    /**
     * Dispatches pending UI events until the condition holds, sleeping 10 ms only when the queue
     * is empty; after 10 seconds the assertion fails with "timed out".
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
    }

    private boolean run(Object handler) {
        // The last argument is the default used when the handler has no @CanExecute method;
        // @Execute runs only when allowed, and the verdict is returned so tests can assert the
        // handler was enabled.
        boolean canExecute = (Boolean) ContextInjectionFactory.invoke(handler, CanExecute.class, ctx, true);
        if (canExecute) {
            ContextInjectionFactory.invoke(handler, Execute.class, ctx);
        }
        return canExecute;
    }

    @Test
    void withoutLicenceTheConnectionIsRefused() {
        // No FeatureSupport is set in ctx here, so the real licence check applies; the connection
        // is handed straight to accept, bypassing the menu.
        SessionsPart sessionsPart = makePart();
        sessionsPart.accept(ctx.get(IConnectionService.class).getConnections().iterator().next());

        assertNull(sessionsPart.getInput());
        assertEquals("Sessions <disconnected>", part.getLabel());
        assertEquals("Select a connection.", find(shell, Label.class).getText());
    }

    @Test
    void pickingAConnectionShowsItsSessions() throws Exception {
        // SelectConnectionsHandler must be enabled before any connection has been chosen.
        assertTrue((Boolean) ContextInjectionFactory.invoke(
                ContextInjectionFactory.make(SelectConnectionsHandler.class, ctx), CanExecute.class, ctx));
        pickConnection();

        assertEquals("Sessions [toad@localhost]", part.getLabel());
        assertEquals(10, table().getColumnCount());
        assertEquals("PID", table().getColumn(0).getText());
    }

    @Test
    void refreshHandlerRefreshesAndHighlightsChangedValues() throws Exception {
        pickConnection();
        // Running a statement on the second connection changes its query text, so after a refresh
        // that cell is expected to get the changed-value background.
        other.createStatement().execute("SELECT 1");

        assertTrue(run(new RefreshHandler()));
        waitFor(() -> row(otherPid).getBackground(9).getRGB().equals(new RGB(245, 240, 170)));
        assertEquals("SELECT 1", row(otherPid).getText(9));
    }

    @Test
    void refreshIntervalHandlerRefreshesOnItsOwn() throws Exception {
        pickConnection();
        // After the interval is set, a session opened later must appear without any refresh
        // handler being run.
        ctx.set(RADIO_PARAMETER, "1");
        ContextInjectionFactory.invoke(new RefreshIntervalHandler(), Execute.class, ctx);

        try (Connection third = DriverManager.getConnection(PostgresSessionsTest.URL, "toad", "toad")) {
            int thirdPid = pid(third);
            waitFor(() -> rows().contains(thirdPid));
        }
    }

    @Test
    void hideInactiveSessionsHandlerHidesAndShowsIdleSessions() throws Exception {
        pickConnection();

        // The first run hides idle sessions, dropping the idle second connection while other rows
        // stay; the second run shows them again.
        assertTrue(run(new HideInactiveSessionsHandler()));
        assertTrue(!rows().contains(otherPid) && !rows().isEmpty());
        assertTrue(run(new HideInactiveSessionsHandler()));
        assertTrue(rows().contains(otherPid));
    }

    @Test
    void packHandlerPacksTheColumns() throws Exception {
        pickConnection();
        // The width is shrunk to 1 so that packing must visibly widen the column.
        table().getColumn(3).setWidth(1);

        assertTrue(run(new PackHandler()));
        assertTrue(table().getColumn(3).getWidth() > 1);
    }

    @Test
    void cancelAndKillHandlersActOnTheSelectedSession() throws Exception {
        SessionsPart sessionsPart = pickConnection();
        // A 30-second sleep keeps the session active long enough; each wait round refreshes until
        // its row shows it active.
        Future<?> query = Executors.newSingleThreadExecutor()
                .submit(() -> other.createStatement().execute("SELECT pg_sleep(30)"));
        waitFor(() -> {
            sessionsPart.doRefresh();
            return ((AbstractSession) row(otherPid).getData()).isActive();
        });
        // Both the table selection and a Selection event are needed so the part publishes the
        // chosen session, which the handlers then act on.
        Event event = new Event();
        event.item = row(otherPid);
        table().setSelection(row(otherPid));
        table().notifyListeners(SWT.Selection, event);

        assertTrue(run(new CancelHandler()));
        // Cancelling makes the server abort the sleeping query, which the driver reports with a
        // message containing "canceling statement"; killing then ends the session, and its row
        // leaves the table.
        ExecutionException e = assertThrows(ExecutionException.class, () -> query.get(10, TimeUnit.SECONDS));
        assertTrue(e.getCause().getMessage().contains("canceling statement"));
        assertTrue(run(new KillHandler()));
        waitFor(() -> !rows().contains(otherPid));
    }

    /** The IDs of the inactive rows, as shown, which must all stand below the active ones. */
    private List<Integer> inactiveRows() {
        // Rows whose state column (6) reads "active" are dropped from the top; none may follow,
        // which proves active sessions are sorted first.
        List<TableItem> inactive = Arrays.stream(table().getItems()).dropWhile(item -> item.getText(6).equals("active"))
                .toList();
        assertTrue(inactive.stream().noneMatch(item -> item.getText(6).equals("active")));
        return inactive.stream().map(item -> Integer.valueOf(item.getText(0))).toList();
    }

    @Test
    void headerClickReversesTheOrderAndKeepsActiveSessionsAbove() throws Exception {
        pickConnection();
        List<Integer> ascending = inactiveRows();
        assertEquals(ascending.stream().sorted().toList(), ascending);

        // A Selection event on the PID header reverses the order; reversing the inactive block
        // again must give back the ascending list, while active rows stay above it.
        table().getColumn(0).notifyListeners(SWT.Selection, new Event());
        List<Integer> descending = new ArrayList<>(inactiveRows());
        Collections.reverse(descending);
        assertEquals(ascending, descending);
    }

    @Test
    void filterTextNarrowsTheRows() throws Exception {
        pickConnection();
        int all = rows().size();

        // Matching ignores case, so the upper-case text keeps exactly one row; clearing the text
        // must bring back every row.
        find(shell, Text.class).setText("CHECKPOINTER");
        assertEquals(1, rows().size());
        find(shell, Text.class).setText("");
        assertEquals(all, rows().size());
    }

    @Test
    void lostConnectionShowsDisconnected() throws Exception {
        SessionsPart sessionsPart = pickConnection();
        // The connector's own session is picked as in the provider test; terminating it from the
        // second connection breaks the part's connection.
        Object own = Arrays.stream(table().getItems()).map(item -> (AbstractSession) item.getData())
                .filter(s -> !s.isBackground() && !s.isKillEnabled()).findFirst().orElseThrow().getID();
        other.createStatement().execute("SELECT pg_terminate_backend(" + own + ")");

        // The refresh on the broken connection must leave the part disconnected, with no input and
        // no connectors left to offer.
        sessionsPart.doRefresh();
        waitFor(() -> part.getLabel().equals("Sessions <disconnected>"));
        assertNull(sessionsPart.getInput());
        assertTrue(SessionConnectorsProvider.getConnectors(ctx.get(IConnectionService.class)).isEmpty());
    }

    @Test
    void savedStateIsRestoredByANewPart() {
        SessionsPart sessionsPart = makePart();
        // With the interval set to 5 and the hide toggle switched, save must write showInactive
        // "true" and refreshInterval "5" into the part's persisted state.
        ctx.set(RADIO_PARAMETER, "5");
        ContextInjectionFactory.invoke(new RefreshIntervalHandler(), Execute.class, ctx);
        ContextInjectionFactory.invoke(new HideInactiveSessionsHandler(), Execute.class, ctx);
        sessionsPart.save();
        assertEquals("true", part.getPersistedState().get("showInactive"));
        assertEquals("5", part.getPersistedState().get("refreshInterval"));

        // The command states are changed again, yet a new part on the same MPart is expected to
        // restore the saved values, so its save writes them unchanged.
        ctx.set(RADIO_PARAMETER, "-1");
        ContextInjectionFactory.invoke(new RefreshIntervalHandler(), Execute.class, ctx);
        ContextInjectionFactory.invoke(new HideInactiveSessionsHandler(), Execute.class, ctx);
        makePart().save();
        assertEquals("true", part.getPersistedState().get("showInactive"));
        assertEquals("5", part.getPersistedState().get("refreshInterval"));
    }
}
