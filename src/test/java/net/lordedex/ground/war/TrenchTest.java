/*
 * Checks Trench with one Front of two lines on flat ground at 70. For each chunk, chunk must lay
 * the same blocks as layAll, and only where touches holds. Communication trenches must be dug in
 * pairs of adjacent z rows between spruce planks. A wet column must leave it and its four
 * neighbours untouched, and Shape.fault must name each bad setting.
 */
package net.lordedex.ground.war;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiPredicate;

import org.junit.jupiter.api.Test;

import net.lordedex.ground.wall.Grounds;

class TrenchTest {

    private static Trench.Site site(BiPredicate<Integer, Integer> wet) {
        return new Trench.Site() {
            @Override
            public int floor(int x, int z) {
                return 70;
            }

            @Override
            public boolean wet(int x, int z) {
                return wet.test(x, z);
            }

            @Override
            public boolean built(int x, int z, int y) {
                return false;
            }
        };
    }

    private static final Trench.Shape SHAPE = new Trench.Shape(2, 3, 16, 1.5, 24, 10, 8, 12);

    private static final Trench TRENCH = new Trench(List.of(
            new Front(0, List.of(20, 90), 6, 60, (u, v) -> Math.sin(4 * u + 3 * v))), SHAPE, 5, 9);

    private static Map<List<Integer>, Trench.Block> blocks(boolean all, int chunkX, int chunkZ, Trench.Site site) {
        // Lists are not Comparable, so keys are ordered by their text; distinct coordinate lists
        // always print differently, so no two keys merge.
        Map<List<Integer>, Trench.Block> blocks = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        Trench.Sink sink = (x, y, z, block) -> blocks.put(List.of(x, y, z), block);
        int written = all ? TRENCH.layAll(chunkX, chunkZ, Grounds.FLAT, site, sink) : TRENCH.chunk(chunkX, chunkZ, Grounds.FLAT, site, sink);
        // A block laid twice at one spot would leave the map smaller than the count, so this also
        // requires each spot to be laid only once.
        assertEquals(blocks.size(), written);
        return blocks;
    }

    @Test
    void chunkLaysWhatLayAllLays() {
        int laid = 0;
        for (int chunkX = -3; chunkX < 9; chunkX++) {
            for (int chunkZ = -2; chunkZ < 2; chunkZ++) {
                var chunk = blocks(false, chunkX, chunkZ, site((x, z) -> false));
                assertEquals(blocks(true, chunkX, chunkZ, site((x, z) -> false)), chunk);
                if (!chunk.isEmpty()) assertTrue(TRENCH.touches(chunkX, chunkZ));
                laid += chunk.size();
            }
        }
        // Over the 48 chunks swept, more than 1000 blocks must be laid, so the sweep really
        // crosses the trenches.
        assertTrue(laid > 1000);
        assertTrue(!TRENCH.touches(20, 0) && !TRENCH.touches(-4, 0));
    }

    @Test
    void communicationTrenchesRunBackTwoRowsWideBetweenPlankWalls() {
        List<Integer> dug = new ArrayList<>();
        for (int chunkZ = 0; chunkZ < 8; chunkZ++) {
            var blocks = blocks(false, 0, chunkZ, site((x, z) -> false));
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                // six blocks west of the set-out, past the zigzag, the floor and the rear face
                Trench.Block block = blocks.get(List.of(20 - 6 - 6, 69, z));
                // At y 69, one below the floor of 70, AIR means dug; anything else found there
                // must be planks.
                if (block == Trench.Block.AIR) dug.add(z);
                else if (block != null) assertEquals(Trench.Block.SPRUCE_PLANKS, block);
            }
        }
        assertTrue(dug.size() >= 2);
        // Dug z values must come as z, z + 1 pairs: 5, 6, 40, 41 passes, but a lone 7 does not.
        for (int i = 0; i < dug.size(); i += 2) assertEquals(dug.get(i) + 1, dug.get(i + 1));
    }

    @Test
    void nothingIsDugOnOrBesideWater() {
        var dry = blocks(false, 1, 0, site((x, z) -> false));
        // a dug column inside the chunk, away from its edges
        List<Integer> hole = dry.keySet().stream().filter(at -> at.get(1) == 69 && dry.get(at) == Trench.Block.AIR
                && at.get(0) > 16 && at.get(0) < 31 && at.get(2) > 0 && at.get(2) < 15).findFirst().orElseThrow();
        // The chosen column is kept off the chunk's border so its four neighbours lie in the same
        // chunk.
        int wetX = hole.get(0), wetZ = hole.get(2);
        var wet = blocks(false, 1, 0, site((x, z) -> x == wetX && z == wetZ));
        for (int[] step : new int[][] {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}})
            for (int y = 60; y < 75; y++) assertEquals(null, wet.get(List.of(wetX + step[0], y, wetZ + step[1])));
        assertTrue(wet.size() < dry.size());
    }

    @Test
    void faultNamesWhatIsWrong() {
        assertTrue(new Trench.Shape(0.5, 3, 16, 1.5, 24, 10, 8, 12).fault().startsWith("a trench needs a half width"));
        // Each case changes one setting from SHAPE: half width 0.5, fifth argument 7, seventh
        // argument 5, or eighth argument 7.
        assertTrue(new Trench.Shape(2, 3, 16, 1.5, 7, 10, 8, 12).fault().startsWith("communication trenches need"));
        assertTrue(new Trench.Shape(2, 3, 16, 1.5, 24, 10, 5, 12).fault().startsWith("the wire belt"));
        assertTrue(new Trench.Shape(2, 3, 16, 1.5, 24, 10, 8, 7).fault().startsWith("the wire belt"));
    }
}
