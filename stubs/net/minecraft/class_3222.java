// 替身：Minecraft 的 ServerPlayerEntity（class_3222），服务器上的一个玩家；替身服务器打印发给它的消息、效果和传送
package net.minecraft;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;
    private final int permissionLevel;
    public class_3218 world;
    public class_243 pos;
    public float yaw;
    public float pitch;
    public float health = 20;

    public class_3222(MinecraftServer server, String name, UUID uuid, int permissionLevel, class_3218 world, class_243 pos) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.permissionLevel = permissionLevel;
        this.world = world;
        this.pos = pos;
    }

    public UUID method_5667() {
        return uuid;
    }

    public float method_6032() {
        return health;
    }

    public boolean method_5805() {
        return health > 0;
    }

    public boolean method_64475(int level) {
        return permissionLevel >= level;
    }

    public class_3218 method_51469() {
        return world;
    }

    public class_243 method_19538() {
        return pos;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[" + name + "] " + message.getString());
    }

    /**
     * This only prints the effect and reports success; nothing is stored or applied, so later game
     * logic never sees the effect.
     */
    public boolean method_6092(class_1293 effect) {
        System.out.println(name + " + " + effect.effect() + " " + effect.duration() + " " + effect.amplifier());
        return true;
    }

    /**
     * The flags and resetCamera are ignored, so every coordinate is absolute, unlike Minecraft,
     * where flags mark relative axes.
     */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        this.world = world;
        this.pos = new class_243(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        System.out.println(name + " -> " + world.method_27983().method_29177() + " " + x + " " + y + " " + z);
        return true;
    }
}
