package net.minecraft.core;

/** Stand-in for Minecraft's block position, with its mutable cursor. */
public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos relative(Direction direction) {
        return new BlockPos(x, y + direction.stepY, z);
    }

    public BlockPos immutable() {
        // Always makes a new position here, unlike Minecraft, where immutable() on a plain
        // BlockPos returns that same object.
        return new BlockPos(x, y, z);
    }

    public static class MutableBlockPos extends BlockPos {

        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos move(Direction direction) {
            y += direction.stepY;
            return this;
        }
    }
}
