package dev.greenfield.zipline;

import example.Host;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;

/** Two walls 29 blocks apart over a floor, with a step at x 2..5; Steve plays the local client, at night. */
class Scene {
    final Host host = new Host();
    final ServerLevel level = host.levels.get(Host.OVERWORLD);
    final ServerPlayer steve;
    final List<String> sent = Host.channel().sent;
    /** What the host made of the last use. */
    String result;

    Scene() {
        fill(-10, 63, -10, 60, 63, 10, true);
        fill(0, 64, -3, 0, 75, 3, true);
        fill(30, 64, -3, 30, 75, 3, true);
        fill(2, 64, -1, 5, 64, 1, true);
        level.dayTime = 13000;
        steve = host.login("Steve");
        steve.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GreenfieldZipline.ROPEGUN.get()));
        sent.clear();
    }

    @AfterEach
    void leave() { host.logout(steve); }

    void fill(int x1, int y1, int z1, int x2, int y2, int z2, boolean solid) { host.fill(level, new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2), solid); }

    /** Stands the player on the step at (3.5, 65, 0.5), turns it and presses use; returns the last message. */
    String use(ServerPlayer p, double yaw, double pitch) {
        p.m_146884_(new Vec3(3.5, 65, 0.5));
        p.m_146922_((float) yaw);
        p.setXRot((float) pitch);
        result = host.use(p);
        return last(p);
    }

    /** The last action-bar message the player was sent. */
    String last(ServerPlayer p) { return p.messages.isEmpty() ? "" : p.messages.get(p.messages.size() - 1); }

    /** Anchors on the near wall at y 69 and shoots the far wall. */
    Cable install() {
        use(steve, 90, -43.6);
        use(steve, -90, -4.5);
        return cables().values().iterator().next();
    }

    /** Logs Alex in (server only) holding a ropegun. */
    ServerPlayer alexWithRopegun() {
        ServerPlayer alex = host.login("Alex");
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(GreenfieldZipline.ROPEGUN.get()));
        return alex;
    }

    /** Alex with a ropegun, hung on the cable near its first end. */
    ServerPlayer rider() {
        ServerPlayer alex = alexWithRopegun();
        use(alex, -90, 0);
        return alex;
    }

    Map<UUID, Cable> cables() { return ZiplineData.get(level).cables; }
    Trolley trolley() { return (Trolley) level.entities.get(0); }
    ItemStack gun(ServerPlayer p) { return p.m_21205_(); }
}
