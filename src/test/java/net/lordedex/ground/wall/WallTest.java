/*
 * Checks how the MARIA wall builds each chunk on flat ground at height 70. chunk must write only
 * into its own 16 by 16 columns, within WEST_REACH and EAST_REACH of the line, and return how many
 * blocks it wrote. It writes nothing where touches is false or where every column is built. Around
 * one tower, every block that column reports must equal what chunk laid there. craterAt may place
 * craters only in a band east of the line.
 */
package net.lordedex.ground.wall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import org.junit.jupiter.api.Test;

class WallTest {

    /** Flat dry ground, built on where the predicate says. */
    private static Site site(BiPredicate<Integer, Integer> built) {
        return new Site() {
            @Override
            public int floor(int x, int z) {
                return 70;
            }

            @Override
            public int surface(int x, int z) {
                return 70;
            }

            @Override
            public boolean built(int x, int z, int groundY) {
                return built.test(x, z);
            }
        };
    }

    /**
     * Nothing is built on, so no column is skipped.
     */
    private static final Site OPEN = site((x, z) -> false);

    private static final Wall MARIA = new Wall(Kind.MARIA, 0, 3, 4, 14);

    @Test
    void aChunkGetsBlocksInItsOwnColumnsWithinTheReachesOnly() {
        // This is the chunk holding the line's x at z 40; chunk z 2 spans z 32 to 47, so it
        // includes that spot.
        int chunkX = Math.floorDiv(MARIA.line().at(40), 16);
        List<int[]> blocks = new ArrayList<>();
        int written = MARIA.chunk(chunkX, 2, Grounds.FLAT, OPEN, (x, y, z, m) -> blocks.add(new int[] {x, y, z}));
        assertEquals(blocks.size(), written);
        assertTrue(written > 0);
        for (int[] b : blocks) {
            assertEquals(chunkX, b[0] >> 4);
            assertEquals(2, b[2] >> 4);
            // u is how far east of the line, at the block's own z, the block sits.
            int u = b[0] - MARIA.line().at(b[2]);
            assertTrue(u >= -Wall.WEST_REACH && u <= Wall.EAST_REACH);
        }
        // This chunk lies one chunk past setOut + MEANDER + EAST_REACH, where the wall must
        // neither touch nor write.
        int far = Math.floorDiv((int) MARIA.line().setOut() + Line.MEANDER + Wall.EAST_REACH + 1, 16) + 1;
        assertFalse(MARIA.touches(far, 2));
        assertEquals(0, MARIA.chunk(far, 2, Grounds.FLAT, OPEN, (x, y, z, m) -> blocks.add(null)));
    }

    @Test
    void builtColumnsAreSkippedWhole() {
        int chunkX = Math.floorDiv(MARIA.line().at(40), 16);
        List<Integer> us = new ArrayList<>();
        // Everything west of the line counts as built, so only columns with u of 0 or more may get
        // blocks.
        MARIA.chunk(chunkX, 2, Grounds.FLAT, site((x, z) -> x < MARIA.line().at(z)), (x, y, z, m) -> us.add(x - MARIA.line().at(z)));
        assertFalse(us.isEmpty());
        assertTrue(us.stream().allMatch(u -> u >= 0));
        assertEquals(0, MARIA.chunk(chunkX, 2, Grounds.FLAT, site((x, z) -> true), (x, y, z, m) -> us.add(null)));
    }

    @Test
    void eachChunkBuildsTheTowersThatReachIt() {
        var profile = MARIA.profile(Grounds.FLAT);
        Tower tower = MARIA.towersNear(0, 1000, profile, Grounds.FLAT).get(2);
        // column is handed every tower within 300 in z of this one, and each block it returns must
        // match what chunk laid there.
        List<Tower> all = MARIA.towersNear(tower.z() - 300, tower.z() + 300, profile, Grounds.FLAT);
        for (int chunkZ = Math.floorDiv(tower.z() - tower.half(), 16); chunkZ <= Math.floorDiv(tower.z() + tower.half(), 16); chunkZ++) {
            for (int chunkX = Math.floorDiv(tower.x() - tower.half(), 16); chunkX <= Math.floorDiv(tower.x() + tower.half(), 16); chunkX++) {
                Map<List<Integer>, Material> laid = new HashMap<>();
                MARIA.chunk(chunkX, chunkZ, Grounds.FLAT, OPEN, (x, y, z, m) -> laid.put(List.of(x, y, z), m));
                for (int x = chunkX << 4; x < (chunkX << 4) + 16; x++) {
                    for (int z = chunkZ << 4; z < (chunkZ << 4) + 16; z++) {
                        for (var block : MARIA.column(x, z, profile, all, OPEN).entrySet())
                            assertEquals(block.getValue(), laid.get(List.of(x, block.getKey(), z)), "at " + x + ", " + z);
                    }
                }
            }
        }
    }

    @Test
    void cratersFallOnlyInTheirBandEastOfTheBody() {
        int found = 0;
        for (int i = -20; i < 20; i++) {
            for (int j = -20; j < 20; j++) {
                double[] crater = MARIA.craterAt(i, j);
                if (crater == null) continue;
                found++;
                // crater[0] and crater[1] act as x and z. The x offset from the line, taken at the
                // crater's floored z, must fall between CRATER_NEAR and CRATER_FAR.
                double east = crater[0] - MARIA.line().exact((int) Math.floor(crater[1]));
                assertTrue(east >= Wall.CRATER_NEAR && east <= Wall.CRATER_FAR);
                assertTrue(crater[2] >= 3 && crater[2] <= 6);
            }
        }
        assertTrue(found > 0);
    }
}
