/*
 * Checks the war_front and war_heat density functions, decoding each from JSON with
 * DensityFunction.DIRECT_CODEC and sampling it at single points. wired binds the decoded
 * function's named noise through a RandomState of Game.SEED. Comparing it with an unwired decode
 * shows the front only moves once that noise is bound. Expected values are distances measured from
 * block centres, so block x 8 is taken at 8.5.
 */
package net.lordedex.ground;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.RandomState;

class DensityFunctionsTest {

    /**
     * Every sample uses y 64, and the values checked here vary only with x and z.
     */
    private static double at(DensityFunction function, int x, int z) {
        return function.compute(new DensityFunction.SinglePointContext(x, 64, z));
    }

    private static DensityFunction wired(String json) {
        return new RandomState(Game.SEED).wire(Game.decode(DensityFunction.DIRECT_CODEC, json));
    }

    @Test
    void warFrontIsTheDistanceToTheNearestLineCapped() {
        var straight = wired("""
                {"type": "polis_ground:war_front", "noise": "polis_ground:front", "base": 0, "depths": [40, 8],
                 "amplitude": 0, "wavelength": 100, "cap": 12}""");
        // Depths 40 and 8 with amplitude 0 give two straight lines at those x. Block 8's centre,
        // 8.5, lies 0.5 from the line at 8.
        assertEquals(0.5, at(straight, 8, 0));
        // x 30.5 lies 9.5 from the line at 40 and 22.5 from the line at 8, so the nearer line
        // wins.
        assertEquals(9.5, at(straight, 30, 0));
        // x 20.5 lies 12.5 from one line and 19.5 from the other, both past the cap of 12.
        assertEquals(12.0, at(straight, 20, 0));
        assertEquals(12.0, at(straight, -50, 0));
    }

    @Test
    void warFrontWandersOnlyOnceItsNoiseIsWired() {
        String json = """
                {"type": "polis_ground:war_front", "noise": "polis_ground:front", "base": 0, "depths": [8],
                 "amplitude": 6, "wavelength": 50, "cap": 64}""";
        DensityFunction unwired = Game.decode(DensityFunction.DIRECT_CODEC, json);
        DensityFunction wired = wired(json);
        double first = at(wired, 8, 0);
        boolean wanders = false;
        for (int z = 0; z < 400; z += 10) {
            assertEquals(0.5, at(unwired, 8, z));
            // An amplitude of 6 shifts the line by at most 6, so block 8's centre stays within 6 +
            // 0.5.
            assertTrue(at(wired, 8, z) <= 6.5);
            wanders |= at(wired, 8, z) != first;
        }
        assertTrue(wanders);
    }

    @Test
    void warHeatIsFullOnTheLineAndInTheBeltsAndColdByTheWallsAndOutside() {
        var heat = wired("""
                {"type": "polis_ground:war_heat",
                 "front": {"noise": "polis_ground:front", "base": 0, "depths": [50], "amplitude": 0, "wavelength": 100},
                 "front_full": 4, "front_gone": 12, "belts": [{"low": 10, "high": 30}], "belt_edge": 5,
                 "lookback": 0, "walls": [80], "wall_band": 4, "cold_from": 100}""");
        // x 50.5 lies 0.5 from the front at 50, well inside front_full 4.
        assertEquals(1.0, at(heat, 50, 0));
        // x 58.5 lies 8.5 out, between full at 4 and gone at 12. The heat falls linearly: (12 -
        // 8.5) / 8 = 0.4375.
        assertEquals((12 - 8.5) / 8, at(heat, 58, 0), 1e-9);
        // x 20.5 lies inside the belt from 10 to 30, more than belt_edge 5 from either end.
        assertEquals(1.0, at(heat, 20, 0));
        // x 12.5 is 2.5 into the belt, half of belt_edge 5, so the heat is half.
        assertEquals(0.5, at(heat, 12, 0), 1e-9);
        assertEquals(0.0, at(heat, 80, 0));
        assertEquals(0.0, at(heat, -5, 0));
        // x 120 lies past cold_from 100.
        assertEquals(0.0, at(heat, 120, 0));
        // x 40.5 lies outside the belt but 9.5 from the front, within front_gone 12, so some front
        // heat remains.
        assertNotEquals(0.0, at(heat, 40, 0));
    }
}
