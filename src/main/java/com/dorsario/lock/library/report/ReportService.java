/*
 * Handles report intents one at a time on IntentService's worker thread. ACTION_REPORT stores and
 * uploads the attached record. ACTION_RESUME_REPORT creates a fresh adapter for every registered
 * factory and runs uploadIfDue for it.
 */
package com.dorsario.lock.library.report;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import java.util.Map;

public class ReportService extends IntentService {
    public ReportService() {
        super("ReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ReportManager<Parcelable> manager = ReportManager.getInstance(this);
        if (ACTION_REPORT.equals(intent.getAction())) {
            manager.addAndUpload(intent.<Parcelable>getParcelableExtra(EXTRA_DATA));
        }

        if (ACTION_RESUME_REPORT.equals(intent.getAction())) {
            // Reads the manager's map directly, so only factories registered in this process are
            // visited.
            for (Map.Entry<Class<?>, ReportAdapterFactory<Parcelable>> entry : manager.adapterFactories.entrySet()) {
                ReportAdapterFactory<Parcelable> factory = entry.getValue();
                ReportAdapter<Parcelable> adapter = factory.createAdapter();
                manager.uploadIfDue(entry.getKey(), adapter);
            }
        }
    }

    /**
     * These values must match the constants in ReportManager that build the intents.
     */
    private static final String EXTRA_DATA = "extra.data";
    private static final String ACTION_REPORT = "com.dorsario.lock.library.action.REPORT";

    private static final String ACTION_RESUME_REPORT = "com.dorsario.lock.library.action.RESUME_REPORT";
}
