package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's registries, built-in and data-driven alike: one per registry key,
 * holding its entries by id.
 */
public final class Registry<T> {

    private static final Map<ResourceLocation, Registry<?>> ALL = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new LinkedHashMap<>();

    private Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key.location(), location -> new Registry<>(key));
    }

    /** Binds the id to the value, replacing what it held before. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        holder(id).bindValue(value);
        return value;
    }

    /** The entry under this id, bound or not yet. */
    public synchronized Holder.Reference<T> holder(ResourceLocation id) {
        return holders.computeIfAbsent(id, at -> new Holder.Reference<>(ResourceKey.create(key, at)));
    }

    /** The value under this id, or null. */
    public synchronized T get(ResourceLocation id) {
        Holder.Reference<T> holder = holders.get(id);
        return holder == null || !holder.isBound() ? null : holder.value();
    }

    public synchronized List<ResourceLocation> keys() {
        return holders.entrySet().stream().filter(e -> e.getValue().isBound()).map(Map.Entry::getKey).toList();
    }

    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(id -> {
            T value = get(id);
            return value == null
                    ? DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)
                    : DataResult.success(value);
        }, value -> null);
    }
}
