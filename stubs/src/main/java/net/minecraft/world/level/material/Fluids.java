package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

/** Stand-in for Minecraft's fluids: none, and water. */
public final class Fluids {

    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid(FluidTags.WATER);

    private Fluids() {}
}
