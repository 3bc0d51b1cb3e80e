/*
 * Cancels the running query of each given session in a background job, one progress step per
 * session, and posts a status message after each success. The loop stops early once the user
 * cancels the monitor, and the returned status reflects that.
 */
package com.raldaro.toad.ui.sessionbrowser.jobs;

import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.services.StatusMessageEvent;
import com.raldaro.toad.services.StatusMessageEventType;
import com.raldaro.toad.services.StatusMessageService;
import com.raldaro.toad.ui.log.WorkLogManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

public class CancelQueriesJob extends Job {

	private final Collection<AbstractSession> sessions;

	public CancelQueriesJob(Collection<AbstractSession> sessions) {
		super("Canceling queries...");
		this.sessions = sessions;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// One work unit per session, matching the worked(1) call made for every processed session.
		monitor.beginTask("Query", sessions.size());
		Iterator<AbstractSession> it = sessions.iterator();
		Set<String> canceled = new HashSet<String>();
		// Sessions not yet reached when the monitor is canceled are skipped.
		while (it.hasNext() && !monitor.isCanceled()) {
			AbstractSession session = it.next();
			monitor.subTask(session.getID().toString());
			if (session.cancelQuery(WorkLogManager.getInstance()
					.getCurrentSource())) {
				// The set keeps growing, so each message lists every ID canceled so far; after the
				// second success it shows both IDs.
				canceled.add(session.getID().toString());
				StatusMessageService.getInstance().showMessage(
						new StatusMessageEvent(StatusMessageEventType.OK, NLS
								.bind("Queries {0} canceled", canceled)));
			}
			monitor.worked(1);
		}
		// Canceling after the last session still yields CANCEL_STATUS.
		return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
	}

}
