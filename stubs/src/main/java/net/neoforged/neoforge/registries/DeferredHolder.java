package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for NeoForge's deferred holder: the registry's entry under its key, once registered. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {

    private final ResourceKey<R> key;
    private final ResourceKey<? extends Registry<R>> registry;

    DeferredHolder(ResourceKey<? extends Registry<R>> registry, ResourceKey<R> key) {
        this.registry = registry;
        this.key = key;
    }

    /** The registered value; before the registration event this fails. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        R value = Registry.of(registry).get(key.location());
        if (value == null) throw new IllegalStateException("Trying to access unbound value: " + key.location());
        return (T) value;
    }

    public ResourceLocation getId() {
        return key.location();
    }
}
