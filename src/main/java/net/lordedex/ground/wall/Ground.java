package net.lordedex.ground.wall;

/**
 * What the wall wants to know about the ground along its line.
 */
public interface Ground {
    /** The height of the ground here. */
    int floor(int x, int z);

    /**
     * The height of the surface here: the ground plus whatever fills it,
     * so the difference to {@link #floor} is the depth of the fill.
     */
    int surface(int x, int z);
}
