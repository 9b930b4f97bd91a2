/*
 * Places the war_scars feature, decoded from JSON, in chunk (0, 0) of a flat world whose ground is
 * 70, and checks which blocks it sets. The config is assembled from three spliced parts: heat
 * bands, hole shape and a list of biome palettes. Each part can be broken on its own to check the
 * codec's messages. Palettes give one unconditional block each for floor, rim and burnt ground, so
 * any painted block is one of those three or air.
 */
package net.lordedex.ground;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Full heat across the chunk and a shell in every cell: holes with coarse dirt floors and gravel rims, sand elsewhere. */
class ScarsFeatureTest {

    private static final ScarsFeature FEATURE = Game.get(PolisGround.WAR_SCARS);

    /**
     * bands is spliced into heat after its front, shape into "shape", and the palette objects into
     * "palettes".
     */
    private static String config(String bands, String shape, String palette) {
        return """
                {"type": "polis_ground:war_scars", "config": {"salt": 2,
                  "heat": {"front": {"noise": "polis_ground:front", "base": -100, "depths": [108], "amplitude": 0, "wavelength": 100},
                           %s},
                  "shape": {%s},
                  "palettes": [%s]}}""".formatted(bands, shape, palette);
    }

    /**
     * With no belts and no walls, the front is the only source of heat. front_full 100 leaves it
     * full far beyond the chunk.
     */
    private static final String BANDS = """
            "front_full": 100, "front_gone": 200, "belts": [], "belt_edge": 1, "lookback": 0, "walls": [], "wall_band": 0""";

    /**
     * floor_reach 0.6 lies inside rim_reach 1.0, which the codec requires; the last test shows
     * that a rim_reach of 0.5 is rejected.
     */
    private static final String SHAPE = """
            "cell": 16, "jitter": 0.5, "share": 1.0, "small_radius": 3, "large_radius": 4, "shallow": 2, "deep": 3,
            "floor_reach": 0.6, "rim_reach": 1.0, "burnt_heat": 0.5, "burnt_patch": -2, "warp": 0, "warp_wavelength": 16""";

    /**
     * more is appended after the burnt list, so it has to start with a comma.
     */
    private static String palette(String biome, String more) {
        return """
                {"biomes": ["%s"], "floor": [{"block": {"Name": "minecraft:coarse_dirt"}}],
                 "rim": [{"block": {"Name": "minecraft:gravel"}}], "burnt": [{"block": {"Name": "minecraft:sand"}}]%s}"""
                .formatted(biome, more);
    }

    @Test
    void paintsHolesAndBurntGroundFromTheBiomesPalette() {
        var world = Game.world((x, z) -> 70);
        var set = world.place(FEATURE, Game.config(FEATURE, config(BANDS, SHAPE, palette("minecraft:plains", ""))), 0, 0);
        // Digging sets air, so air counts alongside the three palette blocks.
        assertTrue(set.values().stream().allMatch(state -> state.isAir()
                || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.GRAVEL) || state.is(Blocks.SAND)));
        // The top block lies at 69, so coarse dirt at 67 or lower sits at the bottom of a dug
        // hole.
        assertTrue(painted(set, Blocks.COARSE_DIRT, 67), "a floor dug at least two blocks");
        // Rim and burnt blocks at or below 69 replace ground blocks rather than sitting on top of
        // them.
        assertTrue(painted(set, Blocks.GRAVEL, 69) && painted(set, Blocks.SAND, 69));
    }

    /**
     * True when any block set to this kind lies at or below atMost.
     */
    private static boolean painted(Map<BlockPos, BlockState> set, net.minecraft.world.level.block.Block block, int atMost) {
        return set.entrySet().stream().anyMatch(e -> e.getValue().is(block) && e.getKey().getY() <= atMost);
    }

    @Test
    void keptBlocksAndBiomesWithoutAPaletteAreLeftAlone() {
        var world = Game.world((x, z) -> 70);
        String keepGrass = palette("minecraft:plains", ", \"keep\": [\"minecraft:grass_block\"]");
        // The flat world's top block is grass, as the trench checks see at y 69. Keeping grass
        // leaves the chunk with nothing set at all, not even air from digging.
        assertTrue(world.place(FEATURE, Game.config(FEATURE, config(BANDS, SHAPE, keepGrass)), 0, 0).isEmpty());
        // The only palette is for river, which this chunk evidently is not, so nothing is painted.
        assertTrue(world.place(FEATURE, Game.config(FEATURE, config(BANDS, SHAPE, palette("minecraft:river", ""))), 0, 0).isEmpty());
    }

    @Test
    void badPalettesBandsAndShapesFailWithTheCodesMessage() {
        // Giving sand's entry "above": 0.5 makes the burnt list end in a conditional paint. The
        // message names the palette's biomes.
        String conditional = palette("minecraft:plains", "").replace("\"minecraft:sand\"}", "\"minecraft:sand\"}, \"above\": 0.5");
        assertTrue(Game.error(FEATURE.configuredCodec(), config(BANDS, SHAPE, conditional))
                .equals("every paint list has to end in one that always holds: [minecraft:plains]"));
        // Here front_gone 50 would lie inside front_full 100.
        String inverted = BANDS.replace("\"front_gone\": 200", "\"front_gone\": 50");
        assertTrue(Game.error(FEATURE.configuredCodec(), config(inverted, SHAPE, palette("minecraft:plains", "")))
                .startsWith("a front's heat has to fall to nought further out than it is full"));
        String rimInside = SHAPE.replace("\"rim_reach\": 1.0", "\"rim_reach\": 0.5");
        assertTrue(Game.error(FEATURE.configuredCodec(), config(BANDS, rimInside, palette("minecraft:plains", "")))
                .startsWith("a hole's floor has to lie inside its rim"));
        // An unknown block id fails decoding with a message naming it.
        assertTrue(Game.error(FEATURE.configuredCodec(), config(BANDS, SHAPE, palette("minecraft:plains", "")
                .replace("coarse_dirt", "no_such_block"))).contains("no_such_block"));
    }
}
