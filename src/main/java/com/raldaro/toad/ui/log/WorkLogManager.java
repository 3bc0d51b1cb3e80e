package com.raldaro.toad.ui.log;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Records the statements that the program runs on a database, on the console.
 */
public final class WorkLogManager {
    private static final WorkLogManager INSTANCE = new WorkLogManager();

    public static WorkLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the name of the job that runs now, else of the thread
     */
    public String getCurrentSource() {
        Job job = Job.getJobManager().currentJob();
        return (job != null) ? job.getName() : Thread.currentThread().getName();
    }

    public void log(String source, String statement) {
        System.out.println("work log [" + source + "]: " + statement);
    }

    private WorkLogManager() {
    }
}
