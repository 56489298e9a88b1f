// 替身：Minecraft 的 ServerCommandSource（class_2168），命令的来源：一个玩家，或控制台（player 为 null，权限等级4）
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_44023() {
        return player;
    }

    public boolean method_9259(int level) {
        return player == null || player.method_64475(level);
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public void method_9213(class_2561 message) {
        method_9226(() -> message, false);
    }

    /**
     * The broadcastToOps flag is ignored here; Minecraft also relays the message to other
     * operators when it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (player != null) {
            player.method_7353(feedback.get(), false);
        } else {
            System.out.println("[Server] " + feedback.get().getString());
        }
    }
}
