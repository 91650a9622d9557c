// Stand-in for Minecraft's BlockPos.
package net.minecraft.core;

public class BlockPos {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public static BlockPos of(long packed) {
        int x = (int) (packed >> (XZ_BITS + Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    public long asLong() {
        return ((long) x & (1L << XZ_BITS) - 1) << (XZ_BITS + Y_BITS)
                | ((long) z & (1L << XZ_BITS) - 1) << Y_BITS
                | (long) y & (1L << Y_BITS) - 1;
    }

    public BlockPos immutable() {
        return this;
    }

    public net.minecraft.world.phys.Vec3 getCenter() {
        return new net.minecraft.world.phys.Vec3(x + 0.5, y + 0.5, z + 0.5);
    }

    /**
     * Always builds a new BlockPos, even for a zero offset, unlike Minecraft's BlockPos.offset,
     * which returns this when all three deltas are zero; equals still agrees.
     */
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.getX() == x && pos.getY() == y && pos.getZ() == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
