// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);
    private final Item item;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this.item = item == null ? null : item.asItem(); }
    public boolean m_41619_() { return item == null; }
    public Item m_41720_() { return item; }
    public boolean m_150930_(Item other) { return item == other && item != null; }
    public boolean m_41782_() { return tag != null && !tag.isEmpty(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    /** copy(): the same item with a deep copy of the tag. */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }
}
