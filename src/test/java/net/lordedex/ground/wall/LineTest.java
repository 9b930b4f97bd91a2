/*
 * Samples a Line made from (-40, 11) at every z from -5000 to 4999. exact must stay within MEANDER
 * of setOut, at must move at most one block from each z to the next, and at must change somewhere,
 * so the line is not constant.
 */
package net.lordedex.ground.wall;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LineTest {

    @Test
    void theLineStaysWithinItsMeanderAndMovesSmoothly() {
        var line = new Line(-40, 11);
        boolean moves = false;
        for (int z = -5000; z < 5000; z++) {
            assertTrue(Math.abs(line.exact(z) - line.setOut()) <= Line.MEANDER);
            assertTrue(Math.abs(line.at(z + 1) - line.at(z)) <= 1, "a jump at z " + z);
            moves |= line.at(z) != line.at(0);
        }
        assertTrue(moves);
    }
}
