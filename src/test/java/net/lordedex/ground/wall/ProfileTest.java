/*
 * Checks Profile, built over Line(0, 1) with ground from Grounds.of and a height of 10. It covers
 * how the wall's foot follows the ground and when water or a canyon leaves a gap. Grounds.of gives
 * floor and surface by z, with water where the surface stands above the floor.
 */
package net.lordedex.ground.wall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.IntUnaryOperator;

import org.junit.jupiter.api.Test;

class ProfileTest {

    private static Profile profile(IntUnaryOperator floor, IntUnaryOperator surface) {
        return new Profile(new Line(0, 1), Grounds.of(floor, surface), 10);
    }

    @Test
    void theFootFollowsLevelGroundAndOnlyFillsDips() {
        var level = profile(z -> 70, z -> 70);
        // Ground 70 puts the top block at 69, so the base is 69 and the top is 69 + 10 = 79.
        assertEquals(69, level.base(-3));
        assertEquals(79, level.top(100));
        // one sample, at z 0, lies 6 under its neighbours: the foot is raised over it, never lowered under a bump
        var dip = profile(z -> z == 0 ? 64 : 70, z -> z == 0 ? 64 : 70);
        assertTrue(dip.base(0) > 63);
        var bump = profile(z -> z == 0 ? 76 : 70, z -> z == 0 ? 76 : 70);
        // Over a bump at 76 the foot sits on its top block, 75, rather than being cut down.
        assertEquals(75, bump.base(0));
        // A filled dip counts as footing, not a gap.
        assertEquals(Profile.Gap.NONE, dip.footing(0));
    }

    @Test
    void deepWaterIsAGapWithStubsBesideIt() {
        // deep fill at the sample z 80 only
        var lake = profile(z -> 70, z -> z == 80 ? 70 + Profile.DEEP_WATER + 1 : 70);
        // Water one deeper than DEEP_WATER makes z 80 a gap.
        assertEquals(Profile.Gap.GAP, lake.footing(80));
        // z 72 and z 88, eight either side of the gap, are stubs.
        assertEquals(Profile.Gap.STUB, lake.footing(72));
        assertEquals(Profile.Gap.STUB, lake.footing(88));
        // z 96, sixteen away, has normal footing.
        assertEquals(Profile.Gap.NONE, lake.footing(96));
        var shallow = profile(z -> 70, z -> z == 80 ? 70 + Profile.DEEP_WATER : 70);
        // Water exactly DEEP_WATER deep is not yet a gap.
        assertEquals(Profile.Gap.NONE, shallow.footing(80));
    }

    @Test
    void aCanyonIsGroundFarUnderTheRimOnBothSides() {
        // The ground drops from 70 to 40 over z 0 to 15 and rises again after.
        var canyon = profile(z -> z >= 0 && z < 16 ? 40 : 70, z -> z >= 0 && z < 16 ? 40 : 70);
        assertEquals(Profile.Gap.GAP, canyon.footing(8));
        // Height 40, the canyon floor, counts as over the canyon; 60 does not.
        assertTrue(canyon.overCanyon(8, 40));
        assertFalse(canyon.overCanyon(8, 60));
        // a cliff, high on one side only, is no canyon
        var cliff = profile(z -> z >= 0 ? 40 : 70, z -> z >= 0 ? 40 : 70);
        assertFalse(cliff.overCanyon(200, 40));
    }
}
