package net.lordedex.ground.wall;

/**
 * What a tower wants to know about the blocks it is rising among.
 */
public interface Site {
    /** The height of the ground here. */
    int floor(int x, int z);

    /** The height of the surface here: the ground plus whatever fills it. */
    int surface(int x, int z);

    /** Whether a built block already claims this cell. */
    boolean built(int x, int z, int y);
}
