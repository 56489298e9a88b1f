// 替身：Fabric API 的 ServerTickEvents，每个服务器刻的开始和结束
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    /**
     * Fabric also has start and end world tick events, which this stub lacks.
     */
    public static final Event<StartTick> START_SERVER_TICK = new Event<>(listeners -> server ->
            listeners.forEach(listener -> listener.onStartTick(server)));
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(listeners -> server ->
            listeners.forEach(listener -> listener.onEndTick(server)));

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
