/*
 * Settings for one ruined wall, decoded from feature data: its Kind by string id, the x of its
 * line, a salt, a height and the dimension it belongs to. The record is passed as the config of
 * RuinedWallFeature.
 */
package net.lordedex.ground;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.lordedex.ground.wall.Kind;

public record RuinedWallConfig(
        Kind wall, double lineX, long salt, int height, ResourceLocation dimension)
        implements FeatureConfiguration {

    /**
     * Maps the string to a Kind through Kind.byId. An unknown id becomes a decode error naming it,
     * and encoding writes Kind.id back.
     */
    private static final Codec<Kind> KIND =
        Codec.STRING.comapFlatMap(id -> {
            Kind kind = Kind.byId(id);
            return kind == null ? DataResult.error(() -> "no wall called " + id) : DataResult.success(kind);
        }, Kind::id);

    /**
     * Height must lie from 4 to 32. An absent dimension means minecraft:overworld.
     */
    public static final Codec<RuinedWallConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
                    KIND.fieldOf("wall").forGetter(RuinedWallConfig::wall),
                    Codec.DOUBLE.fieldOf("line_x").forGetter(RuinedWallConfig::lineX),
                    Codec.LONG.fieldOf("salt").forGetter(RuinedWallConfig::salt),
                    Codec.intRange(4, 32).fieldOf("height").forGetter(RuinedWallConfig::height),
                    ResourceLocation.CODEC
                            .optionalFieldOf("dimension", ResourceLocation.withDefaultNamespace("overworld"))
                            .forGetter(RuinedWallConfig::dimension))
            .apply(i, RuinedWallConfig::new));
}
