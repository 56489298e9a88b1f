/*
 * Sets up the homeback mod by creating one shared HomeDataManager, registering commands through
 * HomeCommands and hooking server lifecycle and tick events. When the server starts, it seeds a
 * per-player health map and loads stored data. On each tick, it compares every online player's
 * health with the last recorded value and records a death location when health falls from positive
 * to zero or below. When the server stops, it saves the data.
 */
package com.example;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExampleMod implements ModInitializer {
    public static final String MOD_ID = "homeback";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Static so command and event callbacks reach the same instance; it stays null until
     * onInitialize runs.
     */
    public static HomeDataManager homeDataManager;

    // 存储玩家上一tick的生命值，用于死亡检测
    private static final Map<UUID, Float> playerHealthMap = new HashMap<>();

    @Override
    public void onInitialize() {
        homeDataManager = new HomeDataManager();

        // 注册命令
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            HomeCommands.registerCommands(dispatcher);
        });

        // 服务器停止时保存数据
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // 服务器关闭时保存所有家和死亡位置数据
            homeDataManager.saveData(server);
        });

        // 在每个服务器tick进行死亡检测
        ServerTickEvents.START_SERVER_TICK.register(server -> {
            // 遍历所有在线玩家，检测死亡状态
            for (class_3222 player : server.method_3760().method_14571()) {
                UUID playerId = player.method_5667();
                // A player with no stored entry yet cannot trigger a death this tick. The map is
                // updated after the check, so one drop is recorded once.
                float currentHealth = player.method_6032();

                // 如果玩家之前有生命值，现在生命值为0或负数，说明刚刚死亡
                if (playerHealthMap.containsKey(playerId) &&
                    playerHealthMap.get(playerId) > 0 &&
                    currentHealth <= 0) {
                    // 记录死亡位置
                    homeDataManager.setDeathLocation(player);
                }

                // 更新玩家生命值记录
                playerHealthMap.put(playerId, currentHealth);
            }
        });

        // 服务器启动时加载数据
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // 服务器启动时初始化玩家生命值记录
            for (class_3222 player : server.method_3760().method_14571()) {
                playerHealthMap.put(player.method_5667(), player.method_6032());
            }

            // 加载家数据
            homeDataManager.loadData(server);
        });

        LOGGER.info("HomeBack mod initialized!");
    }
}
