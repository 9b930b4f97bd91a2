/*
 * Checks Noise's helpers: between's inclusive integer range, smooth's agreement with its cell
 * values and its continuity across zero, and hash's dependence on argument order.
 */
package net.lordedex.ground.wall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class NoiseTest {

    @Test
    void betweenTakesBothEndsAndNothingOutside() {
        var seen = new TreeSet<Integer>();
        // 2000 draws with seed 99 must cover all nine values from 4 to 12 inclusive.
        for (int i = 0; i < 2000; i++) seen.add(Noise.between(4, 12, 99, i));
        assertEquals(9, seen.size());
        assertEquals(4, seen.first());
        assertEquals(12, seen.last());
    }

    @Test
    void smoothPassesThroughItsCellValuesAndJoinsAcrossZero() {
        // At a whole coordinate, smooth equals unit for that cell scaled by 2 and shifted down by
        // 1.
        assertEquals(Noise.unit(3, -1) * 2 - 1, Noise.smooth(3, -1.0), 1e-12);
        // Just under zero, smooth reaches cell 0's value, so the cells join there without a jump.
        assertEquals(Noise.unit(3, 0) * 2 - 1, Noise.smooth(3, -1e-12), 1e-9);
        assertEquals(Noise.smooth(3, 2.0, -1.0), Noise.unit(3, 2, -1) * 2 - 1, 1e-12);
        assertNotEquals(Noise.hash(1, 2, 3), Noise.hash(1, 3, 2));
    }
}
