package net.lordedex.ground.wall;

import java.util.Locale;

/**
 * The two walls, and what differs between them.
 */
public enum Kind {
    /**
     * Arguments follow the constructor's order; a swapped pair of ints or doubles still compiles.
     */
    ROSE(-2, 1, 1, false, 0.40, 170, 0, 4, 0.65, false),
    MARIA(-3, 3, 1, true, 0.60, 130, 19, 0, 0.0, true);

    /** Reach west of the centreline (negative). */
    public final int west;
    /** Reach east of the centreline at the foot. */
    public final int footEast;
    /** Reach east of the centreline at the top. */
    public final int topEast;
    public final boolean battered;
    /** Base share of segments that are breached, collapsed or gone. */
    public final double goneShare;
    /** Towers rise every this many blocks of the line. */
    public final int towerSpacing;
    public final int gateEvery;
    public final int blockhouseEvery;
    /** How often a breached segment carries a barricade. */
    public final double barricadeShare;
    public final boolean bitten;

    Kind(int west, int footEast, int topEast, boolean battered, double goneShare, int towerSpacing,
                 int gateEvery, int blockhouseEvery, double barricadeShare, boolean bitten) {
        this.west = west;
        this.footEast = footEast;
        this.topEast = topEast;
        this.battered = battered;
        this.goneShare = goneShare;
        this.towerSpacing = towerSpacing;
        this.gateEvery = gateEvery;
        this.blockhouseEvery = blockhouseEvery;
        this.barricadeShare = barricadeShare;
        this.bitten = bitten;
    }

    public String id() {
        // Locale.ROOT keeps ids stable. Under a Turkish default locale "MARIA" would lower-case to
        // a dotless ı.
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Exact, case-sensitive match: "Rose" finds nothing. An unknown or null id yields null rather
     * than throwing.
     */
    public static Kind byId(String id) {
        for (Kind kind : values()) {
            if (kind.id().equals(id)) return kind;
        }
        return null;
    }
}
