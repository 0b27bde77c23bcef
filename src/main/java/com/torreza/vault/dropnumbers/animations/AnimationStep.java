/*
 * Base for animation stages: start sets a stage running on the activity, and stepDone chains into
 * the next stage.
 */
package com.torreza.vault.dropnumbers.animations;

import com.torreza.vault.dropnumbers.DropNumberActivity;

public abstract class AnimationStep {

    public static final float BLOCK_MOVING_DOWN_STEPS = 80;
    public static final float BLOCK_MERGING_MOVING_STEPS = 10;
    public static final float BLOCK_FALL_MOVING_STEPS = 2;

    public abstract void start(DropNumberActivity activityDn);
    public abstract void stepDone(DropNumberActivity activityDn);

}
