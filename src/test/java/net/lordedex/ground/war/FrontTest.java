/*
 * Checks Front against a brute-force nearest-line search. At each sampled point, distance (capped
 * at its last argument) and signed must match the nearest line's centre. It also pins zigzag at
 * chosen points and checks that bad constructor arguments throw.
 */
package net.lordedex.ground.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class FrontTest {

    private static final Front FRONT = new Front(100, List.of(70, 0, 30), 10, 50, (u, v) -> 1.5 * Math.sin(3 * u + v));

    @Test
    void distanceAndSignedAgreeWithTheNearestLineEverywhere() {
        assertEquals(100, FRONT.setOut(0));
        assertEquals(170, FRONT.setOut(2));
        for (int z = -200; z < 200; z += 7) {
            for (double x = 40; x < 240; x += 0.75) {
                double nearest = Double.POSITIVE_INFINITY;
                double signed = 0;
                for (int k = 0; k < FRONT.lines(); k++) {
                    double d = x - FRONT.centre(k, z);
                    // Each centre stays within 10, the third constructor argument, of its set-out.
                    assertEquals(true, Math.abs(FRONT.centre(k, z) - FRONT.setOut(k)) <= 10);
                    if (Math.abs(d) < nearest) {
                        nearest = Math.abs(d);
                        signed = d;
                    }
                }
                assertEquals(Math.min(nearest, 25), FRONT.distance(x, z, 25), 1e-9);
                assertEquals(signed, FRONT.signed(x, z), 1e-9);
            }
        }
    }

    @Test
    void zigzagPeaksAtWholePeriodsAndDipsHalfwayAlsoBelowZero() {
        assertEquals(2, Front.zigzag(0, 8, 2, 0));
        assertEquals(-2, Front.zigzag(4, 8, 2, 0));
        assertEquals(0, Front.zigzag(-2, 8, 2, 0));
        // -12 is a whole period below 4, so it dips to -2. A shift of 3 moves the peak from 8 to
        // 5.
        assertEquals(-2, Front.zigzag(-12, 8, 2, 0));
        assertEquals(2, Front.zigzag(5, 8, 2, 3));
    }

    @Test
    void aFrontNeedsAWavelengthAnAmplitudeAndANoise() {
        assertThrows(IllegalArgumentException.class, () -> new Front(0, List.of(0), Double.NaN, 50, (u, v) -> 0));
        assertThrows(IllegalArgumentException.class, () -> new Front(0, List.of(0), 1, 0, (u, v) -> 0));
        assertThrows(IllegalArgumentException.class, () -> new Front(0, List.of(0), 1, 50, null));
    }
}
