/*
 * Tells only whether the fluid is empty and which tags it has; unlike Minecraft's, it carries no
 * amount or level.
 */
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's fluid state. */
public final class FluidState {

    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.tags.contains(tag);
    }
}
