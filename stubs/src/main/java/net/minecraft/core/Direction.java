package net.minecraft.core;

/** Stand-in for Minecraft's directions: the two the mod moves in. */
public enum Direction {
    DOWN(-1),
    UP(1);

    final int stepY;

    Direction(int stepY) {
        this.stepY = stepY;
    }
}
