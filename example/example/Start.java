// The start: reads a player's commands from standard input, one a line, plays them through Host,
// and prints what the player would see after each. Not part of the mod; `help` lists commands.
package example;

import dev.greenfield.zipline.ClientHooks;
import dev.greenfield.zipline.Cable;
import dev.greenfield.zipline.GreenfieldZipline;
import dev.greenfield.zipline.SolarBattery;
import dev.greenfield.zipline.ZiplineConfig;
import dev.greenfield.zipline.ZiplineData;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.CameraType;
import net.minecraft.client.Options;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shares one Host and one acting player across all commands. Commands in the first switch work
 * without a player; the rest need one, and those that break out of the second switch end with a
 * resync.
 */
public class Start {
    static final String HELP = """
            fill X1 Y1 Z1 X2 Y2 Z2 solid|air   chunk load|unload CX CZ
            login NAME | logout NAME | player NAME (who acts) | respawn | dimension overworld|nether
            at X Y Z YAW PITCH | hold main|off ropegun|empty | sneak on|off | instabuild on|off
            use | keys [W] [S] [Sprint] [Space] | tick N | time T | weather clear|rain|thunder
            config NAME VALUE | camera first|third | tooltip | render | cables | save | help""";
    /**
     * Creating the Host first loads Host's class, which loads the mod before main prints anything.
     */
    static final Host host = new Host();
    /**
     * Who the next command acts for: set by login or player, and cleared when that player logs
     * out.
     */
    static ServerPlayer actor;

    public static void main(String[] args) throws Exception {
        SimpleChannel channel = Host.channel();
        // The tabs part lists only the tabs the mod put entries into.
        System.out.println("Loaded " + GreenfieldZipline.ID + " on the client dist: config " + ModLoadingContext.get().configs.get(0).fileName()
                + "; items " + ForgeRegistries.ITEMS.entries().keySet() + " (ropegun stacks to " + GreenfieldZipline.ROPEGUN.get().getMaxStackSize()
                + "); entities " + ForgeRegistries.ENTITY_TYPES.entries().keySet() + "; channel " + channel.name + " protocol " + channel.version
                + ", messages " + channel.messages.keySet() + "; ropegun in tabs " + Host.TABS.entrySet().stream().filter(e -> !e.getValue().isEmpty()).map(e -> e.getKey().toString()).toList()
                + "; renderers " + Host.RENDERERS.renderers.keySet());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Taken before the first command, so the lines the first command changes are printed.
        Set<String> before = state();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines are skipped, and lines starting with # are echoed as notes without
            // running.
            if (line.isEmpty() || line.startsWith("#")) { if (!line.isEmpty()) System.out.println(line); continue; }
            System.out.println("> " + line);
            try {
                // Missing or unparsable arguments throw runtime exceptions, which are printed as
                // errors while the loop goes on with the next line.
                String result = run(line.split("\\s+"));
                if (result != null) System.out.println("  " + result.replace("\n", "\n  "));
            } catch (RuntimeException e) {
                System.out.println("  error: " + e);
            }
            report();
            Set<String> after = state();
            // Only lines that are new since the previous command are printed; a line that
            // disappears prints nothing.
            for (String s : after) if (!before.contains(s)) System.out.println("  * " + s);
            before = after;
        }
    }

    static String run(String[] a) throws ReflectiveOperationException {
        // Commands act in the actor's current level, or in the overworld when no one acts.
        ServerLevel level = actor == null ? host.levels.get(Host.OVERWORLD) : actor.m_284548_();
        switch (a[0]) {
            case "help": return HELP;
            case "fill":
                host.fill(level, new BlockPos(i(a[1]), i(a[2]), i(a[3])), new BlockPos(i(a[4]), i(a[5]), i(a[6])), a[7].equals("solid"));
                return "filled in " + level.m_46472_();
            case "chunk":
                long key = Level.chunkKey(i(a[2]), i(a[3]));
                // chunk unload adds the column's key to the level's unloaded set, and any other
                // word removes it.
                if (a[1].equals("unload")) level.unloaded.add(key); else level.unloaded.remove(key);
                return "chunk " + a[2] + " " + a[3] + " " + a[1] + "ed";
            case "login": actor = host.login(a[1]); return a[1] + " logged in" + (actor == host.local ? " (the local client)" : "");
            case "logout": host.logout(host.players.get(a[1])); if (actor != null && actor.name.equals(a[1])) actor = null; return a[1] + " logged out";
            case "player": actor = host.players.get(a[1]); return actor == null ? "no such player" : a[1] + " acts";
        }
        if (actor == null) return "log a player in first";
        switch (a[0]) {
            case "respawn": host.respawn(actor); return null;
            case "dimension": host.changeDimension(actor, a[1].equals("nether") ? Host.NETHER : Host.OVERWORLD); return null;
            // Sets position and rotations and stops motion; break leads to the resync at the end
            // of run.
            case "at":
                actor.m_146884_(new Vec3(d(a[1]), d(a[2]), d(a[3])));
                actor.m_146922_((float) d(a[4])); actor.setXRot((float) d(a[5]));
                actor.m_20256_(Vec3.f_82478_);
                break;
            case "hold":
                // off picks the off hand and any other word the main hand; any item word but
                // ropegun empties the hand.
                actor.setItemInHand(a[1].equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
                        a[2].equals("ropegun") ? new ItemStack(GreenfieldZipline.ROPEGUN.get()) : ItemStack.f_41583_);
                break;
            case "sneak": actor.setShiftKeyDown(a[1].equals("on")); break;
            case "instabuild": actor.m_150110_().f_35937_ = a[1].equals("on"); break;
            case "use": return host.use(actor);
            case "keys": {
                Options o = host.mc.f_91066_;
                // Every key not named is released, so keys with no arguments lets go of all four.
                List<String> keys = List.of(a).subList(1, a.length);
                o.f_92085_.setDown(keys.contains("W")); o.f_92087_.setDown(keys.contains("S"));
                o.f_92091_.setDown(keys.contains("Sprint")); o.f_92089_.setDown(keys.contains("Space"));
                return "holding " + keys;
            }
            case "tick": host.tick(i(a[1])); return null;
            case "time": host.levels.values().forEach(l -> l.dayTime = Long.parseLong(a[1])); break;
            case "weather":
                // Any word but clear means rain; only thunder also sets thundering.
                host.levels.values().forEach(l -> { l.raining = !a[1].equals("clear"); l.thundering = a[1].equals("thunder"); });
                return "weather " + a[1];
            case "config": {
                // An IntValue gets the value parsed as an int; any other entry is treated as a
                // DoubleValue.
                ForgeConfigSpec.ConfigValue<?> v = ZiplineConfig.SPEC.values.get(a[1]);
                if (v instanceof ForgeConfigSpec.IntValue iv) iv.set(i(a[2]));
                else ((ForgeConfigSpec.DoubleValue) v).set(d(a[2]));
                return ModLoadingContext.get().configs.get(0).fileName() + ": " + a[1] + " = " + v.get();
            }
            case "camera": host.mc.f_91066_.cameraType = a[1].equals("third") ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON; break;
            case "tooltip": {
                // Reads the client player's main-hand stack, which syncClient copies from the
                // server player.
                ItemStack stack = host.mc.f_91074_.m_21205_();
                if (!stack.m_150930_(GreenfieldZipline.ROPEGUN.get())) return "not holding a ropegun on the client";
                List<Component> lines = new ArrayList<>();
                stack.m_41720_().m_7373_(stack, host.mc.f_91073_, lines, TooltipFlag.NORMAL);
                // The bar line gives whether it is shown, its width out of 13 and its colour as
                // six hex digits.
                return String.join("\n", lines.stream().map(Component::getString).toList()) + "\nbar: shown " + stack.m_41720_().m_142522_(stack)
                        + ", width " + stack.m_41720_().m_142158_(stack) + "/13, colour #" + String.format("%06X", stack.m_41720_().m_142159_(stack));
            }
            case "render": {
                List<String> out = new ArrayList<>();
                host.render(out).forEach((type, n) -> out.add(type + ": " + n + " vertices"));
                return String.join("\n", out);
            }
            case "cables": {
                List<String> out = new ArrayList<>();
                for (Cable c : ZiplineData.get(level).cables.values())
                    out.add("server " + level.m_46472_() + ": " + c.a() + " to " + c.b() + String.format(", %.1f long", c.length()));
                // The client's cable list and dimension are private static fields of ClientHooks,
                // read through reflection.
                Field f = ClientHooks.class.getDeclaredField("cables"), dim = ClientHooks.class.getDeclaredField("dimension");
                f.setAccessible(true); dim.setAccessible(true);
                for (Object c : (List<?>) f.get(null)) out.add("client " + dim.get(null) + ": " + ((Cable) c).a() + " to " + ((Cable) c).b());
                return out.isEmpty() ? "no cables" : String.join("\n", out);
            }
            case "save":
                host.saveAndLoad(level);
                // The cable count is read after the reload, so it shows what came back from the
                // save.
                return "saved " + level.m_8895_().files.keySet() + " and loaded it back: " + ZiplineData.get(level).cables.size() + " cables";
            default: return "unknown command; try help";
        }
        host.syncClient();
        return null;
    }

    /**
     * Drains each source after printing it, so every message, sound, event and sent packet is
     * printed once.
     */
    static void report() {
        for (ServerPlayer p : host.players.values()) {
            p.messages.forEach(m -> System.out.println("  [" + p.name + "] " + m));
            p.messages.clear();
        }
        for (ServerLevel l : host.levels.values()) {
            l.sounds.forEach(s -> System.out.println("  sound " + s));
            l.sounds.clear();
        }
        host.events.forEach(e -> System.out.println("  " + e));
        host.events.clear();
        List<String> sent = Host.channel().sent;
        // Repeated packet lines are printed once each, in first-sent order.
        if (!sent.isEmpty()) System.out.println("  sent " + String.join(", ", new LinkedHashSet<>(sent)));
        sent.clear();
    }

    /** What a player could notice, one line a thing; the lines that change are printed. */
    static Set<String> state() {
        Set<String> s = new LinkedHashSet<>();
        for (ServerPlayer p : host.players.values()) {
            // The player's battery, charge and starting anchor come from the stack
            // SolarBattery.find returns; an empty stack leaves them out.
            ItemStack gun = SolarBattery.find(p);
            Entity v = p.m_20202_();
            s.add(p.name + " in " + p.m_284548_().m_46472_() + " at " + p.m_20182_() + (v == null ? "" : " riding a trolley")
                    + (p.f_19789_ > 0 ? String.format(", falling %.1f", p.f_19789_) : "")
                    + (gun.m_41619_() ? "" : ", battery " + SolarBattery.percent(gun) + "%" + String.format(" (%.1f)", SolarBattery.charge(gun)))
                    + (gun.m_41782_() && gun.m_41783_().m_128441_("FirstAnchor") ? ", starting anchor set" : ""));
        }
        for (ServerLevel l : host.levels.values()) {
            ZiplineData data = ZiplineData.get(l);
            // Each level's entity count is reported as its trolleys.
            s.add(l.m_46472_() + ": " + data.cables.size() + " cables" + (data.isDirty() ? " (unsaved)" : "") + ", " + l.entities.size() + " trolleys");
        }
        // A client line exists only while a local player is logged in.
        if (host.mc.f_91074_ != null)
            s.add("client: " + (host.mc.f_91074_.m_20202_() == null ? "on foot" : "riding its trolley copy at " + host.mc.f_91074_.m_20202_().m_20182_()));
        return s;
    }

    static int i(String s) { return Integer.parseInt(s); }
    static double d(String s) { return Double.parseDouble(s); }
}
