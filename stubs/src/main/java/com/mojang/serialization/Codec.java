/*
 * Decodes Gson JsonElement trees directly, unlike the real Codec, which works through any
 * DynamicOps and also encodes.
 */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Stand-in for Codec of Mojang's codec library (not served by any registry here). It decodes JSON
 * read by Gson; no job encodes, so the encoding halves that callers hand in are kept out.
 */
@FunctionalInterface
public interface Codec<A> {

    DataResult<A> parse(JsonElement input);

    Codec<String> STRING = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
            ? DataResult.success(json.getAsString())
            : DataResult.error(() -> "Not a string: " + json);

    Codec<Integer> INT = number(Number::intValue);

    Codec<Long> LONG = number(Number::longValue);

    Codec<Double> DOUBLE = number(Number::doubleValue);

    private static <N extends Number> Codec<N> number(Function<Number, N> as) {
        return json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
                ? DataResult.success(as.apply(json.getAsNumber()))
                : DataResult.error(() -> "Not a number: " + json);
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<List<A>> listOf() {
        return json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            DataResult<List<A>> list = DataResult.success(new ArrayList<>());
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<A> item = parse(element);
                list = list.flatMap(done -> item.map(value -> {
                    done.add(value);
                    return done;
                }));
            }
            return list;
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return map -> map.has(name) ? parse(map.get(name)) : DataResult.error(() -> "No key " + name + " in " + map);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return map -> map.has(name) ? parse(map.get(name)).map(Optional::of) : DataResult.success(Optional.empty());
    }

    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return optionalFieldOf(name).xmap(value -> value.orElse(fallback), Optional::of);
    }

    /**
     * The reverse function is ignored here and in comapFlatMap; the real library uses it for
     * encoding.
     */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return json -> parse(json).map(to);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        return json -> parse(json).flatMap(to);
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return json -> parse(json).flatMap(check);
    }

    /** An object whose "type" field, read by this codec, names the map codec for the whole object. */
    default <E> Codec<E> dispatch(Function<? super A, ? extends MapCodec<? extends E>> codec) {
        // Only the key-to-codec function is taken; the real dispatch also takes a function from
        // value to key.
        return json -> {
            if (!json.isJsonObject()) return DataResult.error(() -> "Not a map: " + json);
            JsonObject map = json.getAsJsonObject();
            return fieldOf("type").decode(map).flatMap(type -> codec.apply(type).decode(map));
        };
    }
}
