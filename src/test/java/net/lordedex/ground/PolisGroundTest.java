/*
 * Checks that, once the mod is started, the holders and codecs PolisGround exposes are the same
 * instances the built-in registries hold under MOD_ID. The three features, the two density
 * function types and the fixed placement type are covered, and assertSame demands identity, not
 * equality.
 */
package net.lordedex.ground;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import standin.Server;

class PolisGroundTest {

    @Test
    void registrationFillsEveryHolderUnderTheModsNamespace() {
        // Holders return their object only once the mod is started. This class never touches Game,
        // whose static block would start it, so it starts the mod itself.
        Server.start();
        assertSame(BuiltInRegistries.FEATURE.get(id("ruined_wall")), PolisGround.RUINED_WALL.get());
        assertSame(BuiltInRegistries.FEATURE.get(id("war_trench")), PolisGround.WAR_TRENCH.get());
        assertSame(BuiltInRegistries.FEATURE.get(id("war_scars")), PolisGround.WAR_SCARS.get());
        assertSame(WarFrontFunction.DATA_CODEC, BuiltInRegistries.DENSITY_FUNCTION_TYPE.get(id("war_front")));
        assertSame(WarHeatFunction.DATA_CODEC, BuiltInRegistries.DENSITY_FUNCTION_TYPE.get(id("war_heat")));
        // The placement type is matched through its codec, since that is what FixedPlacement
        // exposes as CODEC.
        assertSame(FixedPlacement.CODEC, BuiltInRegistries.STRUCTURE_PLACEMENT.get(id("fixed")).codec());
        assertEquals(id("fixed"), PolisGround.FIXED.getId());
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(PolisGround.MOD_ID, path);
    }
}
