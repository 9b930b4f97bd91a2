package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's fluid: the tags it is in, and its state. */
public final class Fluid {

    private final FluidState state;
    final Set<TagKey<Fluid>> tags;

    @SafeVarargs
    Fluid(TagKey<Fluid>... tags) {
        this.tags = Set.of(tags);
        this.state = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return state;
    }
}
