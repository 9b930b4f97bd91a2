package net.lordedex.ground;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * A structure placement for one spot: the structure set starts its structure in the chunk that
 * holds block {@code (x, z)} and in no other.
 */
public final class FixedPlacement extends StructurePlacement {

    public static final MapCodec<FixedPlacement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.INT.fieldOf("x").forGetter(FixedPlacement::x),
                    Codec.INT.fieldOf("z").forGetter(FixedPlacement::z))
            .apply(i, FixedPlacement::new));

    private final int x;
    private final int z;

    public FixedPlacement(int x, int z) {
        // no offset, no frequency reduction and no exclusion zone: the spot alone decides
        super(Vec3i.ZERO, FrequencyReductionMethod.DEFAULT, 1.0F, 0, Optional.empty());
        this.x = x;
        this.z = z;
    }

    public int x() {
        return x;
    }

    public int z() {
        return z;
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState structureState, int chunkX, int chunkZ) {
        // x >> 4 is the chunk even for negatives: block -1 lies in chunk -1
        return chunkX == x >> 4 && chunkZ == z >> 4;
    }

    @Override
    public StructurePlacementType<?> type() {
        return PolisGround.FIXED.get();
    }
}
