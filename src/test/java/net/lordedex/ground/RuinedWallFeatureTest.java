/*
 * Places the ruined_wall feature, decoded from JSON through its configured codec, into flat worlds
 * of ground 70 and checks where its blocks land. A Wall built with the same kind, line_x,
 * Game.SEED, salt and height yields the Line the feature follows. That lets each test find the
 * chunk the wall crosses with Math.floorDiv(line.at(z), 16). The tests cover reach from the line,
 * decode errors, the dimension filter and columns under structure pieces.
 */
package net.lordedex.ground;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.lordedex.ground.wall.Kind;
import net.lordedex.ground.wall.Line;
import net.lordedex.ground.wall.Wall;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

class RuinedWallFeatureTest {

    private static final RuinedWallFeature FEATURE = Game.get(PolisGround.RUINED_WALL);

    /**
     * Builds the config with line_x 8 and salt 5 fixed. more is spliced in after height, so it has
     * to start with a comma.
     */
    private static String config(String wall, int height, String more) {
        return "{\"type\": \"polis_ground:ruined_wall\", \"config\": {\"wall\": \"" + wall
                + "\", \"line_x\": 8, \"salt\": 5, \"height\": " + height + more + "}}";
    }

    @Test
    void buildsTheWallOnItsLineAndNothingFarFromIt() {
        var world = Game.world((x, z) -> 70);
        var config = Game.config(FEATURE, config("maria", 12, ""));
        // Uses the same kind, line_x, seed, salt and height as the decoded config, so this is the
        // line the feature follows.
        Line line = new Wall(Kind.MARIA, 8, Game.SEED, 5, 12).line();
        int standing = 0;
        for (int chunkZ = 0; chunkZ < 8; chunkZ++) {
            // Each row's chunk is the one holding the line at the row's northern edge, chunkZ <<
            // 4. For example, a line at x -20 gives floorDiv chunk -2, where plain division would
            // give -1.
            for (var block : world.place(FEATURE, config, Math.floorDiv(line.at(chunkZ << 4), 16), chunkZ).entrySet()) {
                BlockPos pos = block.getKey();
                // u is how far east of the line, at that block's own z, the block stands.
                int u = pos.getX() - line.at(pos.getZ());
                assertTrue(u >= -Wall.WEST_REACH && u <= Wall.EAST_REACH, "off the wall: " + pos);
                // Counts solid blocks above y 75, at least six over the ground, within 3 of the
                // line. These are the wall's standing body rather than its foot.
                if (pos.getY() > 75 && Math.abs(u) <= 3 && !block.getValue().isAir()) standing++;
            }
        }
        assertTrue(standing > 100, "blocks standing on the line: " + standing);
        // Chunk 8, blocks x 128 to 143, is expected to get nothing.
        assertTrue(world.place(FEATURE, config, 8, 0).isEmpty());
    }

    @Test
    void decodingFailsWithTheCodesMessage() {
        // The wall name and height are both checked while decoding. An unknown name fails with
        // exactly this message, height 33 fails with a message naming 33, and height 4 decodes.
        assertEquals("no wall called babel", Game.error(FEATURE.configuredCodec(), config("babel", 12, "")));
        assertTrue(Game.error(FEATURE.configuredCodec(), config("rose", 33, "")).contains("33"));
        assertEquals(Kind.ROSE, Game.config(FEATURE, config("rose", 4, "")).wall());
    }

    @Test
    void anotherDimensionGetsNothing() {
        // The config names the nether as its dimension. Nothing is expected in this world, so the
        // feature places only in the dimension it names.
        var config = Game.config(FEATURE, config("rose", 12, ", \"dimension\": \"minecraft:the_nether\""));
        assertTrue(Game.world((x, z) -> 70).place(FEATURE, config, 0, 0).isEmpty());
    }

    @Test
    void columnsUnderAStructurePieceAreLeftAlone() {
        var world = Game.world((x, z) -> 70);
        var config = Game.config(FEATURE, config("rose", 12, ""));
        int chunkZ = 2;
        // The chunk holding the line at z 32, the northern edge of chunk row 2.
        int chunkX = Math.floorDiv(new Wall(Kind.ROSE, 8, Game.SEED, 5, 12).line().at(chunkZ << 4), 16);
        var chunk = world.level().getChunk(chunkX, chunkZ);
        var structure = new Structure();
        // the piece covers the chunk's northern half and tops out four under the ground, which still counts as built
        var box = new BoundingBox(chunkX << 4, 60, chunkZ << 4, (chunkX << 4) + 15, 65, (chunkZ << 4) + 7);
        chunk.setStartForStructure(structure, new StructureStart(List.of(new StructurePiece(box))));
        chunk.addReferenceForStructure(structure, new ChunkPos(chunkX, chunkZ).toLong());
        Map<BlockPos, BlockState> set = world.place(FEATURE, config, chunkX, chunkZ);
        // Requiring some blocks keeps the check below from passing when the feature places nothing
        // at all.
        assertFalse(set.isEmpty());
        // Every placed block lies south of z (chunkZ << 4) + 7, so the whole covered half,
        // including the columns above the piece, is untouched.
        assertTrue(set.keySet().stream().allMatch(pos -> pos.getZ() > box.maxZ()));
    }
}
