package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * Stand-in for Minecraft's resource location: namespace:path, minecraft when no namespace is
 * given.
 */
public record ResourceLocation(String namespace, String path) {

    public static final Codec<ResourceLocation> CODEC = Codec.STRING.comapFlatMap(ResourceLocation::read, ResourceLocation::toString);

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // Unchecked, unlike Minecraft, which throws on an invalid namespace or path.
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation parse(String id) {
        return read(id).getOrThrow();
    }

    private static DataResult<ResourceLocation> read(String id) {
        int colon = id.indexOf(':');
        // ":stone" fails here; Minecraft reads an empty namespace as minecraft.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            return DataResult.error(() -> "Not a valid resource location: " + id);
        return DataResult.success(new ResourceLocation(namespace, path));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
