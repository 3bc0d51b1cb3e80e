/*
 * Shows the database sessions of one selected connection in a sortable, filterable table, and
 * switches to an info label when no connection with a session provider is selected. accept sets
 * the table's input and rebuilds the columns; the input change, a manual refresh and the interval
 * setting each schedule RefreshJob. That job runs RefreshCallable on a worker thread, which reads
 * sessions into a copy of the shared map and then swaps it in. When the job ends with OK status,
 * the table is refreshed on the UI thread. The map is shared between the worker and the content
 * provider, so both lock on it.
 */
package com.raldaro.toad.ui.sessionbrowser;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.IConnectorChangedConsumer;
import com.raldaro.toad.core.license.feature.Feature;
import com.raldaro.toad.core.license.feature.FeatureSupport;
import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.core.session.ISessionAttributeDefinition;
import com.raldaro.toad.core.session.ISessionProvider;
import com.raldaro.toad.model.IConnectionCollectionListener;
import com.raldaro.toad.model.events.CollectionEvent;
import com.raldaro.toad.model.events.ICollectionListener;
import com.raldaro.toad.services.IConnectionService;
import com.raldaro.toad.ui.connection.ConnectionColorImageFactory;
import com.raldaro.toad.ui.filters.TViewerFilter;
import com.raldaro.toad.ui.filters.ViewerFilterPanel;
import com.raldaro.toad.ui.util.CheckedWidgetRunnable;
import com.raldaro.toad.ui.util.WidgetUtil;
import com.raldaro.toad.ui.util.e4.E4HandlerUtil;
import com.raldaro.toad.ui.util.widget.factory.LayoutFactory;
import com.raldaro.toad.ui.viewer.SimpleTableContentProvider;
import com.raldaro.toad.ui.viewer.SimpleTableLabelProvider;
import com.raldaro.toad.ui.views.E4ViewPart;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.core.commands.IStateListener;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.PersistState;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Session browser view.
 */
public class SessionsPart extends E4ViewPart implements IConnectorChangedConsumer {
    /**
     * Id under which the table's context menu is registered with the menu service in
     * createPartControl.
     */
    private static final String POPUP_MENU_ID = "toad.ui.sessionbrowser.popupmenu";

    /**
     * Key in the part's persisted state for the hide-inactive toggle value, written by save and
     * read back in initShowInactiveState.
     */
    private static final String SHOW_INACTIVE = "showInactive";

    private static final String REFRESH_INTERVAL = "refreshInterval";

    /**
     * Stored as a string because the command radio state holds strings; -1 means no periodic
     * refresh.
     */
    private static final String REFRESH_INTERVAL_DEFAULT = "-1";

    private static final String SESSIONS_DISCONNECTED = "Sessions <disconnected>";

    /**
     * Runs on the job's executor thread, away from the UI thread, so the provider's read can block
     * without freezing the view.
     */
    private class RefreshCallable implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            if (viewer.getInput() instanceof IConnector) {
                IConnector cn = (IConnector) viewer.getInput();
                // The provider is looked up again on each run from the connector's adapter and
                // version, not taken from lastSessionProvider.
                ISessionProvider provider = cn.getDatabaseAdapter().getSessionProvider(cn.getVersion());
                HashMap<Integer, AbstractSession> read;
                // The provider works on a copy, so getElements on the UI thread never waits for
                // the database read while holding the lock.
                synchronized (sessions) {
                    read = new HashMap<>(sessions);
                }
                provider.getSessions(cn, read);

                // keep what was read only while its connection is still the input.
                synchronized (sessions) {
                    // Identity check: if accept switched to another connection or cleared the
                    // input while the read ran, the result is dropped and the new input's map is
                    // left alone.
                    if (viewer.getInput() == cn) {
                        sessions.clear();
                        sessions.putAll(read);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Reacts to changes in the connection list so the header stays current and the view falls back
     * to the info label when its connection logs off.
     */
    private final class ConnectionListListener implements IConnectionCollectionListener {
        
        private void doUpdate(final CollectionEvent event) {
            // Only events for the connection currently shown matter; changes to other connections
            // are ignored.
            if (viewer.getInput() == event.model) {
                updateConnectionInfo((IConnector) event.model);
                // Logging off clears the input, which also stops the periodic job because
                // shouldSchedule then returns false.
                if (!((IConnector) event.model).isLoggedOn()) {
                    viewer.setInput(null);
                    setPartName(SESSIONS_DISCONNECTED);
                    layout.topControl = info;
                    info.getParent().layout();
                }
            }
            
        }
        
        @Override
        public void handleEvent(final CollectionEvent event) {
            // event is from a thread, make sure it's handeled in ui thread (widget
            // runner)...
            if (viewer == null) {
                return;
            }
            if (event.type == ICollectionListener.CollectionEventType.CHANGE) {

                // CheckedWidgetRunnable is bound to the table, and the update is queued on the UI
                // thread with asyncExec so the listener thread never touches widgets.
                uiSynchronize.asyncExec(new CheckedWidgetRunnable(viewer.getTable(), widget -> {
                    doUpdate(event);
                }));
            }
        }
    }

    private final class RefreshJob extends Job {

        private final class RefreshJobChangeAdapter extends JobChangeAdapter {
            @Override
            public void done(IJobChangeEvent event) {
                // Identity comparison works because run returns the Status.OK_STATUS constant
                // itself; a cancelled run returns CANCEL_STATUS and leaves the table as it was.
                if (event.getResult() == Status.OK_STATUS) {
                    uiSynchronize.asyncExec(new CheckedWidgetRunnable(viewer.getTable(), widget -> {
                        doRefresh();
                    }));
                }
            }

            private void doRefresh() {
                viewer.refresh();

                // Resets the italic font that doRefresh and updateConnectionInfo set, so italic
                // text marks a refresh still in progress.
                connectionLabel.setFont(JFaceResources.getDefaultFont());

                // Packing happens once per connection switch, after the first rows have arrived,
                // so the widths reflect real data and not just the headers.
                if (needPackColumns) {
                    needPackColumns = false;
                    packColumns();
                }
            }
        }

        private RefreshJob() {
            super("Sessions View Updater");
            // A system job is hidden from the normal progress UI, so the repeated background
            // refreshes do not show up there.
            setSystem(true);

            addJobChangeListener(new RefreshJobChangeAdapter());
        }

        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        @Override
        protected IStatus run(IProgressMonitor monitor) {
            // A new executor is made for each run and shut down in the finally block, so no worker
            // thread outlives the run.
            ExecutorService executorService = Executors.newSingleThreadExecutor();

            try {
                FutureTask<Boolean> task = new FutureTask<>(new RefreshCallable());

                executorService.execute(task);

                // wait for a result, giving the task time to finish...
                while (!monitor.isCanceled() && !task.isDone()) {
                    try {
                        // An ExecutionException means the callable threw; the task is then done,
                        // the loop ends, and the run still reports OK, so the table is refreshed
                        // with the map left unchanged.
                        task.get(200, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        // ignore it.
                    } catch (ExecutionException e) {
                        // ignore it.
                    } catch (TimeoutException e) {
                        // ignore it.
                    }
                }

                if (monitor.isCanceled()) {
                    // Passing true interrupts the worker thread; a provider call that ignores
                    // interrupts may keep running, but its result is then dropped.
                    task.cancel(true);
                    return Status.CANCEL_STATUS;
                }

                // The job schedules itself again after each successful run, which gives the
                // periodic refresh; for example, an interval of 5 seconds reschedules with a 5000
                // ms delay.
                if (getRefreshInterval() != -1) {
                    schedule(getRefreshInterval());
                }
                monitor.done();
                return Status.OK_STATUS;
            } finally {
                executorService.shutdown();
            }
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.core.runtime.jobs.Job#shouldSchedule()
         */
        @Override
        public boolean shouldSchedule() {
            // Any schedule call made while there is no connector input, including the job's own
            // rescheduling, is refused, which ends the periodic cycle.
            return viewer.getInput() instanceof IConnector;
        }
    }

    private final SelectionListener columnSelectionListener = new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
            // Finds the clicked column's position in the table and passes it to the sorter;
            // clicking the same column again reverses the order.
            TableColumn column = (TableColumn) e.getSource();
            for (int i = 0; i < viewer.getTable().getColumnCount(); i++) {
                if (viewer.getTable().getColumn(i) == column) {
                    sorter.setSortColumn(i);
                    viewer.refresh();
                    return;
                }
            }
        }
    };

    @Inject
    protected ECommandService commandService;


    private Label connectionImage;
    private Label connectionLabel;
    private final IConnectionCollectionListener connectionListListener = new ConnectionListListener();
    /**
     * Hands the viewer a snapshot array of the shared map, taken under its lock so a swap by
     * RefreshCallable cannot happen during the copy.
     */
    private final SimpleTableContentProvider contentProvider = new SimpleTableContentProvider() {
        @Override
        public Object[] getElements(Object inputElement) {
            synchronized (sessions) {
                return sessions.values().toArray(new AbstractSession[sessions.size()]);
            }
        }

        // Called by viewer.setInput, so every input change, including a change to null, cancels a
        // running read and queues a new one; shouldSchedule then decides whether it runs.
        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // cancel the update task if it is running.
            refreshJob.cancel();

            // and reschedule it ASAP.
            refreshJob.schedule();
        }
    };

    private final InactiveSessionsFilter inactiveSessionsFilter = new InactiveSessionsFilter();

    private Label info;


    private final SimpleTableLabelProvider labelProvider = new SessionsViewerLabelProvider();

    /**
     * Remembers which provider built the current columns, so accept rebuilds them only when the
     * provider changes; it is cleared when the input is reset.
     */
    private ISessionProvider lastSessionProvider;

    private final StackLayout layout = new StackLayout();

    /**
     * Starts true so the first successful refresh packs the columns; accept sets it again on each
     * connection switch.
     */
    private boolean needPackColumns = true;
    
    private State refreshIntervalState;
    /**
     * A change of the refresh-interval radio state cancels or reschedules the job at once.
     */
    private final IStateListener refreshIntervalStateListener = (state, oldValue) -> updateRefreshInterval();
    
    private final Job refreshJob = new RefreshJob();
    /**
     * Session map shared by the UI thread and the refresh worker; every access locks on the map
     * itself.
     */
    private final HashMap<Integer, AbstractSession> sessions = new HashMap<>();

    private State showInactiveSessionsState;

    /**
     * The command state means "hide inactive", so its value is negated: true hides inactive
     * sessions, false shows them.
     */
    private final IStateListener showInactiveSessionsStateListener = (s, oldValue) -> {
        showInactiveSessions(!(Boolean) s.getValue());
    };
    private final SessionsViewerViewerSorter sorter = new SessionsViewerViewerSorter();

    private TableViewer viewer;

    private Composite viewerComposite;
    
    @Inject 
    private FeatureSupport featureSupport;

    /**
     * Constructor
     */
    public SessionsPart() {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.raldaro.toad.core.IConnectorChangedConsumer#accept(com.raldaro.toad.core.
     * IConnector)
     */
    @Override
    public void accept(IConnector cn) {
        // A null connector clears the table; the stack still shows whichever control was on top.
        if (null != cn) {
            ISessionProvider sessionProvider = cn.getDatabaseAdapter().getSessionProvider(cn.getVersion());

            // A connection whose adapter has no session provider for its version is shown as
            // disconnected.
            boolean sessionDisconnected = (null == sessionProvider);
            boolean inputChanged = (cn != viewer.getInput());

            // If the session browser feature is not available for this connection, the view is
            // left as it was.
            if (!featureSupport.ensureFeatureAvailable(Feature.SESSION_BROWSER, cn)) {
                return;
            }

            if (sessionDisconnected) {
                viewer.setInput(null);
                layout.topControl = info;
                setPartName(SESSIONS_DISCONNECTED);
            } else if (inputChanged) {
                updateConnectionInfo(cn);

                // create table columns for the new session provider type
                Table table = viewer.getTable();
                // Columns are rebuilt only when the provider instance changes; switching between
                // connections that share a provider keeps the columns and their sort settings.
                if (lastSessionProvider != sessionProvider) {
                    createColumns(sessionProvider, table);
                }

                // set the viewer input, schedule a refresh job, and packColumns() after the refresh is completed.
                synchronized (sessions) {
                    sessions.clear();
                    viewer.setInput(cn);
                }
                // setInput already scheduled the job through inputChanged; scheduling a job that
                // is already waiting does not start a second run.
                refreshJob.schedule();

                if (table.getItemCount() > 0) {
                    table.setSelection(0);
                }

                layout.topControl = viewerComposite;
                setPartName(NLS.bind("Sessions [{0}]", cn.getDisplayName()));
                table.setFocus();
                
                // Set after scheduling, so the next OK refresh packs the columns for this
                // connection.
                needPackColumns = true;
            }

            // The stack layout must be laid out again for a change of topControl to show.
            info.getParent().layout();
            lastSessionProvider = sessionProvider;
        } else {
            // Reset the viewer.
            viewer.setInput(null);
            lastSessionProvider = null;
        }

        // Runs on every path, including the feature-check return being skipped, so no selection
        // from an earlier input stays behind.
        viewer.setSelection(StructuredSelection.EMPTY);
    }

    /**
     * Creates the columns.
     */
    private void createColumns(ISessionProvider sessionProvider, Table table) {
        // All old columns are disposed first; the table then holds only the new provider's
        // columns.
        for (TableColumn tc : table.getColumns()) {
            tc.dispose();
        }

        for (ISessionAttributeDefinition sc : sessionProvider.getSessionAttributeDefinitions()) {
            // Only definitions marked to show get a column, so column positions count shown
            // attributes only.
            if (sc.show()) {
                // Numeric attributes are right-aligned so their digits line up.
                TableColumn dataCol = new TableColumn(table, sc.isNumeric() ? SWT.RIGHT : SWT.LEFT);
                dataCol.setText(sc.getName());
                dataCol.addSelectionListener(columnSelectionListener);
            }
        }
    }

    /**
     * Creates the controls of the view.
     * 
     * @param parent the parent SWT composite
     * @param selectionService used to coordinate selection events
     * @param menuService used to allow external menu contributions
     * @param connectionService notifies about connection changes
     */
    @PostConstruct
    public void createPartControl(Composite parent,
            ESelectionService selectionService,
            @Active EMenuService menuService,
            IConnectionService connectionService) {

        // Registered first so connection changes are tracked from the start; dispose removes this
        // listener.
        connectionService.addListener(connectionListListener);

        setPartName(SESSIONS_DISCONNECTED);

        parent.setLayout(LayoutFactory.createGridLayout(1, 0, 0, 0, 0));
        parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

        // The stack composite switches between the info label and viewerComposite; the label is on
        // top until accept finds a usable connection.
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        info = new Label(composite, SWT.FLAT);
        info.setText("Select a connection.");
        layout.topControl = info;

        viewerComposite = new Composite(composite, SWT.NONE);
        // Three columns: connection color image, connection name and the filter panel, with the
        // table below spanning all three.
        viewerComposite.setLayout(new GridLayout(3, false));
        viewerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        connectionImage = new Label(viewerComposite, SWT.NONE);
        connectionImage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        connectionLabel = new Label(viewerComposite, SWT.NONE);
        connectionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        Composite filterComposite = new Composite(viewerComposite, SWT.FLAT);

        GridLayout filterGridLayout = LayoutFactory.createGridLayout(1, 0, 0, 0, 0);
        filterGridLayout.marginBottom = 5;
        filterGridLayout.marginTop = 5;
        filterGridLayout.marginRight = 5;
        filterGridLayout.marginLeft = 5;
        filterComposite.setLayout(filterGridLayout);
        WidgetUtil.setCSSClass(filterComposite, "ObjectExplorerFilterPanelComposite");
        GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
        filterComposite.setLayoutData(layoutData);

        // Clearing the filter text refreshes the table so rows that were hidden by it show again.
        final ViewerFilterPanel filterPanel = new ViewerFilterPanel(filterComposite) {
            @Override
            protected void filterCleared() {
                super.filterCleared();
                viewer.refresh();
            }
        };

        viewer = new TableViewer(viewerComposite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        Table table = viewer.getTable();
        table.setLinesVisible(false);
        table.setHeaderVisible(true);

        viewer.setLabelProvider(labelProvider);
        viewer.setContentProvider(contentProvider);
        viewer.setComparator(sorter);

        menuService.registerContextMenu(viewer.getControl(), POPUP_MENU_ID);

        registerSelectionProvider(selectionService, viewer);

        // Both state setups need the viewer: the first adds or removes a filter on it, and the
        // second may schedule the job, whose shouldSchedule reads the viewer's input.
        initShowInactiveState();
        initRefreshIntervalState();
        
        filterPanel.register(viewer, new TViewerFilter[] { new SessionsFilter() });
    }

    @PreDestroy
    public void dispose(IConnectionService connectionService) {
        // Listeners come off before each state is disposed, so no callback reaches a view that is
        // being torn down.
        showInactiveSessionsState.removeListener(showInactiveSessionsStateListener);
        showInactiveSessionsState.dispose();

        refreshIntervalState.removeListener(refreshIntervalStateListener);
        refreshIntervalState.dispose();

        // unregister as connection list change listener.
        connectionService.removeListener(connectionListListener);

        // cancel refresh job.
        refreshJob.cancel();
    }

    /**
     * Refreshes the view.
     */
    public void doRefresh() {
        // The italic dialog font marks the header as loading until RefreshJobChangeAdapter resets
        // it after a successful refresh.
        connectionLabel.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DIALOG_FONT));
        refreshJob.schedule();
    }

    /**
     * Returns the current input of the viewer.
     * 
     * @return The input Object.
     */
    public Object getInput() {
        return viewer.getInput();
    }

    /**
     * The state value is read as seconds and returned in milliseconds, for example "10" gives
     * 10000; -1 is passed through unchanged to mean off.
     */
    private long getRefreshInterval() {
        Long interval = Long.valueOf(refreshIntervalState.getValue().toString());
        if (interval.longValue() == -1) {
            return interval;
        }
        return interval * 1000;
    }

    private void initRefreshIntervalState() {
        // Restores the radio state from the part's persisted state under REFRESH_INTERVAL, using
        // -1 when nothing was stored.
        refreshIntervalState = E4HandlerUtil.restoreCommandRadioState(commandService, 
                "toad.ui.sessions.refreshInterval", 
                part.getPersistedState(), 
                REFRESH_INTERVAL, 
                REFRESH_INTERVAL_DEFAULT);
        refreshIntervalState.addListener(refreshIntervalStateListener);

        updateRefreshInterval();
    }

    private void initShowInactiveState() {
        showInactiveSessionsState = E4HandlerUtil.restoreCommandToggleState(commandService, 
                "toad.ui.sessions.hideInactive", 
                part.getPersistedState(), 
                SHOW_INACTIVE, 
                Boolean.FALSE);
        showInactiveSessionsState.addListener(showInactiveSessionsStateListener);
        // Applies the restored toggle once, because the listener only fires on later changes; the
        // default FALSE shows inactive sessions.
        showInactiveSessions(!(Boolean) showInactiveSessionsState.getValue());
    }

    /**
     * Packs the columns, honoring their headers
     */
    public void packColumns() {
        Table table = viewer.getTable();

        // Redraw is suspended so the table paints once after all columns are packed, not once per
        // column.
        table.setRedraw(false);
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumn(i).pack();
            // Columns are made movable so the user can reorder them by dragging.
            table.getColumn(i).setMoveable(true);
        }

        table.setRedraw(true);
    }

    @PersistState
    public void save() {
        // Both values are stored as strings under the same keys that the init methods read back.
        part.getPersistedState().put(SHOW_INACTIVE, showInactiveSessionsState.getValue().toString());
        part.getPersistedState().put(REFRESH_INTERVAL, refreshIntervalState.getValue().toString());
    }
    
    @Focus
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    private void setPartName(String partName) {
        part.setLabel(partName);
    }

    /**
     * Sets whether inactive sessions should be shown.
     * 
     * @param show <CODE>true</CODE> to see the inactive sessions.
     */
    public void showInactiveSessions(boolean show) {
        if (show) {
            viewer.removeFilter(inactiveSessionsFilter);
        } else {
            viewer.addFilter(inactiveSessionsFilter);
        }
        viewer.refresh();
    }

    /**
     * Updates the information at the top of the view.
     */
    private void updateConnectionInfo(IConnector cn) {
        // With the connection-color property off, the image is cleared so a color from an earlier
        // connection does not remain.
        if (cn.getProperties().getUseConnectionColor()) {
            connectionImage.setImage(ConnectionColorImageFactory.getConnectionColorImage(cn, false).getImage());
        } else {
            connectionImage.setImage(null);
        }

        connectionImage.getParent().layout();

        connectionLabel.setText(cn.getDisplayName());
        // Italic here also marks a refresh in progress; the job's done handler resets it to the
        // default font.
        connectionLabel.setFont(JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT));
        connectionLabel.getParent().layout();

        setPartName(NLS.bind("Sessions [{0}]", cn.getDisplayName()));
    }

    private void updateRefreshInterval() {
        final long refreshInterval = getRefreshInterval();
        // -1 turns periodic refresh off by cancelling the job; any other value schedules it after
        // that many milliseconds.
        if (refreshInterval == -1) {
            refreshJob.cancel();
        } else {
            refreshJob.schedule(refreshInterval);
        }
    }

}
