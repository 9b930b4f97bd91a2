package net.minecraft.world.level.levelgen.structure;

/** Stand-in for Minecraft's structure piece: here only its box. */
public class StructurePiece {

    private final BoundingBox box;

    public StructurePiece(BoundingBox box) {
        this.box = box;
    }

    public BoundingBox getBoundingBox() {
        return box;
    }
}
