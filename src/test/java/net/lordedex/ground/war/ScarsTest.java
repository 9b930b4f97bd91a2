/*
 * Checks Scars over HEAT, which is warm from x 0 to 400. It covers the profile curve at set points
 * and reachOf for round and stretched holes. Columns along chunk borders must get the same cut
 * from either chunk's hole list, cold ground must never be cut, and Shape.fault must name bad
 * settings.
 */
package net.lordedex.ground.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ScarsTest {

    private static final Scars.Shape SHAPE = new Scars.Shape(20, 0.9, 0.8, 3, 7, 2, 4, 0.6, 1.0, 0.5, 0.2, 2, 16);

    // full heat from x 0 to x 400, none elsewhere
    private static final Heat HEAT = new Heat(new Front(0, List.of(200), 0, 50, (u, v) -> 0), 0,
            new Heat.Bands(200, 201, List.of(), 1, Double.POSITIVE_INFINITY, 100, 400, 0, List.of(), 0));

    private static final Scars SCARS = new Scars(HEAT, SHAPE, 17, 3);

    @Test
    void theProfileRunsThroughItsPoints() {
        assertEquals(-1.0, Scars.profile(0.0));
        assertEquals(-0.95625, Scars.profile(0.25), 1e-12);
        assertEquals(-0.8, Scars.profile(0.5), 1e-12);
        assertEquals(0.2, Scars.profile(1.0), 1e-12);
        assertEquals(0.0, Scars.profile(Scars.END), 1e-12);
        assertEquals(0.0, Scars.profile(5.0));
        // Values either side of 0.85 differ by at most 1e-6, so the curve has no jump there.
        assertEquals(Scars.profile(0.85 - 1e-9), Scars.profile(0.85 + 1e-9), 1e-6);
    }

    @Test
    void reachIsOneOnTheEdgeOfARoundHole() {
        var hole = new Scars.Hole(10, 10, 4, 2, 0, 1, 0, 0, 0, 0);
        // With 4 as the third argument, a point 4 east of the centre gives 1, and a point 2 off in
        // z gives 2 / 4 = 0.5.
        assertEquals(1.0, Scars.reachOf(hole, 14, 10), 1e-12);
        assertEquals(0.5, Scars.reachOf(hole, 10, 8), 1e-12);
        var stretched = new Scars.Hole(10, 10, 4, 2, 0, 1.44, 0, 0, 0, 0);
        // 1.44 is 1.2 squared, so the edge along x moves out from 4 to 4 * 1.2 = 4.8.
        assertEquals(1.0, Scars.reachOf(stretched, 10 + 4 * 1.2, 10), 1e-12);
    }

    @Test
    void neighbouringChunksAgreeOnEveryColumnAndFloorsStayInTheirDepth() {
        int floors = 0;
        for (int chunkZ = -3; chunkZ < 3; chunkZ++) {
            for (int chunkX = 2; chunkX < 8; chunkX++) {
                List<Scars.Hole> west = SCARS.holes(chunkX, chunkZ), east = SCARS.holes(chunkX + 1, chunkZ);
                List<Scars.Hole> south = SCARS.holes(chunkX, chunkZ + 1);
                for (int i = 0; i < 16; i++) {
                    // x is the last column of the west chunk and x + 1 the first of the east one.
                    // Both must get the same cut from either hole list, and likewise across the z
                    // border.
                    int x = chunkX * 16 + 15, z = chunkZ * 16 + i;
                    assertEquals(SCARS.cut(x, z, west), SCARS.cut(x, z, east));
                    assertEquals(SCARS.cut(x + 1, z, west), SCARS.cut(x + 1, z, east));
                    int sx = chunkX * 16 + i, sz = chunkZ * 16 + 15;
                    assertEquals(SCARS.cut(sx, sz, west), SCARS.cut(sx, sz, south));
                    assertEquals(SCARS.cut(sx, sz + 1, west), SCARS.cut(sx, sz + 1, south));
                    var cut = SCARS.cut(x, z, west);
                    if (cut.role() == Scars.Role.FLOOR) {
                        floors++;
                        assertTrue(cut.lift() <= -1 && cut.lift() >= -4);
                    }
                }
            }
        }
        assertTrue(floors > 0);
    }

    @Test
    void coldGroundIsNeverScarred() {
        assertTrue(SCARS.mayScar(10, 0));
        assertFalse(SCARS.mayScar(-10, 0));
        assertFalse(SCARS.mayScar(40, 0));
        // x >> 4 picks each column's own chunk. All of x -200 to -51 lie west of the heat, so cut
        // must be NONE.
        for (int x = -200; x < -50; x++) assertEquals(Scars.Cut.NONE, SCARS.cut(x, 5, SCARS.holes(x >> 4, 0)));
    }

    @Test
    void faultNamesWhatIsWrong() {
        // Changing the first argument from 20 to 3, swapping 3 and 7, or setting the last argument
        // to 0 each gives its own message.
        assertTrue(new Scars.Shape(3, 0.5, 0.5, 3, 7, 2, 4, 0.6, 1.0, 0.5, 0.2, 2, 16).fault().startsWith("a shell grid"));
        assertTrue(new Scars.Shape(20, 0.5, 0.5, 7, 3, 2, 4, 0.6, 1.0, 0.5, 0.2, 2, 16).fault().startsWith("a shell hole"));
        assertTrue(new Scars.Shape(20, 0.5, 0.5, 3, 7, 2, 4, 0.6, 1.0, 0.5, 0.2, 2, 0).fault().startsWith("a warp"));
    }
}
