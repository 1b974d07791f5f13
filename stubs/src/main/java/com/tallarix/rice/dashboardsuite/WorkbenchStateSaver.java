/* Stand-in for the host product's WorkbenchStateSaver: saves the registered saveables shortly after a change. */
package com.tallarix.rice.dashboardsuite;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WorkbenchStateSaver implements IWorkbenchStateSaver {
    private static final long SAVE_DELAY_MILLIS = 500;
    private static final WorkbenchStateSaver SINGLETON = new WorkbenchStateSaver();

    private final Set<ISaveable> saveables = new CopyOnWriteArraySet<ISaveable>();
    private final AtomicBoolean saveScheduled = new AtomicBoolean();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Workbench State Saver");
        thread.setDaemon(true);
        return thread;
    });

    public static IWorkbenchStateSaver getSingleton() {
        return SINGLETON;
    }

    public void addSavable(ISaveable saveable) {
        saveables.add(saveable);
    }

    public void removeSavable(ISaveable saveable) {
        saveables.remove(saveable);
    }

    /** Schedules one save; marks made before it runs share it. */
    public void markSaveNeeded() {
        if (saveScheduled.compareAndSet(false, true))
            executor.schedule(this::saveAll, SAVE_DELAY_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void saveAll() {
        saveScheduled.set(false);
        for (ISaveable saveable : saveables)
            saveable.save();
    }
}
