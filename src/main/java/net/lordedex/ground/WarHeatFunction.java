/*
 * Exposes a Heat field as a world-generation density function that reads only a block column's x
 * and z, never its y. DATA_CODEC converts it to and from its HeatConfig, so a function is fully
 * described by its config, and equality and hashing use only that config. mapAll rebuilds the
 * function from a config whose front noise has been passed through the visitor, and the visitor
 * then gets the new function.
 */
package net.lordedex.ground;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.lordedex.ground.war.Heat;

public final class WarHeatFunction implements DensityFunction {
    public static final MapCodec<WarHeatFunction> DATA_CODEC =
            HeatConfig.MAP_CODEC.xmap(WarHeatFunction::new, WarHeatFunction::config);
    private static final KeyDispatchDataCodec<WarHeatFunction> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

    private final HeatConfig config;
    private final Heat heat;

    public WarHeatFunction(HeatConfig config) {
        this.config = config;
        this.heat = config.heat();
    }

    public HeatConfig config() {
        return config;
    }

    @Override
    public double compute(FunctionContext context) {
        // Adding 0.5 reads the heat at the middle of the block column rather than at its corner.
        return heat.at(context.blockX() + 0.5, context.blockZ() + 0.5);
    }

    @Override
    public void fillArray(double[] values, ContextProvider contexts) {
        // Fills each slot by calling compute for that context, one at a time.
        contexts.fillAllDirectly(values, this);
    }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        return visitor.apply(new WarHeatFunction(config.withNoise(visitor.visitNoise(config.front().noise()))));
    }

    @Override
    public double minValue() {
        return 0.0;
    }

    @Override
    public double maxValue() {
        return 1.0;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        return CODEC;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WarHeatFunction that && config.equals(that.config);
    }

    @Override
    public int hashCode() {
        return config.hashCode();
    }
}
