package net.minecraft.util;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's codec wrapper that a density function hands out as its type. */
public record KeyDispatchDataCodec<A>(MapCodec<A> codec) {

    public static <A> KeyDispatchDataCodec<A> of(MapCodec<A> codec) {
        return new KeyDispatchDataCodec<>(codec);
    }
}
