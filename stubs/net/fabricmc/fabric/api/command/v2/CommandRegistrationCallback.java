// 替身：Fabric API 的 CommandRegistrationCallback，服务器把命令分发器交给模组注册命令
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

@FunctionalInterface
public interface CommandRegistrationCallback {
    /**
     * In Fabric the last two parameters of register have registry-access and environment types,
     * not Object.
     */
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registryAccess, environment) ->
            listeners.forEach(listener -> listener.register(dispatcher, registryAccess, environment)));

    // registryAccess 和 environment 模组不用，替身服务器传 null
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
