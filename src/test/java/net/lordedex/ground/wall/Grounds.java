package net.lordedex.ground.wall;

import java.util.function.IntUnaryOperator;

/** Ground that depends on z alone, for the wall's and the trench's rules. */
public final class Grounds {

    /** Level ground whose top block lies at y 69. */
    public static final Ground FLAT = of(z -> 70, z -> 70);

    private Grounds() {}

    /** The floor by z, with water standing on it up to the surface by z. */
    public static Ground of(IntUnaryOperator floor, IntUnaryOperator surface) {
        return new Ground() {
            @Override
            public int floor(int x, int z) {
                return floor.applyAsInt(z);
            }

            @Override
            public int surface(int x, int z) {
                return surface.applyAsInt(z);
            }
        };
    }
}
