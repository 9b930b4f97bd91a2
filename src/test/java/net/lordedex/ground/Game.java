package net.lordedex.ground;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.neoforged.neoforge.registries.DeferredHolder;
import standin.Server;

/** The mod as the stand-in server joins it: started on a bus, its data loaded, worlds to place into. */
final class Game {

    static final long SEED = 7;

    static {
        Server.start();
        try {
            new Server().load(Server.modResources());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Game() {}

    /** A world and its generator. */
    record World(WorldGenLevel level, ChunkGenerator generator) {

        /** Places the feature in the chunk; the blocks it set, by position. */
        <FC extends FeatureConfiguration> Map<BlockPos, BlockState> place(Feature<FC> feature, FC config, int chunkX, int chunkZ) {
            Map<BlockPos, BlockState> set = new HashMap<>();
            level.watch(pos -> set.put(pos.immutable(), level.getBlockState(pos)));
            new ConfiguredFeature<>(feature, config).place(level, generator, new BlockPos(chunkX << 4, level.getMinBuildHeight(), chunkZ << 4));
            level.watch(pos -> {});
            return set;
        }

        BlockState at(int x, int y, int z) {
            return level.getBlockState(new BlockPos(x, y, z));
        }
    }

    /** A world whose ground, one above its top block, is given per column, with water up to y 62. */
    static World world(IntBinaryOperator ground) {
        var generator = new ChunkGenerator(ground, Server.SEA_LEVEL);
        return new World(Server.world(SEED, generator), generator);
    }

    /** The holder's object, once the mod is started. */
    static <R, T extends R> T get(DeferredHolder<R, T> holder) {
        return holder.get();
    }

    static <T> T decode(Codec<T> codec, String json) {
        return codec.parse(JsonParser.parseString(json)).getOrThrow();
    }

    /** The codec's message for this JSON. */
    static String error(Codec<?> codec, String json) {
        try {
            codec.parse(JsonParser.parseString(json)).getOrThrow();
        } catch (IllegalStateException e) {
            return e.getMessage();
        }
        throw new AssertionError("decoded: " + json);
    }

    static <FC extends FeatureConfiguration> FC config(Feature<FC> feature, String json) {
        return decode(feature.configuredCodec(), json).config();
    }
}
