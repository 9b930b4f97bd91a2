/*
 * Checks that Heat.Bands.fault gives null for sound bands and a message for each bad one. It also
 * checks Heat.at and mayBeWarm on a single straight front; bands() fixes a belt from 10 to 30 and
 * varies only frontFull, frontGone, beltEdge, coldFrom and wallBand.
 */
package net.lordedex.ground.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HeatTest {

    private static Heat.Bands bands(double frontFull, double frontGone, double beltEdge, double coldFrom, double wallBand) {
        return new Heat.Bands(frontFull, frontGone, List.of(new Heat.Belt(10, 30)), beltEdge, 300, 20, coldFrom, 0,
                List.of(20.0), wallBand);
    }

    @Test
    void faultNamesWhatIsWrong() {
        assertNull(bands(4, 12, 5, 400, 3).fault());
        assertTrue(bands(12, 4, 5, 400, 3).fault().startsWith("a front's heat has to fall"));
        assertTrue(bands(4, 12, 0, 400, 3).fault().startsWith("a belt's edge"));
        assertTrue(bands(4, 12, 10, 400, 3).fault().startsWith("a belt has to be wider"));
        assertTrue(bands(4, 12, 5, 400, -1).fault().startsWith("the Heart's edge"));
        assertTrue(bands(4, 12, 5, 0, 3).fault().startsWith("the war has to leave traces"));
    }

    @Test
    void coldWinsOverBeltsAndTheHeartIsFull() {
        var heat = new Heat(new Front(100, List.of(200), 0, 50, (u, v) -> 0), 100, bands(4, 12, 5, 400, 3));
        // Offsets are from the 100 given to Heat. 0.8 at 14 is 4 / 5, four blocks into the belt
        // that starts at 10 with an edge of 5; 16 is past that edge.
        assertEquals(1, heat.at(100 + 16, 0));
        assertEquals(0.8, heat.at(100 + 14, 0), 1e-9);
        // Offsets 20 and 22.9 give 0 even though the belt runs to 30.
        assertEquals(0, heat.at(100 + 20, 0));
        assertEquals(0, heat.at(100 + 22.9, 0));
        assertEquals(1, heat.at(100 + 330, 0));
        // Heat rises past 300: 0.5 at 310, 1 at 330, and 0 again from coldFrom 400.
        assertEquals(0.5, heat.at(100 + 310, 0));
        assertEquals(0, heat.at(100 + 400, 0));
        assertEquals(0, heat.at(99, 0));
    }

    @Test
    void mayBeWarmIsTrueWhereverSomeGroundIsWarm() {
        var heat = new Heat(new Front(100, List.of(150), 8, 40, (u, v) -> Math.sin(5 * u + 2 * v)), 100,
                bands(4, 12, 5, 290, 3));
        for (int from = -100; from < 500; from += 5) {
            boolean warm = false;
            for (int x = from; x <= from + 20 && !warm; x++)
                for (int z = -300; z < 300 && !warm; z += 3) warm = heat.at(x, z) > 0;
            // Only one direction is checked: where a sample finds warmth, mayBeWarm must agree,
            // but it may also say yes over cold ground.
            if (warm) assertTrue(heat.mayBeWarm(from, from + 20), "from " + from);
        }
        assertFalse(heat.mayBeWarm(-100, 99));
        assertFalse(heat.mayBeWarm(390, 420));
    }
}
