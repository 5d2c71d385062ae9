package com.dorsario.lock.community.town.ar.SampleApplication;

import com.vuforia.State;

/**
 * Callbacks for a component that runs Vuforia AR.
 */
public interface ArLifecycleControl
{
    /**
     * Called once Vuforia initialization finishes; the exception argument reports a failed start.
     */
    void onInitArDone(SampleApplicationException e);

    // To be called to initialize the trackers
    boolean initTrackers();

    // To be called to load the trackers' data
    boolean loadTrackersData();

    // To be called to start tracking with the initialized trackers and their
    // loaded data
    boolean startTrackers();

    // To be called to stop the trackers
    boolean stopTrackers();

    // To be called to destroy the trackers' data
    boolean unloadTrackersData();

    // To be called to deinitialize the trackers
    boolean deinitTrackers();

    void onOrientationChanged(int orientation);

    /**
     * Called for each Vuforia frame update with the current tracking state.
     */
    void onVuforiaUpdate(State state);
}
