package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Stand-in for Minecraft's chunk: the generator's blocks with the ones set since laid over them,
 * and its structure starts and references.
 */
public class ChunkAccess {

    private final ChunkGenerator generator;
    private final Map<BlockPos, BlockState> set = new HashMap<>();
    private final int[] highest = new int[256];
    private final Map<Structure, StructureStart> starts = new LinkedHashMap<>();
    private final Map<Structure, Set<Long>> references = new LinkedHashMap<>();

    public ChunkAccess(ChunkGenerator generator) {
        this.generator = generator;
        Arrays.fill(highest, Integer.MIN_VALUE);
    }

    public BlockState getBlockState(BlockPos at) {
        BlockState state = set.get(at);
        return state != null ? state : generator.natural(at.getX(), at.getY(), at.getZ());
    }

    public void setBlockState(BlockPos at, BlockState state) {
        set.put(at.immutable(), state);
        int column = (at.getZ() & 15) << 4 | at.getX() & 15;
        highest[column] = Math.max(highest[column], at.getY());
    }

    /** The highest y set in this column since generation, or MIN_VALUE. */
    public int highestSet(int x, int z) {
        return highest[(z & 15) << 4 | x & 15];
    }

    public Map<Structure, Set<Long>> getAllReferences() {
        return references;
    }

    public void addReferenceForStructure(Structure structure, long chunk) {
        references.computeIfAbsent(structure, s -> new HashSet<>()).add(chunk);
    }

    public StructureStart getStartForStructure(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    /** The stand-in world has no post-processing pass: connecting blocks keep the shape they were set with. */
    public void markPosForPostprocessing(BlockPos at) {}
}
