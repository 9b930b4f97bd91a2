package net.minecraft.world.level.levelgen.structure;

import java.util.List;

/** Stand-in for Minecraft's structure start: the pieces of one structure; valid when it has any. */
public final class StructureStart {

    private final List<StructurePiece> pieces;

    public StructureStart(List<StructurePiece> pieces) {
        this.pieces = List.copyOf(pieces);
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }
}
