// Stand-in for Minecraft's Player (and LivingEntity's hands): eyes 1.62 up, inventory, abilities,
// cooldowns, the sneak key, and the action-bar messages it was shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends Entity {
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");
    public final String name;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean sneaking;
    public final List<String> messages = new ArrayList<>();

    protected Player(Level level, String name) { super(TYPE, level); this.name = name; }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return null; }
    /**
     * The height is fixed at 1.62 here, while the game lowers the eyes when the player crouches.
     */
    @Override public Vec3 m_146892_() { return m_20182_().m_82520_(0, 1.62, 0); }
    @Override public boolean m_6144_() { return sneaking; }
    public void setShiftKeyDown(boolean down) { sneaking = down; }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public ItemStack m_21205_() { return inventory.items[inventory.selected]; }
    public ItemStack m_21206_() { return inventory.items[40]; }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { inventory.items[hand == InteractionHand.MAIN_HAND ? inventory.selected : 40] = stack; }
    /**
     * The text is recorded here and the action-bar flag is ignored, while the game uses the flag
     * to choose the action bar over chat.
     */
    public void m_5661_(Component text, boolean actionBar) { messages.add(text.getString()); }
}
