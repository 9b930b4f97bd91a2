/*
 * Places the war_trench feature along a single straight line at x 8 in flat worlds and checks the
 * cut block by block. The trench lies in chunk 0 (x 0 to 15) and the wire posts at x 18 in chunk
 * 1, so most tests place both chunks before reading blocks back. Further tests check codec errors,
 * water, slope, structure pieces and a crossing front that clears the dig but leaves the wire.
 */
package net.lordedex.ground;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A straight line at x 8 (no wander, no zigzag): floor x 6..8, fire step 9, front face 10, rear face 5, wire posts at 18. */
class TrenchFeatureTest {

    private static final TrenchFeature FEATURE = Game.get(PolisGround.WAR_TRENCH);

    /**
     * The one line has base 0, depth 8 and amplitude 0. more is appended after shape and has to
     * start with a comma.
     */
    private static String config(String shape, String more) {
        return """
                {"type": "polis_ground:war_trench", "config": {"salt": 1,
                  "lines": [{"noise": "polis_ground:front", "base": 0, "depths": [8], "amplitude": 0, "wavelength": 100}],
                  "shape": {%s}%s}}""".formatted(shape, more);
    }

    /**
     * zigzag_amplitude 0 keeps the line straight and comm_length 0 adds no side trenches.
     */
    private static final String SHAPE = """
            "half_width": 1.5, "depth": 3, "zigzag_period": 16, "zigzag_amplitude": 0,
            "comm_every": 24, "comm_length": 0, "wire_near": 8, "wire_far": 12""";

    @Test
    void digsFloorStepAndFacesAndSetsTheWire() {
        var world = Game.world((x, z) -> 70);
        var config = Game.config(FEATURE, config(SHAPE, ""));
        // Both chunks are placed before any block is read, since the wire posts fall in chunk 1.
        world.place(FEATURE, config, 0, 0);
        world.place(FEATURE, config, 1, 0);
        int trapdoors = 0;
        int posts = 0;
        for (int z = 0; z < 16; z++) {
            for (int x = 6; x <= 8; x++) {
                // The top block lies at 69, so mud at 66 is the floor three below it, the shape's
                // depth, with air kept at 68 and 69.
                assertTrue(world.at(x, 66, z).is(Blocks.MUD));
                assertTrue(world.at(x, 68, z).isAir() && world.at(x, 69, z).isAir());
                // Trapdoors at 67 are counted rather than required; over 30 of the 48 floor
                // columns must have one.
                if (world.at(x, 67, z).is(Blocks.SPRUCE_TRAPDOOR)) trapdoors++;
            }
            // The fire step is packed mud one above the floor, with air over it.
            assertTrue(world.at(9, 67, z).is(Blocks.PACKED_MUD));
            assertTrue(world.at(9, 68, z).isAir());
            assertTrue(world.at(10, 68, z).is(Blocks.MUD_BRICKS));
            // The rear face has a log every fourth z, starting at z 0, and planks between.
            assertTrue(world.at(5, 68, z).is(z % 4 == 0 ? Blocks.SPRUCE_LOG : Blocks.SPRUCE_PLANKS));
            // One block past each face, at x 4 and x 11, the ground stays grass.
            assertTrue(world.at(4, 69, z).is(Blocks.GRASS_BLOCK) && world.at(11, 69, z).is(Blocks.GRASS_BLOCK));
            // Scans x 12 to 31 at y 70, one above the top block. A fence may appear only at x 18
            // and only on every third z.
            for (int x = 12; x < 32; x++) {
                if (!world.at(x, 70, z).is(Blocks.SPRUCE_FENCE)) continue;
                assertEquals(18, x);
                assertEquals(0, z % 3);
                posts++;
            }
        }
        assertTrue(trapdoors > 30, "trapdoors " + trapdoors);
        assertTrue(posts > 0);
    }

    @Test
    void aBadShapeFailsWithFaultsMessage() {
        String tooNear = SHAPE.replace("\"wire_near\": 8", "\"wire_near\": 3");
        // wire_near 3 puts the belt into the parapet, so decoding fails.
        assertTrue(Game.error(FEATURE.configuredCodec(), config(tooNear, "")).startsWith("the wire belt has to lie clear of the parapet"));
        String commTooDense = SHAPE.replace("\"comm_every\": 24", "\"comm_every\": 7");
        // comm_every 7 fails a range check, while 24 passes.
        assertTrue(Game.error(FEATURE.configuredCodec(), config(commTooDense, "")).startsWith("Value 7 outside"));
    }

    @Test
    void wetGroundIsNotDug() {
        var config = Game.config(FEATURE, config(SHAPE, ""));
        // the ground lies under the sea level, so water stands on it
        assertTrue(Game.world((x, z) -> 60).place(FEATURE, config, 0, 0).isEmpty());
    }

    @Test
    void steepGroundGetsOnlyTheWire() {
        // The ground rises one block for every two in x, for example 74 at x 8 and 79 at x 18.
        var world = Game.world((x, z) -> 70 + x / 2);
        Map<BlockPos, BlockState> set = world.place(FEATURE, Game.config(FEATURE, config(SHAPE, "")), 0, 0);
        set.putAll(world.place(FEATURE, Game.config(FEATURE, config(SHAPE, "")), 1, 0));
        assertFalse(set.isEmpty());
        // Only fences are set: the slope stops all digging, yet the wire still goes up.
        assertTrue(set.values().stream().allMatch(state -> state.is(Blocks.SPRUCE_FENCE)));
    }

    @Test
    void columnsOverAStructurePieceAreNotDug() {
        var world = Game.world((x, z) -> 70);
        var chunk = world.level().getChunk(0, 0);
        var structure = new Structure();
        // the piece covers the chunk's northern half and tops out at the trench's mud, y 66
        var box = new BoundingBox(0, 60, 0, 15, 66, 7);
        chunk.setStartForStructure(structure, new StructureStart(List.of(new StructurePiece(box))));
        chunk.addReferenceForStructure(structure, new ChunkPos(0, 0).toLong());
        Map<BlockPos, BlockState> set = world.place(FEATURE, Game.config(FEATURE, config(SHAPE, "")), 0, 0);
        assertFalse(set.isEmpty());
        // Only blocks south of the piece's maxZ of 7 are set, so no column over the piece is dug.
        assertTrue(set.keySet().stream().allMatch(pos -> pos.getZ() > box.maxZ()));
    }

    @Test
    void theCrossingKeepsItsClearButNotTheWireBeyond() {
        // The crossing is a front running straight along x 8, the trench's own line, and it keeps
        // everything within 10 of it clear.
        String crossing = """
                , "crossing": {"type": "polis_ground:war_front", "noise": "polis_ground:front", "base": 0,
                   "depths": [8], "amplitude": 0, "wavelength": 100, "cap": 64}, "clear": 10""";
        var world = Game.world((x, z) -> 70);
        var config = Game.config(FEATURE, config(SHAPE, crossing));
        // Positions from both chunks are merged so that the wire in chunk 1 is included.
        Set<BlockPos> set = new HashSet<>(world.place(FEATURE, config, 0, 0).keySet());
        set.addAll(world.place(FEATURE, config, 1, 0).keySet());
        assertFalse(set.isEmpty());
        // the posts at x 18 stand 10.5 from the line, the digging lies within 2.5 of it
        assertTrue(set.stream().allMatch(pos -> pos.getX() == 18));
    }
}
