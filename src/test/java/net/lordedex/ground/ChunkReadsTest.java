/*
 * Checks two readers of world data against hand-made edits in a flat world whose ground is 70.
 * groundAt gives the height one above the top block that counts as ground, and pieces gives the
 * bounding boxes of structure starts that a chunk references. Each test sets blocks or starts
 * directly on the level or chunk, then compares what the reader returns with values worked out
 * from those edits.
 */
package net.lordedex.ground;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

class ChunkReadsTest {

    @Test
    void groundLiesUnderLeavesAndLogsButOnOtherBlocks() {
        var world = Game.world((x, z) -> 70);
        // A log column from y 70 to 73 is topped by leaves from 74 to 76. The expected 70 shows
        // that neither logs nor leaves count as ground.
        for (int y = 70; y < 74; y++) world.level().setBlock(new BlockPos(3, y, 3), Blocks.OAK_LOG.defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int y = 74; y < 77; y++) world.level().setBlock(new BlockPos(3, y, 3), Blocks.OAK_LEAVES.defaultBlockState(), Block.UPDATE_CLIENTS);
        // A single stone brick at y 70 counts as ground, so the height at (5, 5) rises from 70 to
        // 71.
        world.level().setBlock(new BlockPos(5, 70, 5), Blocks.STONE_BRICKS.defaultBlockState(), Block.UPDATE_CLIENTS);
        assertEquals(70, ChunkReads.groundAt(world.level(), 3, 3));
        assertEquals(71, ChunkReads.groundAt(world.level(), 5, 5));
    }

    @Test
    void piecesAreThoseOfValidReferencedStartsOverTheChunk() {
        var world = Game.world((x, z) -> 70);
        var chunk = world.level().getChunk(0, 0);
        // This box spans x -8 to 3 and so overlaps chunk 0's x 0 to 15, while the next box, at x
        // 20 to 30, lies wholly east of it.
        var inside = new BoundingBox(-8, 60, 4, 3, 70, 9);
        var outside = new BoundingBox(20, 60, 4, 30, 70, 9);
        var built = new Structure();
        chunk.setStartForStructure(built, new StructureStart(List.of(new StructurePiece(inside), new StructurePiece(outside))));
        chunk.addReferenceForStructure(built, new ChunkPos(0, 0).toLong());
        // This start has no pieces but is still referenced, and the expected list shows that it
        // adds nothing.
        var empty = new Structure();
        chunk.setStartForStructure(empty, new StructureStart(List.of()));
        chunk.addReferenceForStructure(empty, new ChunkPos(0, 0).toLong());
        assertEquals(List.of(inside), ChunkReads.pieces(world.level(), new ChunkPos(0, 0)));
    }
}
