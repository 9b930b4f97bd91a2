/*
 * Loads a data pack whose structure set uses the polis_ground:fixed placement, and asks the server
 * which chunks of a 17 by 4 square start it. The set's block is put one west of where the rose
 * wall runs at z -8, and the ruined wall feature is then placed in the started chunk and in the
 * chunk one lower in z. The wall's line comes from a Wall built with the same kind, line_x, seed,
 * salt and height as the decoded config.
 */
package net.lordedex.ground;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.lordedex.ground.wall.Kind;
import net.lordedex.ground.wall.Wall;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import standin.Server;

class FixedPlacementTest {

    @Test
    void startsItsStructureInTheOneChunkHoldingTheBlockAndTheWallKeepsOff(@TempDir Path pack) throws Exception {
        var world = Game.world((x, z) -> 70);
        // The pack is read from data/camp/worldgen/structure_set, so the file post.json becomes
        // the set camp:post.
        Path sets = Files.createDirectories(pack.resolve("data/camp/worldgen/structure_set"));
        Files.writeString(sets.resolve("post.json"), """
                {"structures": [{"structure": "minecraft:pillager_outpost", "weight": 1}],
                 "placement": {"type": "polis_ground:fixed", "x": %d, "z": -1}}""".formatted(wallX() - 1));
        var server = new Server();
        server.load(pack);
        List<ChunkPos> square = new ArrayList<>();
        // Chunks x -8 to 8 and z -2 to 1, 68 in all, are checked.
        for (int x = -8; x <= 8; x++) for (int z = -2; z <= 1; z++) square.add(new ChunkPos(x, z));
        var started = server.structures(world.level(), world.generator(), square);
        // floorDiv rounds down for negative blocks too, matching the placement's x >> 4; block z
        // -1 lies in chunk -1.
        ChunkPos post = new ChunkPos(Math.floorDiv(wallX() - 1, 16), -1);
        assertEquals(List.of(post), started.get(ResourceLocation.fromNamespaceAndPath("camp", "post")));

        var wall = PolisGround.RUINED_WALL.get();
        var config = Game.config(wall, "{\"type\": \"polis_ground:ruined_wall\", \"config\": {\"wall\": \"rose\", \"line_x\": 8, \"salt\": 5, \"height\": 12}}");
        // The started chunk gets no wall blocks. The chunk one lower in z still gets some, so the
        // empty result comes from the start and not from the wall missing that chunk.
        assertTrue(world.place(wall, config, post.x, post.z).isEmpty());
        assertFalse(world.place(wall, config, post.x, post.z - 1).isEmpty());
    }

    // where the rose wall of line_x 8 and salt 5 stands at z -8
    private static int wallX() {
        // These arguments match line_x 8, salt 5 and height 12 in the config the test decodes.
        return new Wall(Kind.ROSE, 8, Game.SEED, 5, 12).line().at(-8);
    }
}
