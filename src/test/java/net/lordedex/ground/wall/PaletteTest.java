/*
 * Checks Palette's weighted pick and the blocks two wall kinds lay in particular rows. pickOf
 * splits a roll in [0, 1) between two materials by their weights.
 */
package net.lordedex.ground.wall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class PaletteTest {

    @Test
    void pickOfSplitsTheRollByWeight() {
        // Weights 30 and 70 split the roll at 0.3. Rolls below it give tuff, and 0.3 itself
        // already gives chain.
        assertEquals(Material.TUFF, Palette.pickOf(0.0, Material.TUFF, 30, Material.CHAIN, 70));
        assertEquals(Material.TUFF, Palette.pickOf(0.2999, Material.TUFF, 30, Material.CHAIN, 70));
        assertEquals(Material.CHAIN, Palette.pickOf(0.3, Material.TUFF, 30, Material.CHAIN, 70));
        assertEquals(Material.CHAIN, Palette.pickOf(0.9999999, Material.TUFF, 30, Material.CHAIN, 70));
    }

    @Test
    void roseHasMudCoursesAndMariaADeepslateFoot() {
        var rose = new Palette(Kind.ROSE, 5);
        var maria = new Palette(Kind.MARIA, 5);
        for (int x = 0; x < 50; x++) {
            for (int row : new int[] {4, 9, 14}) {
                // For rose, rows 4, 9 and 14 must be mud bricks or packed mud at every x from 0 to
                // 49, at y 70 and z 0.
                assertTrue(Set.of(Material.MUD_BRICKS, Material.PACKED_MUD).contains(rose.pick(Palette.Role.BODY, x, 70, 0, row, false)));
            }
            for (int row = 0; row < 3; row++) {
                // For maria, the lowest three rows, 0 to 2, must be deepslate bricks, cracked or
                // whole.
                assertTrue(Set.of(Material.DEEPSLATE_BRICKS, Material.CRACKED_DEEPSLATE_BRICKS)
                        .contains(maria.pick(Palette.Role.BODY, x, 70, 0, row, false)));
            }
        }
    }
}
