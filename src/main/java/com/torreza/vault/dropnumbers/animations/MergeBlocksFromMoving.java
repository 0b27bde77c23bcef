/*
 * Variant of MergeBlocks whose follow-up steps stay on the FromMoving classes and whose settled
 * end calls startFallingBlock after adding the top tile.
 */
package com.torreza.vault.dropnumbers.animations;

import com.torreza.vault.dropnumbers.DropNumberActivity;
import com.torreza.vault.dropnumbers.ModelDn;

public class MergeBlocksFromMoving extends MergeBlocks {

    public MergeBlocksFromMoving() {
        super();
    }

    @Override
    public void stepDone(DropNumberActivity activityDn) {
        if(stepProcessingDone(activityDn, true)) return;

        activityDn.setAnimationStep(null);
        activityDn.setDropBlockActionDone(true);
        ModelDn model = activityDn.getModelDn();
        model.addTopTile(model.getMovingTileX());
        activityDn.startFallingBlock();
    }
}
