/*
 * Runs a cut-down world generation for the mod: start posts the registration events, load fills
 * the maps from the mod's data and then from the pack, and structures, features and the density
 * rows then read those maps and the level in that order. Placed features and biome modifiers check
 * the ids they name against maps that earlier folders filled, so the folder order in load matters.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.lordedex.ground.PolisGround;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The stand-in server: does the game's part for the mod, and no more. It creates the mod on a
 * mod bus and posts the registration events, loads the mod's data and a data pack in the game's
 * layout, makes a world of rolling terrain for a seed, starts the structures that the structure
 * sets place, runs the placed features that the biome modifiers add over a square of chunks, and
 * prints what each did and the density functions' values along a row.
 *
 * <pre>Server [--seed N] [--pack DIR] [--centre CHUNK_X,CHUNK_Z] [--radius CHUNKS] [--map FILE]</pre>
 */
public final class Server {

    public static final int SEA_LEVEL = 63;
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    /** The decoration steps, in the order the game runs them. */
    static final List<String> STEPS = List.of("raw_generation", "lakes", "local_modifications",
            "underground_structures", "surface_structures", "strongholds", "underground_ores",
            "underground_decoration", "fluid_springs", "vegetal_decoration", "top_layer_modification");

    private static final NormalNoise.NoiseParameters TERRAIN = new NormalNoise.NoiseParameters(-6, List.of(1.0, 0.5, 0.25));

    /** A data file that does not decode: its path and the codec's message. */
    public static final class DataError extends RuntimeException {
        DataError(Path file, String message) {
            super(file + ": " + message);
        }
    }

    private record Modifier(Set<ResourceLocation> biomes, List<ResourceLocation> features, String step) {}

    private final Map<ResourceLocation, ConfiguredFeature<?, ?>> configured = new LinkedHashMap<>();
    private final Map<ResourceLocation, ConfiguredFeature<?, ?>> placed = new LinkedHashMap<>();
    private final Map<ResourceLocation, StructurePlacement> structureSets = new LinkedHashMap<>();
    private final Map<ResourceLocation, Structure> structureOf = new LinkedHashMap<>();
    private final List<Modifier> modifiers = new ArrayList<>();
    private final Set<ResourceLocation> densityFunctions = new LinkedHashSet<>();

    /** Creates the mod with a new mod bus and posts the registration event for each of its registries. */
    public static IEventBus start() {
        // the bus logs through log4j's API; its simple logger spares the warning that no other is there
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        IEventBus bus = BusBuilder.builder().build();
        new PolisGround(bus);
        // Only these three registries get an event, where NeoForge posts one for every registry,
        // so anything the mod defers to another registry stays unbound and its holder's get fails.
        bus.post(new RegisterEvent(Registries.FEATURE));
        bus.post(new RegisterEvent(Registries.DENSITY_FUNCTION_TYPE));
        bus.post(new RegisterEvent(Registries.STRUCTURE_PLACEMENT));
        return bus;
    }

    /** The folder that holds the mod's own data/ folder. */
    public static Path modResources() throws IOException {
        try {
            var uri = PolisGround.class.getResource("/data").toURI();
            try {
                return Path.of(uri).getParent();
            } catch (FileSystemNotFoundException inJar) {
                return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Rolling terrain for the seed, with water up to the sea level. */
    public static ChunkGenerator generator(long seed) {
        var terrain = NormalNoise.create(seed, TERRAIN);
        return new ChunkGenerator((x, z) -> 67 + (int) Math.round(12 * terrain.getValue(x, 0, z)), SEA_LEVEL);
    }

    /** The overworld for the seed, with its random state, generated by the generator. */
    public static WorldGenLevel world(long seed, ChunkGenerator generator) {
        return new WorldGenLevel(new ServerLevel(OVERWORLD, seed, new RandomState(seed)), generator);
    }

    /** Loads the data under root/data: noises, density functions, features, structure sets and biome modifiers. */
    public void load(Path root) throws IOException {
        each(root, "worldgen/noise", (id, file, json) ->
                Registry.of(Registries.NOISE).register(id, decode(NormalNoise.NoiseParameters.DIRECT_CODEC, file, json)));
        each(root, "worldgen/density_function", (id, file, json) -> {
            Registry.of(Registries.DENSITY_FUNCTION).register(id, decode(DensityFunction.HOLDER_HELPER_CODEC, file, json));
            densityFunctions.add(id);
        });
        each(root, "worldgen/configured_feature", (id, file, json) -> configured.put(id, configure(file, json)));
        each(root, "worldgen/placed_feature", (id, file, json) -> {
            // Only an id is read here; Minecraft also accepts the configured feature written
            // inline.
            ResourceLocation feature = decode(ResourceLocation.CODEC.fieldOf("feature").codec(), file, json);
            if (!configured.containsKey(feature)) throw new DataError(file, "no configured feature called " + feature);
            JsonElement placement = json.getAsJsonObject().get("placement");
            if (placement == null || !placement.isJsonArray() || !placement.getAsJsonArray().isEmpty())
                throw new DataError(file, "only an empty placement list is supported");
            // The placed feature keeps the configured feature as loaded at this point, so a pack
            // loaded afterwards that replaces that configured feature's file leaves this placed
            // feature as it was. In Minecraft, a pack's file replaces the one with its id for
            // every reference.
            placed.put(id, configured.get(feature));
        });
        each(root, "worldgen/structure_set", (id, file, json) -> {
            structureSets.put(id, decode(StructurePlacement.CODEC.fieldOf("placement").codec(), file, json));
            // Only whether the list is empty is checked. The set gets one new Structure of its own
            // whichever structures and weights the entries name, unlike Minecraft, where a set
            // picks among its named structures by weight.
            if (decode(ResourceLocation.CODEC.fieldOf("structure").codec().listOf().fieldOf("structures").codec(), file, json).isEmpty())
                throw new DataError(file, "a structure set needs a structure");
            structureOf.put(id, new Structure());
        });
        each(root, "neoforge/biome_modifier", (id, file, json) -> modifiers.add(modifier(file, json)));
    }

    private static ConfiguredFeature<?, ?> configure(Path file, JsonElement json) {
        Feature<?> feature = decode(BuiltInRegistries.FEATURE.byNameCodec().fieldOf("type").codec(), file, json);
        return decode(feature.configuredCodec(), file, json);
    }

    private Modifier modifier(Path file, JsonElement json) {
        String type = decode(Codec.STRING.fieldOf("type").codec(), file, json);
        if (!type.equals("neoforge:add_features")) throw new DataError(file, "unknown biome modifier type " + type);
        var object = json.getAsJsonObject();
        Set<ResourceLocation> biomes = new LinkedHashSet<>();
        for (String biome : strings(file, object.get("biomes"))) {
            // The tag stands for plains and river alone here, whereas Minecraft's tag holds every
            // overworld biome.
            if (biome.equals("#minecraft:is_overworld")) {
                biomes.add(ResourceLocation.withDefaultNamespace("plains"));
                biomes.add(ResourceLocation.withDefaultNamespace("river"));
            } else if (biome.startsWith("#")) {
                throw new DataError(file, "unknown biome tag " + biome);
            } else {
                biomes.add(ResourceLocation.parse(biome));
            }
        }
        List<ResourceLocation> features = new ArrayList<>();
        for (String feature : strings(file, object.get("features"))) {
            ResourceLocation id = ResourceLocation.parse(feature);
            if (!placed.containsKey(id)) throw new DataError(file, "no placed feature called " + id);
            features.add(id);
        }
        String step = decode(Codec.STRING.fieldOf("step").codec(), file, json);
        if (!STEPS.contains(step)) throw new DataError(file, "unknown step " + step + ", not one of " + STEPS);
        return new Modifier(biomes, features, step);
    }

    // one id, or a list of them
    private static List<String> strings(Path file, JsonElement json) {
        if (json == null) throw new DataError(file, "a biome modifier needs its biomes and its features");
        return json.isJsonArray() ? decode(Codec.STRING.listOf(), file, json) : List.of(decode(Codec.STRING, file, json));
    }

    static <T> T decode(Codec<T> codec, Path file, JsonElement json) {
        try {
            return codec.parse(json).getOrThrow();
        } catch (RuntimeException e) {
            throw new DataError(file, e.getMessage());
        }
    }

    private interface Each {
        void accept(ResourceLocation id, Path file, JsonElement json);
    }

    // every json file under data/<namespace>/<folder>, namespaces and files in name order
    private static void each(Path root, String folder, Each each) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String path = dir.relativize(file).toString().replace('\\', '/');
                        var id = ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
                                path.substring(0, path.length() - ".json".length()));
                        try {
                            each.accept(id, file, JsonParser.parseString(Files.readString(file)));
                        } catch (DataError e) {
                            throw e;
                        } catch (RuntimeException e) {
                            throw new DataError(file, String.valueOf(e.getMessage()));
                        }
                    }
                }
            }
        }
    }

    /** Starts each structure set's structure in the chunks of the square its placement names: one piece over the chunk, from its lowest ground to four above its highest. */
    public Map<ResourceLocation, List<ChunkPos>> structures(WorldGenLevel level, ChunkGenerator generator, List<ChunkPos> square) {
        var state = new ChunkGeneratorStructureState();
        Map<ResourceLocation, List<ChunkPos>> started = new LinkedHashMap<>();
        structureSets.forEach((id, placement) -> {
            List<ChunkPos> chunks = started.computeIfAbsent(id, k -> new ArrayList<>());
            for (ChunkPos pos : square) {
                if (!placement.isStructureChunk(state, pos.x, pos.z)) continue;
                int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
                for (int x = pos.getMinBlockX(); x <= pos.getMaxBlockX(); x++)
                    for (int z = pos.getMinBlockZ(); z <= pos.getMaxBlockZ(); z++) {
                        int ground = generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, null) - 1;
                        low = Math.min(low, ground);
                        high = Math.max(high, ground);
                    }
                var box = new BoundingBox(pos.getMinBlockX(), low, pos.getMinBlockZ(), pos.getMaxBlockX(), high + 4, pos.getMaxBlockZ());
                ChunkAccess chunk = level.getChunk(pos.x, pos.z);
                chunk.setStartForStructure(structureOf.get(id), new StructureStart(List.of(new StructurePiece(box))));
                chunk.addReferenceForStructure(structureOf.get(id), pos.toLong());
                chunks.add(pos);
            }
        });
        return started;
    }

    /** Runs the placed features the biome modifiers add, step by step and chunk by chunk; the blocks each set, by chunk. */
    public Map<ResourceLocation, Map<ChunkPos, Integer>> features(WorldGenLevel level, ChunkGenerator generator,
            List<ChunkPos> square, Map<BlockPos, ResourceLocation> lastSet) {
        Map<ResourceLocation, Map<ChunkPos, Integer>> counts = new LinkedHashMap<>();
        placed.keySet().forEach(id -> counts.put(id, new TreeMap<>((a, b) -> a.x != b.x ? a.x - b.x : a.z - b.z)));
        // Each step runs across the whole square before the next step begins, so every chunk of
        // the square has finished all earlier steps. Minecraft instead runs all the steps for one
        // chunk in turn.
        for (String step : STEPS) {
            for (ChunkPos pos : square) {
                Set<ResourceLocation> biomes = new LinkedHashSet<>();
                // Biomes come from a 4-block grid over this chunk alone, at no height, whereas
                // Minecraft gathers them from every section of the chunk and its eight neighbours.
                for (int x = 0; x < 16; x += 4)
                    for (int z = 0; z < 16; z += 4)
                        biomes.add(generator.biome(pos.getMinBlockX() + x, pos.getMinBlockZ() + z).location());
                Set<ResourceLocation> features = new LinkedHashSet<>();
                for (Modifier modifier : modifiers)
                    if (modifier.step().equals(step) && modifier.biomes().stream().anyMatch(biomes::contains))
                        features.addAll(modifier.features());
                for (ResourceLocation id : features) {
                    int[] count = {0};
                    level.watch(at -> {
                        count[0]++;
                        lastSet.put(new BlockPos(at.getX(), 0, at.getZ()), id);
                    });
                    placed.get(id).place(level, generator, new BlockPos(pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ()));
                    if (count[0] > 0) counts.get(id).merge(pos, count[0], Integer::sum);
                }
            }
        }
        level.watch(at -> {});
        return counts;
    }

    public static void main(String[] args) {
        long seed = 0;
        Path pack = null;
        Path map = null;
        int centreX = 0, centreZ = 0, radius = 4;
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--seed" -> seed = Long.parseLong(args[++i]);
                    case "--pack" -> pack = Path.of(args[++i]);
                    case "--map" -> map = Path.of(args[++i]);
                    case "--radius" -> radius = Integer.parseInt(args[++i]);
                    case "--centre" -> {
                        String[] xz = args[++i].split(",");
                        centreX = Integer.parseInt(xz[0].trim());
                        centreZ = Integer.parseInt(xz[1].trim());
                    }
                    default -> throw new IllegalArgumentException("unknown argument " + args[i]);
                }
            }
        } catch (RuntimeException e) {
            System.err.println("usage: Server [--seed N] [--pack DIR] [--centre CHUNK_X,CHUNK_Z] [--radius CHUNKS] [--map FILE] (" + e.getMessage() + ")");
            System.exit(2);
        }
        try {
            run(seed, pack, centreX, centreZ, radius, map, System.out);
        } catch (DataError e) {
            System.err.println("data error: " + e.getMessage());
            System.exit(1);
        } catch (IOException e) {
            System.err.println("cannot read: " + e.getMessage());
            System.exit(1);
        }
    }

    static void run(long seed, Path pack, int centreX, int centreZ, int radius, Path mapFile, PrintStream out) throws IOException {
        start();
        out.println("mod " + PolisGround.class.getAnnotation(Mod.class).value() + " registered:");
        out.println("  features " + names(BuiltInRegistries.FEATURE));
        out.println("  density function types " + names(BuiltInRegistries.DENSITY_FUNCTION_TYPE));
        out.println("  structure placement types " + names(BuiltInRegistries.STRUCTURE_PLACEMENT));
        Server server = new Server();
        server.load(modResources());
        if (pack != null) {
            if (!Files.isDirectory(pack.resolve("data"))) throw new IOException(pack + " holds no data folder");
            server.load(pack);
        }
        ChunkGenerator generator = generator(seed);
        WorldGenLevel level = world(seed, generator);
        List<ChunkPos> square = new ArrayList<>();
        for (int x = centreX - radius; x <= centreX + radius; x++)
            for (int z = centreZ - radius; z <= centreZ + radius; z++) square.add(new ChunkPos(x, z));
        int minX = (centreX - radius) << 4, maxX = ((centreX + radius) << 4) + 15;
        int minZ = (centreZ - radius) << 4, maxZ = ((centreZ + radius) << 4) + 15;
        out.printf("world: seed %d, blocks x %d..%d, z %d..%d (chunks %d..%d, %d..%d), sea level %d%n",
                seed, minX, maxX, minZ, maxZ, centreX - radius, centreX + radius, centreZ - radius, centreZ + radius, SEA_LEVEL);

        server.structures(level, generator, square).forEach((id, chunks) ->
                out.println("structure set " + id + ": " + (chunks.isEmpty() ? "no chunk in the square" : "structure in chunks " + chunks)));

        Map<BlockPos, ResourceLocation> lastSet = new LinkedHashMap<>();
        server.features(level, generator, square, lastSet).forEach((id, chunks) -> {
            int blocks = chunks.values().stream().mapToInt(Integer::intValue).sum();
            out.println("placed feature " + id + ": " + blocks + " blocks in " + chunks.size() + " chunks");
            StringBuilder line = new StringBuilder();
            chunks.forEach((pos, count) -> line.append(' ').append(pos).append(' ').append(count));
            if (!chunks.isEmpty()) out.println("   " + line);
        });

        RandomState random = level.getLevel().getChunkSource().randomState();
        int rowZ = (centreZ << 4) + 8;
        for (ResourceLocation id : server.densityFunctions) {
            DensityFunction function = random.wire(Registry.of(Registries.DENSITY_FUNCTION).get(id));
            StringBuilder line = new StringBuilder();
            for (int x = minX; x <= maxX; x += 8)
                line.append(String.format(" %d:%.2f", x, function.compute(new DensityFunction.SinglePointContext(x, 64, rowZ))));
            out.println("density function " + id + " at z " + rowZ + ", x:value" + line);
        }
        if (mapFile != null) {
            writeMap(mapFile, level, generator, server, minX, maxX, minZ, maxZ, lastSet);
            out.println("map written to " + mapFile);
        }
    }

    private static String names(Registry<?> registry) {
        return registry.keys().stream().map(ResourceLocation::toString).toList().toString();
    }

    // a character a column: the feature that last set a block there, else # for a structure piece, ~ for water, . for land
    private static void writeMap(Path file, WorldGenLevel level, ChunkGenerator generator, Server server,
            int minX, int maxX, int minZ, int maxZ, Map<BlockPos, ResourceLocation> lastSet) throws IOException {
        List<ResourceLocation> legend = new ArrayList<>(server.placed.keySet());
        StringBuilder map = new StringBuilder();
        for (int i = 0; i < legend.size(); i++) map.append((char) ('a' + i)).append(' ').append(legend.get(i)).append('\n');
        map.append("# structure piece\n~ water\n. land\nnorth is up; x ").append(minX).append("..").append(maxX)
                .append(" left to right, z ").append(minZ).append("..").append(maxZ).append(" top to bottom\n");
        for (int z = minZ; z <= maxZ; z++) {
            for (int x = minX; x <= maxX; x++) {
                ResourceLocation last = lastSet.get(new BlockPos(x, 0, z));
                char c = generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, null) < SEA_LEVEL ? '~' : '.';
                if (inPiece(level, x, z)) c = '#';
                if (last != null) c = (char) ('a' + legend.indexOf(last));
                map.append(c);
            }
            map.append('\n');
        }
        Files.writeString(file, map);
    }

    private static boolean inPiece(WorldGenLevel level, int x, int z) {
        ChunkAccess chunk = level.getChunk(x >> 4, z >> 4);
        for (Structure structure : chunk.getAllReferences().keySet()) {
            StructureStart start = chunk.getStartForStructure(structure);
            if (start == null) continue;
            for (StructurePiece piece : start.getPieces()) {
                BoundingBox box = piece.getBoundingBox();
                if (x >= box.minX() && x <= box.maxX() && z >= box.minZ() && z <= box.maxZ()) return true;
            }
        }
        return false;
    }
}
