/*
 * Stand-in for the Vuforia AR SDK's State (com.vuforia), which no registry serves: the tracking
 * state of one camera frame. Nothing in the tree runs Vuforia; the type only names the frame
 * handed to ArLifecycleControl.onVuforiaUpdate.
 */
package com.vuforia;

public class State {
}
