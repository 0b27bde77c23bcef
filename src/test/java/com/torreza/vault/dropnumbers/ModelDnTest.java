/*
 * Checks that a block added at column 2 of a cleared 5x7 field leaves the game running on an empty
 * field, but ends it when cell (2, 1) already holds 128. The block must still be placed at (2, 0).
 */
package com.torreza.vault.dropnumbers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelDnTest {

    @Test
    public void newBlockOverADifferentValueEndsTheGame() {
        ModelDn model = ModelDn.getInstance();
        model.createField(FieldDnType.Field5x7);
        model.startGame();
        // The field is cleared after startGame, so each check starts from an empty field whatever
        // starting the game put there.
        model.clearField();
        model.addTopTile(2);
        assertFalse(model.isGameOver());

        model.clearField();
        model.setFieldTileValue(2, 1, 128);
        model.addTopTile(2);
        assertTrue(model.isGameOver());
        // The game ending must not drop the new block: the top cell still holds a positive value.
        assertTrue(model.getFieldTileValue(2, 0) > 0);
    }
}
