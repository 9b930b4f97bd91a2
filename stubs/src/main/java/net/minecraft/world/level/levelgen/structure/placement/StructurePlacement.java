package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/**
 * Stand-in for Minecraft's structure placement: which chunks a structure set starts its
 * structures in, read from an object whose "type" names a registered placement type. The
 * offset, frequency, salt and exclusion zone are taken and not used: every chunk the placement
 * names gets its structure.
 */
public abstract class StructurePlacement {

    public static final Codec<StructurePlacement> CODEC =
            BuiltInRegistries.STRUCTURE_PLACEMENT.byNameCodec().dispatch(StructurePlacementType::codec);

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod,
            float frequency, int salt, Optional<ExclusionZone> exclusionZone) {}

    public boolean isStructureChunk(ChunkGeneratorStructureState structureState, int x, int z) {
        return isPlacementChunk(structureState, x, z);
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState structureState, int x, int z);

    public abstract StructurePlacementType<?> type();

    public enum FrequencyReductionMethod { DEFAULT }

    public record ExclusionZone() {}
}
