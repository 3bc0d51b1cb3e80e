/*
 * Enables and runs the kill of the sessions selected in a sessions part. canExecute rebuilds the
 * set of eligible sessions and remembers the part, and execute relies on that state. It schedules
 * a KillSessionsJob over the set and refreshes the part's table when the job finishes.
 */
package toad.ui.sessionbrowser.handlers;

import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.ui.e4.services.E4Services;
import com.raldaro.toad.ui.sessionbrowser.SessionsPart;
import com.raldaro.toad.ui.sessionbrowser.jobs.KillSessionsJob;
import com.raldaro.toad.util.functions.InstanceOfConditionResolver;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.IStructuredSelection;

public class KillHandler {

	private final Collection<AbstractSession> selection = new HashSet<AbstractSession>();
	private SessionsPart sessionsPart = null;

	@CanExecute
	public boolean canExecute(MPart part, ESelectionService selectionService) {
		// Both fields are reset first, so a selection or part from an earlier check does not carry
		// over.
		selection.clear();
		sessionsPart = null;
		AtomicBoolean canExecute = new AtomicBoolean(false);
		IStructuredSelection sel = (IStructuredSelection) selectionService
				.getSelection(part.getElementId());
		if (sel == null) {
			return false;
		}
		// Entries that are not sessions are dropped, and only sessions with killing enabled are
		// kept; three selected sessions with one enabled leave one.
		Stream<AbstractSession> stream = sel.toList().stream()
				.filter(i -> i instanceof AbstractSession)
				.map(t -> (AbstractSession) t);
		stream.filter(AbstractSession::isKillEnabled).forEach(selection::add);

		// The flag is an AtomicBoolean because the lambda cannot assign a local; it turns true
		// only when the active part is a SessionsPart that has input.
		InstanceOfConditionResolver.of(part.getObject(),
				SessionsPart.class).isInstanceOf(p -> {
			canExecute.set(p.getInput() != null);
			sessionsPart = p;
		});
		if (canExecute.get() && !selection.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	@Execute
	public void execute() {
		// The job is given the selection field that canExecute filled.
		KillSessionsJob killSessionsJob = new KillSessionsJob(selection);
		killSessionsJob.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				// refresh table
				E4Services.getUISynchronize().asyncExec(
						() -> sessionsPart.doRefresh());
			}
		});
		killSessionsJob.schedule();
	}

}
