package net.lordedex.ground.wall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A ruined defensive wall running along a seeded line, generated one chunk at a time into a
 * {@link Sink}.
 *
 * <p>Each column is built in layers: craters → rubble → curtain and crown (with barricades) →
 * towers → gate passages → bites.
 */
public final class Wall {

    /** How far west of the line anything of the wall can reach. */
    public static final int WEST_REACH = 14;

    /** How far east of the line anything of the wall can reach. */
    public static final int EAST_REACH = 51;

    static final int BODY_REACH = 14;          // a built wall stands this far to either side of the line
    static final int RUBBLE_REACH = 16;        // the demolition heap this far beyond the east foot
    static final int CRATER_CELL = 28;         // shell-hole craters: jittered 28-block cells, radius 3-6
    static final int CRATER_NEAR = 14;         // ...keeping this band clear of the body
    static final int CRATER_FAR = 44;          // ...and no further east than this
    static final int BITE_CELL = 320;          // break-outs: at most one ragged hole per 320-block cell
    static final double BITE_CHANCE = 0.35;    // a cell holds a break-out this often
    static final int TOWER_JITTER = 20;        // a tower sits within this of its spacing slot
    static final int GATE_FLANK = 9;           // a gate's two towers stand this far either side of the pass

    private final Kind kind;
    private final Line line;
    private final Ruin ruin;
    private final Palette palette;
    private final int height;
    private final long seed;

    public Wall(Kind kind, double lineX, long worldSeed, long regionSalt, int height) {
        this.kind = kind;
        // Including the kind ordinal gives different kinds in the same region different seeds.
        // Every noise draw below is keyed off this seed.
        this.seed = Noise.hash(worldSeed, regionSalt, kind.ordinal());
        this.line = new Line(lineX, seed);
        this.ruin = new Ruin(kind, seed);
        this.palette = new Palette(kind, seed);
        this.height = height;
    }

    public Kind kind() { return kind; }

    public Line line() { return line; }

    public Ruin ruin() { return ruin; }

    /** This wall's profile over the given ground. */
    public Profile profile(Ground ground) {
        return new Profile(line, ground, height);
    }

    /**
     * Whether anything this wall would write can lie in this chunk. Bounds only: a column inside
     * them may still come out empty.
     */
    public boolean touches(int chunkX, int chunkZ) {
        int x0 = chunkX << 4;
        int z0 = chunkZ << 4;
        int lo = Integer.MAX_VALUE;
        int hi = Integer.MIN_VALUE;
        for (int z = z0; z < z0 + 16; z++) {
            int at = line.at(z);
            lo = Math.min(lo, at);
            hi = Math.max(hi, at);
        }
        // This tests whether the chunk's x-range [x0, x0 + 15] overlaps [lo - WEST_REACH, hi +
        // EAST_REACH] across all 16 rows.
        return x0 + 15 >= lo - WEST_REACH && x0 <= hi + EAST_REACH;
    }

    /**
     * Place this wall's blocks in one chunk, resolving every touched column into its blocks
     * (air included) and emitting each of them through the sink. Columns whose ground is
     * already built on are skipped entirely.
     *
     * @return the blocks written
     */
    public int chunk(int chunkX, int chunkZ, Ground ground, Site site, Sink sink) {
        if (!touches(chunkX, chunkZ)) return 0;
        Profile profile = profile(ground);
        int x0 = chunkX << 4;
        int z0 = chunkZ << 4;
        // towers whose footprint may reach this chunk's band
        List<Tower> towers = nearBody(x0, z0)
                ? towersNear(z0 - 32, z0 + 47, profile, ground)
                : List.of();
        int written = 0;
        for (int z = z0; z < z0 + 16; z++) {
            for (int x = x0; x < x0 + 16; x++) {
                Map<Integer, Material> column = column(x, z, profile, towers, site);
                for (Map.Entry<Integer, Material> block : column.entrySet()) {
                    sink.put(x, block.getKey(), z, block.getValue());
                    written++;
                }
            }
        }
        // The count includes the air blocks written.
        return written;
    }

    private boolean nearBody(int x0, int z0) {
        for (int z = z0; z < z0 + 16; z++) {
            int at = line.at(z);
            if (x0 + 15 >= at - BODY_REACH && x0 <= at + BODY_REACH) return true;
        }
        return false;
    }

    /** The full column at (x,z) as the wall wants it, skipped columns empty. */
    Map<Integer, Material> column(int x, int z, Profile profile,
                                  List<Tower> towers, Site site) {
        // A TreeMap keeps each column in ascending y for the sink, and later layers overwrite
        // earlier ones at the same y. That is why bites run last: they cut through curtain and
        // towers.
        TreeMap<Integer, Material> column = new TreeMap<>();
        int groundY = site.floor(x, z) - 1;
        // An empty map means the sink receives nothing for this column, not even air.
        if (site.built(x, z, groundY)) return column;     // already built on here
        // depth of standing water over the ground here
        int water = Math.max(0, site.surface(x, z) - 1 - groundY);
        // Signed offset from the line: negative is west, positive is east.
        int u = x - line.at(z);

        int ground = crater(x, z, groundY, water, u, column);
        rubble(x, z, ground, water, u, column);
        curtain(x, z, groundY, water, u, profile, column);
        for (Tower tower : towers) {
            if (tower.covers(x, z)) tower(tower, x, z, groundY, column);
        }
        if (kind.gateEvery > 0) passage(x, z, groundY, u, profile, column);
        if (kind.bitten && Math.abs(u) <= BODY_REACH) bites(x, z, groundY, profile, column);
        return column;
    }

    /**
     * Shell-hole craters: shallow bowls east of the body, more of them where the battle was
     * heavier. Returns the column's surface after the dig.
     */
    private int crater(int x, int z, int groundY, int water, int u, Map<Integer, Material> column) {
        if (water > 0 || u < 7) return groundY;  // water and the body keep their ground
        int deepest = 0;
        int ci = Math.floorDiv(x, CRATER_CELL);
        int cj = Math.floorDiv(z, CRATER_CELL);
        // A bowl's centre can lie anywhere in its 28-block cell and its radius is at most 6, so
        // only the 3x3 cells around this one can reach the column.
        for (int i = ci - 1; i <= ci + 1; i++) {
            for (int j = cj - 1; j <= cj + 1; j++) {
                double[] crater = craterAt(i, j);
                if (crater == null) continue;
                double dx = x + 0.5 - crater[0];
                double dz = z + 0.5 - crater[1];
                double r = crater[2];
                double d2 = (dx * dx + dz * dz) / (r * r);
                if (d2 < 1.0) {
                    // The deepest overlapping bowl wins; depths are not summed. For r = 5 at the
                    // centre, 5 * 0.7 = 3.5, which rounds to 4.
                    deepest = Math.max(deepest, (int) Math.round(r * 0.7 * (1.0 - d2)));
                }
            }
        }
        for (int y = groundY - deepest + 1; y <= groundY; y++) column.put(y, Material.AIR);
        // Rubble is piled on this dug surface rather than on the original ground.
        return groundY - deepest;
    }

    /** The bowl in cell (i,j) as [cx, cz, radius], or null where no shell fell. */
    double[] craterAt(int i, int j) {
        double cx = i * CRATER_CELL + Noise.unit(seed, 0x43524154, i, j, 1) * CRATER_CELL;
        double cz = j * CRATER_CELL + Noise.unit(seed, 0x43524154, i, j, 2) * CRATER_CELL;
        double east = cx - line.exact((int) Math.floor(cz));   // signed, past the body's centre
        if (east < CRATER_NEAR || east > CRATER_FAR) return null;
        // The chance runs from 0.25 where battle is 0 up to 0.70 where battle is 1.
        double chance = 0.25 + 0.45 * ruin.battle((int) Math.floor(cz));
        if (Noise.unit(seed, 0x43524154, i, j, 3) >= chance) return null;
        double radius = 3.0 + Noise.unit(seed, 0x43524154, i, j, 4) * 3.0;   // radius 3-6
        return new double[]{cx, cz, radius};
    }

    /**
     * The demolition heap east of the foot. Close to the foot a column gets a pile of a few
     * blocks; further out only a sparse scatter of single lumps, thinning to nothing at
     * RUBBLE_REACH.
     */
    private void rubble(int x, int z, int groundY, int water, int u, Map<Integer, Material> column) {
        int d = u - kind.footEast;            // 1.. counting out from the east foot
        if (water > 0 || d < 1 || d > RUBBLE_REACH) return;
        double amount = ruin.rubble(z);
        int pile = 0;
        if (d < 6) {
            // The noise in [0,1) dithers the rounding. With amount 1 and d = 3, the base is 1.5,
            // so the pile comes out as 1 or 2.
            pile = (int) Math.floor(amount * 3.0 * (1.0 - d / 6.0) + Noise.unit(seed, 0x52554230, x, z));
        }
        // scattered: a sparse skirt fading out towards RUBBLE_REACH
        if (pile == 0 && Noise.unit(seed, 0x52554231, x, z)
                < amount * 0.30 * (1.0 - d / (double) RUBBLE_REACH)) {
            pile = 1;
        }
        for (int i = 1; i <= pile; i++) {
            int y = groundY + i;
            Palette.Role role = i == pile ? Palette.Role.RUBBLE_TOP : Palette.Role.RUBBLE;
            column.put(y, palette.pick(role, x, y, z, 0, false));
        }
    }

    /** The curtain proper: the standing body and its crown. */
    private void curtain(int x, int z, int groundY, int water, int u,
                         Profile profile, Map<Integer, Material> column) {
        // outside the body's span there is no curtain
        if (u < kind.west || u > kind.footEast) return;
        Profile.Gap gap = profile.footing(z);
        if (gap == Profile.Gap.GAP) return;
        // no curtain over deep water
        if (water > Profile.DEEP_WATER) return;
        if (profile.overCanyon(z, groundY)) return;
        int base = profile.base(z);
        int loss = ruin.loss(z, height);
        // A stub always loses at least half the height, even where ruin.loss would leave more
        // standing.
        if (gap == Profile.Gap.STUB) loss = Math.max(loss, height / 2 + ruin.wear(z));

        int top = base + height;
        int standing = top - loss;
        // the battered east base: the skirt steps inward, 1 in 5
        if (kind.battered && u > kind.topEast) {
            // Each block inward from the east foot allows 5 more blocks of height: the column at u
            // = footEast stands at most base + 4, and the next one in at base + 9.
            standing = Math.min(standing, base + (kind.footEast - u + 1) * 5 - 1);
        }

        // The body starts two blocks below the ground so it does not float over uneven soil.
        int from = groundY - 2;                                    // sunk into the soil: no floats
        // Three of every seven rows (z mod 7 in 2..4) start above the water, which leaves arched
        // openings in the curtain.
        if (water > 0 && Math.floorMod(z, 7) >= 2 && Math.floorMod(z, 7) <= 4) {
            from = groundY + water + 3;                            // an arch over the water
        }
        for (int y = from; y <= standing; y++) {
            // The walk surface appears only on an undamaged column; a ruined top stays plain body.
            boolean walk = y == standing && loss == 0;
            Palette.Role role = walk ? Palette.Role.TOP : Palette.Role.BODY;
            column.put(y, palette.pick(role, x, y, z, y - base, u == kind.west));
        }
        // Merlons and coping are placed only where the curtain is intact and has no gap.
        if (loss == 0 && gap == Profile.Gap.NONE) crown(x, z, u, top, column);
        // barricaded stretches fill low breaches
        if (kind.barricadeShare > 0 && ruin.barricaded(Ruin.segmentOf(z))
                && standing < groundY + 3) {
            // The barricade sits on whichever is higher, the ground or the broken top.
            barricade(x, z, u, Math.max(groundY, standing), column);
        }
    }

    /** Merlons on the east edge of the walk, a slab coping on the west edge — only where intact. */
    private void crown(int x, int z, int u, int top, Map<Integer, Material> column) {
        if (u == kind.topEast) {
            column.put(top + 1, palette.pick(Palette.Role.BODY, x, top + 1, z, height + 1, false));
            // A merlon rises on every other z, giving gaps between them.
            if (Math.floorMod(z, 2) == 0) {
                column.put(top + 2, palette.pick(Palette.Role.BODY, x, top + 2, z, height + 2, false));
            }
        } else if (u == kind.west) {
            column.put(top + 1, kind == Kind.MARIA ? Material.STONE_BRICK_SLAB
                    : Material.COBBLESTONE_SLAB);
        }
    }

    /**
     * The barricade: two courses of mud brick over the floor, topped with fence posts, iron bars
     * or logs on a few lines.
     */
    private void barricade(int x, int z, int u, int floor, Map<Integer, Material> column) {
        column.put(floor + 1, Noise.unit(seed, 0x42415231, x, z) < 0.7
                ? Material.MUD_BRICKS : Material.PACKED_MUD);
        column.put(floor + 2, Noise.unit(seed, 0x42415232, x, z) < 0.6
                ? Material.MUD_BRICKS : Material.PACKED_MUD);
        if (u == 0 && Math.floorMod(z, 2) == 0) {
            column.put(floor + 3, Material.SPRUCE_FENCE);         // palisade posts
            column.put(floor + 4, Material.SPRUCE_FENCE);
        } else if (u == -1 && Math.floorMod(z, 3) == 1) {
            column.put(floor + 3, Material.IRON_BARS);
        } else if (u == kind.west && Math.floorMod(z, 5) == 0) {
            column.put(floor + 3, Material.SPRUCE_LOG);
        }
    }

    /**
     * The towers near the z-band, deterministic per (kind, seed, slot index): a pair of stone
     * towers flanking each gate, otherwise one stone, blockhouse or timber tower per slot.
     */
    List<Tower> towersNear(int fromZ, int toZ, Profile profile, Ground ground) {
        List<Tower> towers = new ArrayList<>();
        int spacing = kind.towerSpacing;
        // Towers are jittered by up to TOWER_JITTER and gate towers are offset by GATE_FLANK, so
        // slots outside the band can still put a tower inside it.
        int reach = 34;      // margin so towers just outside the band are still considered
        for (int k = Math.floorDiv(fromZ - reach, spacing);
             k <= Math.floorDiv(toZ + reach, spacing) + 1; k++) {
            int tz = k * spacing + Noise.between(-TOWER_JITTER, TOWER_JITTER, seed, 0x544F5752, k);
            if (kind.gateEvery > 0 && Math.floorMod(k, kind.gateEvery) == 0) {
                addTower(towers, k, 1, tz - GATE_FLANK, false, Tower.Build.STONE, profile, ground);
                addTower(towers, k, 2, tz + GATE_FLANK, false, Tower.Build.STONE, profile, ground);
            } else if (kind == Kind.MARIA) {
                boolean round = Noise.unit(seed, 0x524F554E, k) < 0.5;
                addTower(towers, k, 0, tz, round, Tower.Build.STONE, profile, ground);
            } else if (kind.blockhouseEvery > 0 && Math.floorMod(k, kind.blockhouseEvery) == 0) {
                addTower(towers, k, 0, tz, false, Tower.Build.BLOCKHOUSE, profile, ground);
            } else {
                addTower(towers, k, 0, tz, false, Tower.Build.TIMBER, profile, ground);
            }
        }
        return towers;
    }

    private void addTower(List<Tower> towers, int k, int part, int tz, boolean round,
                          Tower.Build build, Profile profile, Ground ground) {
        if (profile.footing(tz) != Profile.Gap.NONE) return;     // nothing raised over a breach
        int half = switch (build) {
            case STONE -> 4;
            case BLOCKHOUSE -> 3;
            case TIMBER -> 2;
        };
        // Stone towers stand on the east foot; blockhouses and timber towers stand on the line
        // itself.
        int east = build == Tower.Build.STONE ? kind.footEast : 0;
        int tx = line.at(tz) + east;
        int foot = Integer.MAX_VALUE;
        // The step of 2 * half visits only the four corners (±half, ±half). Taking the lowest of
        // them keeps every corner of the tower on the ground.
        for (int dx = -half; dx <= half; dx += 2 * half) {
            for (int dz = -half; dz <= half; dz += 2 * half) {
                foot = Math.min(foot, ground.floor(tx + dx, tz + dz) - 1);
            }
        }
        int rise = build == Tower.Build.STONE ? 6 : 4;
        int top = profile.top(tz) + rise;
        Tower.State state = towerState(k, part, tz);
        // The stump height is measured from the lowest corner, not from the local ground.
        int stump = foot + Noise.between(2, 5, seed, 0x5354554D, k, part);
        towers.add(new Tower(tx, tz, half, round, build, foot, top, state, stump));
    }

    private Tower.State towerState(int k, int part, int tz) {
        return switch (ruin.state(Ruin.segmentOf(tz))) {
            case GONE, COLLAPSED -> Tower.State.STUMP;
            case BREACH -> Tower.State.SPLIT;
            default -> {
                // most survive; the heavier the battle, the more are damaged
                double roll = Noise.unit(seed, 0x53544154, k, part);
                double hurt = 0.2 + 0.4 * ruin.battle(tz);
                // With battle 0.5, hurt is 0.4: a roll below 0.2 splits the tower, a roll from 0.2
                // to 0.4 leaves it roofless, and anything higher leaves it whole.
                yield roll < hurt * 0.5 ? Tower.State.SPLIT
                        : roll < hurt ? Tower.State.ROOFLESS : Tower.State.WHOLE;
            }
        };
    }

    /** Stone and blockhouse towers as hollow masonry shells; timber towers are handed to {@link #timber}. */
    private void tower(Tower tower, int x, int z, int groundY, Map<Integer, Material> column) {
        if (tower.build() == Tower.Build.TIMBER) {
            timber(tower, x, z, groundY, column);
            return;
        }
        int standing = tower.standing(x);
        boolean shell = tower.shell(x, z);
        boolean roofed = tower.state() == Tower.State.WHOLE;
        int dx = x - tower.x();
        int dz = z - tower.z();

        // The shell starts below both the ground and the tower's foot, so it stays sunk wherever
        // the ground dips below the foot.
        for (int y = Math.min(groundY - 2, tower.foot() - 1); y <= standing; y++) {
            int row = y - tower.foot();
            if (shell) {
                // Loopholes sit on the tower's axis lines in rows 3, 8, 13 and so on, and never on
                // the top course.
                boolean slit = (dx == 0 || dz == 0) && row > 1 && row % 5 == 3 && y < standing;
                // Stone towers have their door on the east face and blockhouses on the west face,
                // in rows 1 and 2.
                boolean door = dx == (tower.build() == Tower.Build.STONE ? tower.half() : -tower.half())
                        && dz == 0 && (row == 1 || row == 2);
                if (door) {
                    column.put(y, Material.AIR);
                } else if (slit) {
                    column.put(y, Material.IRON_BARS);            // loopholes
                } else {
                    Palette.Role role = tower.corner(x, z) ? Palette.Role.QUOIN : Palette.Role.BODY;
                    column.put(y, palette.pick(role, x, y, z, row, dx == -tower.half()));
                }
            } else if (row > 0 && (y != standing || !roofed)) {
                column.put(y, Material.AIR);                      // hollowed core — never below the foot
            } else {
                Palette.Role role = y == standing ? Palette.Role.TOP : Palette.Role.BODY;
                column.put(y, palette.pick(role, x, y, z, row, false));
            }
        }
        // battlements on every other shell block of a roofed tower
        if (roofed && shell && Math.floorMod(dx + dz, 2) == 0) {
            column.put(standing + 1, palette.pick(Palette.Role.BODY, x, standing + 1, z, height, false));
        }
    }

    /** The timber tower: a log frame with a plank deck, no mass to hollow. */
    private void timber(Tower tower, int x, int z, int groundY, Map<Integer, Material> column) {
        int dx = x - tower.x();
        int dz = z - tower.z();
        int deck = tower.top();
        boolean leg = Math.abs(dx) == tower.half() && Math.abs(dz) == tower.half();
        // stumps, and the east side of a split tower, keep only broken-off legs
        int legTop = tower.state() == Tower.State.STUMP
                || (tower.state() == Tower.State.SPLIT && dx > 0) ? tower.stump() : deck + 3;
        if (leg) {
            for (int y = groundY + 1; y <= legTop; y++) column.put(y, Material.SPRUCE_LOG);
        }
        if (tower.state() == Tower.State.STUMP
                || (tower.state() == Tower.State.SPLIT && dx > 0)) return;
        if (!leg) {
            column.put(deck, Material.SPRUCE_PLANKS);             // the deck
            if (tower.shell(x, z)) column.put(deck + 1, Material.SPRUCE_FENCE);
        }
        if (tower.state() == Tower.State.WHOLE) column.put(deck + 4, Material.SPRUCE_SLAB);
    }

    /** The gate passage at every gateEvery-th tower slot: iron bars at the line, portcullis chains near the west face. */
    private void passage(int x, int z, int groundY, int u, Profile profile,
                         Map<Integer, Material> column) {
        if (u < kind.west || u > kind.footEast) return;
        int spacing = kind.towerSpacing;
        // This rounds z to the nearest slot index: with spacing 100, z = 149 gives k = 1 and z =
        // 150 gives k = 2.
        int k = Math.floorDiv(z + spacing / 2, spacing);
        if (Math.floorMod(k, kind.gateEvery) != 0) return;
        // This must use the same noise key and slot index as towersNear, so the opening lands
        // exactly between the two flanking gate towers; changing either one alone moves the
        // passage away from its towers.
        int tz = k * spacing + Noise.between(-TOWER_JITTER, TOWER_JITTER, seed, 0x544F5752, k);
        int dz = z - tz;
        if (Math.abs(dz) > 2 || profile.footing(tz) != Profile.Gap.NONE) return;
        // The roof is one block lower at the edges (dz = ±2) than in the middle three rows.
        int roof = profile.base(tz) + 5 - (Math.abs(dz) == 2 ? 1 : 0);
        // clear the opening up to its roof
        for (int y = groundY + 1; y <= roof; y++) column.put(y, Material.AIR);
        if (u == 0) {
            for (int y = roof - 2; y <= roof; y++) column.put(y, Material.IRON_BARS);   // the bars
        } else if (u == kind.west + 1 && dz == 0) {
            column.put(roof, Material.CHAIN);                                           // the portcullis
            column.put(roof - 1, Material.CHAIN);
        }
    }

    /** Break-outs: ragged spherical holes through the body, lined with tuff. */
    private void bites(int x, int z, int groundY, Profile profile,
                       Map<Integer, Material> column) {
        int cell = Math.floorDiv(z, BITE_CELL);
        for (int c = cell - 1; c <= cell + 1; c++) {
            if (Noise.unit(seed, 0x42495445, c, 1) >= BITE_CHANCE) continue;
            int bz = c * BITE_CELL + Noise.between(40, BITE_CELL - 40, seed, 0x42495445, c, 2);
            int r = Noise.between(6, 10, seed, 0x42495445, c, 3);
            int bx = line.at(bz) + Noise.between(-1, 2, seed, 0x42495445, c, 4);
            int flat = (x - bx) * (x - bx) + (z - bz) * (z - bz);
            if (flat > (r + 1) * (r + 1)) continue;
            if (profile.footing(bz) != Profile.Gap.NONE) continue;
            // The hole is centred about mid-height of the wall, give or take 2 blocks.
            int by = profile.base(bz) + height / 2 + Noise.between(-2, 2, seed, 0x42495445, c, 5);
            for (int y = by - r - 1; y <= by + r + 1; y++) {
                int d2 = flat + (y - by) * (y - by);
                Material here = column.get(y);
                // Inside the sphere, blocks below ground become tuff. Above ground, only blocks
                // some earlier layer wrote are cleared, so columns the wall left empty stay
                // untouched.
                if (d2 <= r * r) {
                    if (y <= groundY) column.put(y, Material.TUFF);   // below ground the hole is lined
                    else if (here != null) column.put(y, Material.AIR);
                } else if (d2 <= (r + 1) * (r + 1) && here != null && here != Material.AIR) {
                    column.put(y, Material.TUFF);                     // ragged rim
                }
            }
        }
    }

    /** Receiver of generated blocks; coordinates are absolute. */
    @FunctionalInterface
    public interface Sink {

        void put(int x, int y, int z, Material material);
    }
}
