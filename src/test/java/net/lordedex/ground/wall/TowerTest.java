/*
 * Builds towers with 3 as the third argument and checks, for a square and a round outline, which
 * points they cover, which lie on the shell and which count as corners. It then checks what height
 * standing gives for the SPLIT, ROOFLESS and STUMP states.
 */
package net.lordedex.ground.wall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TowerTest {

    @Test
    void outlinesShellsAndCorners() {
        var square = new Tower(0, 0, 3, false, Tower.Build.STONE, 70, 90, Tower.State.WHOLE, 74);
        assertTrue(square.covers(3, -3) && square.shell(3, -3) && square.corner(3, -3));
        assertTrue(square.covers(1, 1) && !square.shell(1, 1));
        assertFalse(square.covers(4, 0));
        var round = new Tower(0, 0, 3, true, Tower.Build.STONE, 70, 90, Tower.State.WHOLE, 74);
        assertTrue(round.covers(3, 1) && round.shell(3, 1) && !round.corner(3, 1));
        // The round outline leaves out (3, 2) yet keeps (3, 1) on its shell without making it a
        // corner.
        assertFalse(round.covers(3, 2));
        assertTrue(round.covers(2, 2) && !round.shell(1, 1));
    }

    @Test
    void whatStillStands() {
        var split = new Tower(10, 0, 3, false, Tower.Build.STONE, 70, 90, Tower.State.SPLIT, 74);
        assertEquals(90, split.standing(10));
        assertEquals(74, split.standing(11));
        assertEquals(90, new Tower(10, 0, 3, false, Tower.Build.STONE, 70, 90, Tower.State.ROOFLESS, 74).standing(13));
        assertEquals(74, new Tower(10, 0, 3, false, Tower.Build.STONE, 70, 90, Tower.State.STUMP, 74).standing(7));
    }
}
