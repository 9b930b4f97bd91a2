package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Stand-in for MapCodec of Mojang's codec library (not served by any registry here): decodes
 * fields out of one JSON object.
 */
@FunctionalInterface
public interface MapCodec<A> {

    DataResult<A> decode(JsonObject map);

    default Codec<A> codec() {
        return json -> json.isJsonObject()
                ? decode(json.getAsJsonObject())
                : DataResult.error(() -> "Not a map: " + json);
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return map -> decode(map).map(to);
    }

    default MapCodec<A> validate(Function<A, DataResult<A>> check) {
        return map -> decode(map).flatMap(check);
    }
}
