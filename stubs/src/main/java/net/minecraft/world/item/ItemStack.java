// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.*;

import net.minecraft.core.component.DataComponentType;

/** An item, a count and a map of data components; EMPTY has no item. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        // An empty stack gives null here, where Minecraft gives the air item.
        return isEmpty() ? null : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return item == null ? 64 : item.getDefaultMaxStackSize();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are seen here, while Minecraft also returns the item's
        // default components.
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }
}
