/*
 * A density function whose value at a block is the horizontal distance from the block centre to
 * the front given by FrontLines, capped at cap. The Front is built once in the constructor, and
 * mapAll builds a new instance around the visitor's noise, so binding to a level's noises leaves
 * the original as it was.
 */
package net.lordedex.ground;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.lordedex.ground.war.Front;

/** Distance to the war front of the given lines, capped at {@code cap}. */
public final class WarFrontFunction implements DensityFunction {
    public static final MapCodec<WarFrontFunction> DATA_CODEC = RecordCodecBuilder
            .mapCodec(i -> i.group(
                            FrontLines.MAP_CODEC.forGetter(WarFrontFunction::lines),
                            Codec.doubleRange(0.0, 1e6).fieldOf("cap").forGetter(WarFrontFunction::cap))
                    .apply(i, WarFrontFunction::new));

    private static final KeyDispatchDataCodec<WarFrontFunction> CODEC = KeyDispatchDataCodec.of(DATA_CODEC);

    private final FrontLines lines;
    private final double cap;
    private final Front front;

    public WarFrontFunction(FrontLines lines, double cap) {
        this.lines = lines;
        this.cap = cap;
        // Front is derived from lines here, so equals and hashCode can ignore it.
        this.front = lines.front();
    }

    public FrontLines lines() {
        return lines;
    }

    public double cap() {
        return cap;
    }

    @Override
    public double compute(FunctionContext context) {
        // Distances are taken from the block centre: block x 10 and z -3 are measured from 10.5
        // and -2.5; y is not used.
        return front.distance(context.blockX() + 0.5, context.blockZ() + 0.5, cap);
    }

    @Override
    public void fillArray(double[] array, ContextProvider contextProvider) {
        // Each point of the array is filled through compute.
        contextProvider.fillAllDirectly(array, this);
    }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        // The visitor sees the lines' noise, and the rebuilt function goes through visitor.apply
        // like any other node.
        return visitor.apply(new WarFrontFunction(lines.withNoise(visitor.visitNoise(lines.noise())), cap));
    }

    @Override
    public double minValue() {
        return 0.0;
    }

    @Override
    public double maxValue() {
        // The declared upper bound is cap itself.
        return cap;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        return CODEC;
    }

    @Override
    public boolean equals(Object other) {
        // cap is compared with ==, so two functions whose caps differ only in the last bit are not
        // equal.
        return other instanceof WarFrontFunction that
                && (this.lines.equals(that.lines) && this.cap == that.cap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.lines, this.cap);
    }
}
