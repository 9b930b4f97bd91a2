package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's structure placement type: the codec of a placement. */
@FunctionalInterface
public interface StructurePlacementType<SP extends StructurePlacement> {

    MapCodec<SP> codec();
}
