package net.lordedex.ground.wall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WallTest {

    private static final Ground FLAT = new Ground() {
        @Override
        public int floor(int x, int z) {
            return 70;
        }

        @Override
        public int surface(int x, int z) {
            return 70;
        }
    };

    /** Flat dry ground, built on west of {@code builtWestOf}. */
    private static Site site(int builtWestOf) {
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
                return x < builtWestOf;
            }
        };
    }

    private static final Wall MARIA = new Wall(Kind.MARIA, 0, 3, 4, 14);

    @Test
    void aChunkGetsBlocksInItsOwnColumnsWithinTheReachesOnly() {
        int chunkX = Math.floorDiv(MARIA.line().at(40), 16);
        List<int[]> blocks = new ArrayList<>();
        int written = MARIA.chunk(chunkX, 2, FLAT, site(Integer.MIN_VALUE), (x, y, z, m) -> blocks.add(new int[] {x, y, z}));
        assertEquals(blocks.size(), written);
        assertTrue(written > 0);
        for (int[] b : blocks) {
            assertEquals(chunkX, b[0] >> 4);
            assertEquals(2, b[2] >> 4);
            int u = b[0] - MARIA.line().at(b[2]);
            assertTrue(u >= -Wall.WEST_REACH && u <= Wall.EAST_REACH);
        }
        int far = Math.floorDiv((int) MARIA.line().setOut() + Line.MEANDER + Wall.EAST_REACH + 1, 16) + 1;
        assertFalse(MARIA.touches(far, 2));
        assertEquals(0, MARIA.chunk(far, 2, FLAT, site(Integer.MIN_VALUE), (x, y, z, m) -> blocks.add(null)));
    }

    @Test
    void builtColumnsAreSkippedWhole() {
        int chunkX = Math.floorDiv(MARIA.line().at(40), 16);
        int cut = (chunkX << 4) + 8;
        List<Integer> xs = new ArrayList<>();
        MARIA.chunk(chunkX, 2, FLAT, site(cut), (x, y, z, m) -> xs.add(x));
        assertFalse(xs.isEmpty());
        assertTrue(xs.stream().allMatch(x -> x >= cut));
    }

    @Test
    void eachChunkSeesEveryTowerThatReachesIt() {
        var profile = MARIA.profile(FLAT);
        Tower tower = MARIA.towersNear(0, 1000, profile, FLAT).get(2);
        int z0 = Math.floorDiv(tower.z(), 16) << 4;
        List<Tower> all = MARIA.towersNear(z0 - 300, z0 + 300, profile, FLAT);
        List<Tower> north = MARIA.towersNear(z0 - 16 - 32, z0 - 16 + 47, profile, FLAT);
        List<Tower> south = MARIA.towersNear(z0 - 32, z0 + 47, profile, FLAT);
        for (int z = z0 - 16; z < z0 + 16; z++) {
            for (int x = tower.x() - Wall.BODY_REACH; x <= tower.x() + Wall.BODY_REACH; x++) {
                assertEquals(MARIA.column(x, z, profile, all, site(Integer.MIN_VALUE)),
                        MARIA.column(x, z, profile, z < z0 ? north : south, site(Integer.MIN_VALUE)), "at " + x + ", " + z);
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
                double east = crater[0] - MARIA.line().exact((int) Math.floor(crater[1]));
                assertTrue(east >= Wall.CRATER_NEAR && east <= Wall.CRATER_FAR);
                assertTrue(crater[2] >= 3 && crater[2] <= 6);
            }
        }
        assertTrue(found > 0);
    }
}
