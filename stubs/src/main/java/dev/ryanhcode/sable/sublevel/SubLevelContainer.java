// Stand-in for Sable's per-level sub-level container.
package dev.ryanhcode.sable.sublevel;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();
    private final List<ServerSubLevel> subLevels = new ArrayList<>();

    public static synchronized SubLevelContainer getContainer(Level level) {
        return CONTAINERS.computeIfAbsent(level, ignored -> new SubLevelContainer());
    }

    public void add(ServerSubLevel subLevel) {
        subLevels.add(subLevel);
    }

    public Optional<ServerSubLevel> getContaining(BlockPos pos) {
        return subLevels.stream().filter(subLevel -> subLevel.plotContains(pos)).findFirst();
    }

    public Optional<ServerSubLevel> getSubLevel(UUID id) {
        return subLevels.stream().filter(subLevel -> subLevel.getUniqueId().equals(id)).findFirst();
    }
}
