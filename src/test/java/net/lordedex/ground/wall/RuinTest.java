/*
 * Sweeps a Ruin made from Kind.ROSE and 21 across hundreds of segments, block by block along z.
 * Loss at 12 must stay within 0 to 15 and be 0 in INTACT segments. Each breach must fit inside its
 * own segment, and only breaches may be barricaded. At least one intact segment and one breach
 * must turn up.
 */
package net.lordedex.ground.wall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RuinTest {

    @Test
    void lossStaysInItsBoundsAndAnIntactSegmentKeepsItsHeight() {
        var ruin = new Ruin(Kind.ROSE, 21);
        int intact = 0;
        for (int segment = -200; segment < 200; segment++) {
            // Segment s holds z from s * SEGMENT up to, but not including, (s + 1) * SEGMENT.
            for (int z = segment * Ruin.SEGMENT; z < (segment + 1) * Ruin.SEGMENT; z++) {
                int loss = ruin.loss(z, 12);
                assertTrue(loss >= 0 && loss <= 15);
                if (ruin.state(segment) == Ruin.State.INTACT) assertEquals(0, loss);
            }
            if (ruin.state(segment) == Ruin.State.INTACT) intact++;
        }
        assertTrue(intact > 0);
    }

    @Test
    void aBreachLiesWithinItsSegmentOpenToTheGroundAndOnlyBreachesAreBarricaded() {
        var ruin = new Ruin(Kind.ROSE, 21);
        int breaches = 0;
        for (int segment = -300; segment < 300; segment++) {
            if (ruin.barricaded(segment)) assertEquals(Ruin.State.BREACH, ruin.state(segment));
            if (ruin.state(segment) != Ruin.State.BREACH) continue;
            breaches++;
            double half = ruin.breachWidth(segment) / 2.0, middle = ruin.breachMiddle(segment);
            assertTrue(middle - half >= segment * Ruin.SEGMENT && middle + half <= (segment + 1) * Ruin.SEGMENT);
            // eight blocks from either border no neighbour can soften the opening: 2 * 8 is more than 12 + 3
            int z = (int) Math.floor(middle);
            if (z - segment * Ruin.SEGMENT >= 8 && (segment + 1) * Ruin.SEGMENT - 1 - z >= 8) assertEquals(15, ruin.loss(z, 12));
        }
        assertTrue(breaches > 0);
        // segmentOf rounds toward negative infinity, so z -1 lies in segment -1, not 0.
        assertEquals(-1, Ruin.segmentOf(-1));
    }
}
