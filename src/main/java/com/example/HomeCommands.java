/*
 * Registers Brigadier chat commands for named personal homes, a return-to-last-death command and
 * operator tools, with all storage delegated to ExampleMod.homeDataManager. Each teleport applies
 * a darkness effect at once and then queues a task through scheduleDelayed. One Fabric end-of-tick
 * listener, registered on first use, drains that queue. After 40 ticks the task moves the player
 * only if method_5805 holds and the position is still within the 0.1 threshold of where it
 * started. A per-UUID wall-clock cooldown throttles /home and /back for callers without
 * method_64475(2); /hometp ignores it.
 */
package com.example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * All state is static and shared by every command call: the cooldown map, the pending task list
 * and the registration flag live as long as the class does, not per player or per session.
 */
public class HomeCommands {

    // 全局传送冷却时间（毫秒）
    private static final long TELEPORT_COOLDOWN_MS = 30000; // 30秒冷却

    // 存储每个玩家的最后传送时间戳
    private static final Map<UUID, Long> teleportCooldowns = new HashMap<>();

    // 等待执行的延迟传送任务，返回true表示任务已完成
    private static final List<BooleanSupplier> pendingTeleports = new ArrayList<>();
    /**
     * Guards the single registration of the tick listener that drains pendingTeleports; without it
     * every scheduleDelayed call would add another listener, and each task would be counted down
     * several times per tick.
     */
    private static boolean tickListenerRegistered = false;

    // 在指定刻数后执行任务，所有任务共用一个tick监听器
    private static void scheduleDelayed(int ticks, Runnable task) {
        // Registration is lazy, so no listener exists until the first teleport is queued.
        if (!tickListenerRegistered) {
            // At the end of each server tick every pending supplier is called once; those
            // returning true have finished and are removed, and the rest stay for the next tick.
            ServerTickEvents.END_SERVER_TICK.register(server -> pendingTeleports.removeIf(BooleanSupplier::getAsBoolean));
            tickListenerRegistered = true;
        }
        // A one-element array lets the lambda change its own counter. With ticks = 40 the first 40
        // calls only decrement it to 0 and return false, and the 41st call runs the task, so it
        // fires on the 41st end-of-tick after being queued.
        final int[] delayTicks = {ticks};
        pendingTeleports.add(() -> {
            if (delayTicks[0] > 0) {
                delayTicks[0]--;
                return false;
            }
            // The task runs exactly once here, and returning true makes removeIf drop this entry
            // in the same pass.
            task.run();
            return true;
        });
    }

    // 检查玩家是否在冷却中，返回剩余秒数，-1表示无冷却
    private static long checkTeleportCooldown(class_3222 player) {
        // OP玩家不受冷却限制
        if (player.method_64475(2)) {
            // -1 is the no-cooldown marker; callers only block on values above 0.
            return -1;
        }

        UUID playerId = player.method_5667();
        // A missing entry means no timestamp was ever recorded for this player, so there is
        // nothing to wait for.
        Long lastTeleportTime = teleportCooldowns.get(playerId);

        if (lastTeleportTime == null) {
            return -1; // 无冷却记录
        }

        long currentTime = System.currentTimeMillis();
        // Example: a record 12,300 ms old gives 30,000 - 12,300 = 17,700 ms left; a record older
        // than 30,000 ms gives zero or less and falls through to -1.
        long remainingCooldown = TELEPORT_COOLDOWN_MS - (currentTime - lastTeleportTime);

        if (remainingCooldown <= 0) {
            return -1; // 冷却已结束
        }

        // Integer division truncates: 17,700 ms becomes 17 seconds, and anything under 1,000 ms
        // becomes 0, which callers treat like no cooldown because they only block on values
        // greater than 0.
        return remainingCooldown / 1000; // 转换为秒
    }

    // 更新玩家的传送时间
    private static void updateTeleportCooldown(class_3222 player) {
        // OP玩家不受冷却限制，不需要记录冷却时间
        if (player.method_64475(2)) {
            return;
        }
        // The timestamp is taken when this is called, so the 30-second window starts at that
        // moment, not when a delayed teleport actually lands.
        teleportCooldowns.put(player.method_5667(), System.currentTimeMillis());
    }

    /**
     * Builds eight command trees: the five player commands require method_9259(0) and the three
     * admin ones share the method_9259(2) predicate. StringArgumentType.string() takes one
     * unquoted word or a quoted string, so names with spaces must be quoted. Where executes sits
     * only on an argument node, as for sethome or hometp, the command cannot run without it.
     * homelist runs bare (all players) or with a name, and homedel runs with a player alone
     * (delete all) or with a home too.
     */
    public static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // 注册sethome命令 - 权限等级0
        dispatcher.register(class_2170.method_9247("sethome")
                .requires(source -> source.method_9259(0))
                .then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(context -> setHome(context, StringArgumentType.getString(context, "name")))));

        // 注册home命令 - 权限等级0
        dispatcher.register(class_2170.method_9247("home")
                .requires(source -> source.method_9259(0))
                .then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(context -> teleportToHome(context, StringArgumentType.getString(context, "name")))));

        // 注册homes命令来查看所有家 - 权限等级0
        dispatcher.register(class_2170.method_9247("homes")
                .requires(source -> source.method_9259(0))
                .executes(HomeCommands::listHomes));

        // 注册delhome命令 - 权限等级0
        dispatcher.register(class_2170.method_9247("delhome")
                .requires(source -> source.method_9259(0))
                .then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(context -> deleteHome(context, StringArgumentType.getString(context, "name")))));

        // 注册back命令 - 权限等级0
        dispatcher.register(class_2170.method_9247("back")
                .requires(source -> source.method_9259(0))
                .executes(HomeCommands::teleportToDeathLocation));

        // 管理命令权限定义
        Predicate<class_2168> adminPermission = source -> source.method_9259(2);

        // homelist命令 - 查看玩家家列表，需要OP权限（权限等级2）
        dispatcher.register(class_2170.method_9247("homelist")
                .requires(adminPermission)
                .executes(context -> listAllPlayersHomes(context))
                .then(class_2170.method_9244("player", StringArgumentType.string())
                        .executes(context -> listPlayerHomes(context, StringArgumentType.getString(context, "player")))));

        // hometp命令 - 传送到玩家家，需要OP权限（权限等级2）
        dispatcher.register(class_2170.method_9247("hometp")
                .requires(adminPermission)
                .then(class_2170.method_9244("player", StringArgumentType.string())
                        .then(class_2170.method_9244("home", StringArgumentType.string())
                                .executes(context -> teleportToPlayerHome(
                                        context,
                                        StringArgumentType.getString(context, "player"),
                                        StringArgumentType.getString(context, "home"))))));

        // homedel命令 - 删除玩家的一个家或所有家，需要OP权限（权限等级2）
        dispatcher.register(class_2170.method_9247("homedel")
                .requires(adminPermission)
                .then(class_2170.method_9244("player", StringArgumentType.string())
                        .executes(context -> deleteAllPlayerHomes(context, StringArgumentType.getString(context, "player")))
                        .then(class_2170.method_9244("home", StringArgumentType.string())
                                .executes(context -> deleteSpecificPlayerHome(
                                        context,
                                        StringArgumentType.getString(context, "player"),
                                        StringArgumentType.getString(context, "home"))))));
    }

    // 设置家的命令
    private static int setHome(CommandContext<class_2168> context, String homeName) throws CommandSyntaxException {
        // A source without a player (method_44023 returns null) gets an error through method_9213
        // and result 0; the same guard opens every player-only command below.
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(class_2561.method_43470("\u8be5\u547d\u4ee4\u53ea\u80fd\u7531\u73a9\u5bb6\u6267\u884c\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)));
            return 0;
        }

        class_1937 world = player.method_51469();
        class_243 pos = player.method_19538();
        float yaw = player.method_36454();
        float pitch = player.method_36455();
        // The dimension id is taken through the same method_27983().method_29177() chain the
        // teleport code later compares against, so a home set here is matched back to this world
        // while it is loaded.
        class_2960 dimension = world.method_27983().method_29177();

        // Coordinates go in field_1352, field_1351, field_1350 order together with yaw and pitch,
        // and the teleport later passes all five back to method_48105.
        HomeLocation location = new HomeLocation(pos.field_1352, pos.field_1351, pos.field_1350, yaw, pitch, dimension);
        ExampleMod.homeDataManager.setHome(player, homeName, location);

        player.method_7353(class_2561.method_43470("\u5df2\u8bbe\u7f6e\u5bb6: \u00a76" + homeName + "\u00a7r \u5728 "
                + location.toString())
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)), false);

        // Returning 1 reports one successful execution to Brigadier; every failure path in this
        // class returns 0.
        return 1;
    }

    // 传送到家的命令
    private static int teleportToHome(CommandContext<class_2168> context, String homeName) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(class_2561.method_43470("\u8be5\u547d\u4ee4\u53ea\u80fd\u7531\u73a9\u5bb6\u6267\u884c\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)));
            return 0;
        }

        // 检查传送冷却（OP玩家不受限制）
        long remainingCooldown = checkTeleportCooldown(player);
        // A positive value means the player must still wait; the message shows the whole seconds
        // left, and nothing is queued or recorded.
        if (remainingCooldown > 0) {
            player.method_7353(class_2561.method_43470("\u4f20\u9001\u51b7\u5374\u4e2d\uff0c\u8bf7\u7b49\u5f85 \u00a79"
                    + remainingCooldown + "\u00a7r \u79d2\u540e\u518d\u8bd5\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }

        // A null result stops the command before any darkness effect or delay is applied.
        HomeLocation location = ExampleMod.homeDataManager.getHome(player, homeName);
        if (location == null) {
            player.method_7353(class_2561.method_43470("\u627e\u4e0d\u5230\u540d\u4e3a \u00a76" + homeName
                    + "\u00a7r \u7684\u5bb6\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }

        player.method_7353(class_2561.method_43470("\u6b63\u5728\u5c1d\u8bd5\u4f20\u9001\u5230\u5bb6: \u00a76"
                + homeName + "\u00a7r")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1054)), false);

        // teleportPlayer only queues the move, so the cooldown recorded right after starts now and
        // still applies if the delayed teleport is later cancelled by movement.
        teleportPlayer(player, location, homeName, false);
        // 更新冷却时间
        updateTeleportCooldown(player);
        return 1;
    }

    // 列出所有家的命令
    private static int listHomes(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(class_2561.method_43470("\u8be5\u547d\u4ee4\u53ea\u80fd\u7531\u73a9\u5bb6\u6267\u884c\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)));
            return 0;
        }

        // An empty map sends a notice and returns 0, so a player with no homes gets a failure
        // result rather than an empty list.
        Map<String, HomeLocation> homes = ExampleMod.homeDataManager.getAllHomes(player);
        if (homes.isEmpty()) {
            player.method_7353(class_2561.method_43470("\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u4efb\u4f55\u5bb6\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1054)), false);
            return 0;
        }

        player.method_7353(class_2561.method_43470("\u60a8\u7684\u5bb6\u5217\u8868\uff1a")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1078)), false);

        // Each line is the home name plus HomeLocation.toString(), in the returned map's own
        // iteration order.
        for (Map.Entry<String, HomeLocation> entry : homes.entrySet()) {
            player.method_7353(class_2561.method_43470(" - \u00a76" + entry.getKey() + "\u00a7r: "
                    + entry.getValue().toString())
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1078)), false);
        }

        return 1;
    }

    // 删除家的命令
    private static int deleteHome(CommandContext<class_2168> context, String homeName) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(class_2561.method_43470("\u8be5\u547d\u4ee4\u53ea\u80fd\u7531\u73a9\u5bb6\u6267\u884c\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)));
            return 0;
        }

        // The boolean from deleteHome picks the reply: true sends a confirmation and returns 1,
        // false sends the not-found message and returns 0.
        boolean deleted = ExampleMod.homeDataManager.deleteHome(player, homeName);
        if (deleted) {
            player.method_7353(class_2561.method_43470("\u5df2\u5220\u9664\u5bb6: \u00a76" + homeName + "\u00a7r")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)), false);
            return 1;
        } else {
            player.method_7353(class_2561.method_43470("\u627e\u4e0d\u5230\u540d\u4e3a \u00a76" + homeName
                    + "\u00a7r \u7684\u5bb6\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }
    }

    // 返回死亡地点的命令
    private static int teleportToDeathLocation(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_44023();
        if (player == null) {
            context.getSource().method_9213(class_2561.method_43470("\u8be5\u547d\u4ee4\u53ea\u80fd\u7531\u73a9\u5bb6\u6267\u884c\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)));
            return 0;
        }

        // 检查传送冷却（OP玩家不受限制）
        long remainingCooldown = checkTeleportCooldown(player);
        if (remainingCooldown > 0) {
            player.method_7353(class_2561.method_43470("\u4f20\u9001\u51b7\u5374\u4e2d\uff0c\u8bf7\u7b49\u5f85 \u00a79"
                    + remainingCooldown + "\u00a7r \u79d2\u540e\u518d\u8bd5\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }

        // This reads a single stored death location rather than a named home; it is removed only
        // after a successful return, so a /back cancelled by movement can be retried.
        HomeLocation location = ExampleMod.homeDataManager.getDeathLocation(player);
        if (location == null) {
            player.method_7353(class_2561.method_43470("\u6ca1\u6709\u8bb0\u5f55\u7684\u6b7b\u4ea1\u5730\u70b9\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }

        // 记录起始位置
        class_243 startPos = player.method_19538();

        // 给玩家添加黑暗效果，让他在传送过程中看不见
        class_1293 darknessEffect = new class_1293(class_1294.field_38092, 80, 254); // 4秒黑暗效果
        // The effect is applied immediately, before the 40-tick wait, whether or not the teleport
        // later goes ahead.
        player.method_6092(darknessEffect);

        // 寻找目标世界，找不到时使用主世界
        class_3218 targetWorld = player.method_5682().method_3847(class_1937.field_25179);
        // Starts from the method_3847(class_1937.field_25179) world and replaces it with the first
        // loaded world whose id equals the stored dimension; if none matches, that fallback world
        // is used.
        for (class_3218 world : player.method_5682().method_3738()) {
            if (world.method_27983().method_29177().equals(location.getDimension())) {
                targetWorld = world;
                break;
            }
        }

        // 定义一个最终的世界变量用于lambda
        final class_3218 finalTargetWorld = targetWorld;

        // 添加延迟和检查机制
        final boolean[] teleportChecked = {false}; // 用于确保只检查一次

        // The task reads the player's state and position when it runs, 40 ticks later, not at
        // scheduling time.
        Runnable teleportTask = () -> {
            // The flag makes the body run at most once even if this Runnable is invoked again.
            if (!teleportChecked[0]) {
                teleportChecked[0] = true;

                // 检查玩家是否仍在原地且未死亡
                if (player.method_5805() && player.method_19538().method_1025(startPos) < 0.1) {
                    // The move happens only while method_5805 is true and method_1025 against
                    // startPos stays below 0.1; the empty Set.of() passes no relative-position
                    // flags, so stored coordinates are used as given. If method_5805 is false,
                    // neither branch runs and no message is sent.
                    player.method_48105(
                            finalTargetWorld,                            // 参数1: 目标世界
                            location.getX(),                             // 参数2: X坐标
                            location.getY(),                             // 参数3: Y坐标
                            location.getZ(),                             // 参数4: Z坐标
                            Set.of(),                                    // 参数5: 相对位置标志集合
                            location.getYaw(),                           // 参数6: 偏航角
                            location.getPitch(),                         // 参数7: 俯仰角
                            false
                    );

                    // 移除死亡地点记录，因为已经传送回来了
                    ExampleMod.homeDataManager.removeDeathLocation(player);

                    // The /back cooldown is recorded only on this success path, so a cancelled
                    // /back leaves no cooldown, unlike /home.
                    player.method_7353(class_2561.method_43470("\u5df2\u4f20\u9001\u5230\u4e0a\u6b21\u6b7b\u4ea1\u5730\u70b9\uff01")
                            .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)), false);

                    // 更新传送冷却时间
                    updateTeleportCooldown(player);
                } else if (player.method_5805()) {
                    // 玩家仍然存活但移动了位置
                    player.method_7353(class_2561.method_43470("\u4f20\u9001\u5df2\u53d6\u6d88\uff0c\u56e0\u4e3a\u60a8\u79fb\u52a8\u4e86\u4f4d\u7f6e\uff01")
                            .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
                }
            }
        };

        // 延迟40刻后执行传送
        scheduleDelayed(40, teleportTask);

        // Returns 1 as soon as the task is queued, so Brigadier sees success even when the move is
        // later cancelled.
        return 1;
    }

// 以下是管理命令实现

    // 查看玩家家列表命令
    private static int listPlayerHomes(CommandContext<class_2168> context, String playerName) {
        // These admin commands reply through method_9226 with a supplier and never require a
        // player source, so they also work from sources without a player.
        class_2168 source = context.getSource();
        
        // 查找匹配的玩家
        Map<String, HomeLocation> homes = ExampleMod.homeDataManager.getAllHomesByPlayerName(source.method_9211(), playerName);
        
        // Any empty result from getAllHomesByPlayerName gets the same notice and result 0.
        if (homes.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("\u73a9\u5bb6 \u00a73" + playerName
                    + "\u00a7r \u6ca1\u6709\u8bbe\u7f6e\u4efb\u4f55\u5bb6\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1054)), false);
            return 0;
        }
        
        source.method_9226(() -> class_2561.method_43470("\u73a9\u5bb6 \u00a73" + playerName
                + "\u00a7r \u7684\u5bb6\u5217\u8868\uff1a")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1078)), false);
        
        // Each iteration's entry is captured by its own supplier, so every line prints its own
        // home even though the text is built lazily.
        for (Map.Entry<String, HomeLocation> entry : homes.entrySet()) {
            source.method_9226(() -> class_2561.method_43470(" - \u00a76" + entry.getKey() + "\u00a7r: "
                    + entry.getValue().toString())
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1078)), false);
        }
        
        return 1;
    }

    // 查看所有玩家的家列表命令
    private static int listAllPlayersHomes(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        // 获取所有玩家的HOME数据
        Map<UUID, Map<String, Map<Long, HomeLocation>>> allPlayersHomes = ExampleMod.homeDataManager.getAllPlayersHomes();
        
        // The raw map is keyed by UUID, then home name, then a Long key that toStringWithSeed
        // formats; an empty outer map is the only case that returns 0.
        if (allPlayersHomes.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("\u6ca1\u6709\u73a9\u5bb6\u8bbe\u7f6e\u5bb6\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1054)), false);
            return 0;
        }

        // Sent as soon as the outer map has any entry, even if every inner map turns out empty and
        // no lines follow.
        source.method_9226(() -> class_2561.method_43470("\u6240\u6709\u73a9\u5bb6\u7684\u5bb6\u5217\u8868\uff1a")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1078)), false);
        
        MinecraftServer server = source.method_9211();
        for (Map.Entry<UUID, Map<String, Map<Long, HomeLocation>>> playerEntry : allPlayersHomes.entrySet()) {
            UUID playerId = playerEntry.getKey();
            // Default label kept when method_14602 finds no online player for the UUID, so offline
            // owners appear under this label with their UUID.
            String playerName = "\u672a\u77e5\u73a9\u5bb6";
            
            // 仅在线玩家能取到名字
            class_3222 player = server.method_3760().method_14602(playerId);
            
            if (player != null) {
                playerName = player.method_5477().getString();
            }
            
            Map<String, Map<Long, HomeLocation>> playerHomeMap = playerEntry.getValue();
            // Players whose inner map is empty are skipped entirely, without a header line.
            if (!playerHomeMap.isEmpty()) {
                String finalPlayerName = playerName; // Lambda需要effectively final变量
                source.method_9226(() -> class_2561.method_43470("\u73a9\u5bb6 \u00a73" + finalPlayerName
                        + "\u00a7r (UUID: " + playerId + ") \u7684\u5bb6\uff1a")
                        .method_10862(class_2583.field_24360.method_10977(class_124.field_1078)), false);
                
                // One line is printed per home per Long key, so a home name stored under two keys
                // appears twice, each with its own key.
                for (Map.Entry<String, Map<Long, HomeLocation>> homeEntry : playerHomeMap.entrySet()) {
                    String homeName = homeEntry.getKey();
                    Map<Long, HomeLocation> homeSeedMap = homeEntry.getValue();
                    
                    // 列出每个种子下的位置
                    for (Map.Entry<Long, HomeLocation> seedEntry : homeSeedMap.entrySet()) {
                        source.method_9226(() -> class_2561.method_43470(" - \u00a76" + homeName + "\u00a7r: "
                                + seedEntry.getValue().toStringWithSeed(seedEntry.getKey()))
                                .method_10862(class_2583.field_24360.method_10977(class_124.field_1078)), false);
                    }
                }
            }
        }
        
        // Returns 1 even if no player lines were printed.
        return 1;
    }

    // 传送到玩家家的命令
    private static int teleportToPlayerHome(CommandContext<class_2168> context, String playerName, String homeName) throws CommandSyntaxException {
        // Unlike the other admin commands this needs a player source, because the caller is the
        // one who gets teleported.
        class_3222 admin = context.getSource().method_44023();
        if (admin == null) {
            context.getSource().method_9213(class_2561.method_43470("\u8be5\u547d\u4ee4\u53ea\u80fd\u7531\u73a9\u5bb6\u6267\u884c\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)));
            return 0;
        }

        // 查找匹配的玩家
        class_3222 targetPlayer = null;
        // Only online players from method_14571 are searched, by exact, case-sensitive
        // String.equals on the name, and the first match wins; an offline owner's homes cannot be
        // reached here.
        for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
            if (player.method_5477().getString().equals(playerName)) {
                targetPlayer = player;
                break;
            }
        }
        
        if (targetPlayer == null) {
            admin.method_7353(class_2561.method_43470("\u627e\u4e0d\u5230\u73a9\u5bb6: \u00a73" + playerName + "\u00a7r")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }
        
        // The home comes from the target's data, while no cooldown is checked or recorded for the
        // admin.
        HomeLocation location = ExampleMod.homeDataManager.getHome(targetPlayer, homeName);
        if (location == null) {
            admin.method_7353(class_2561.method_43470("\u73a9\u5bb6 \u00a73" + playerName
                    + "\u00a7r \u6ca1\u6709\u540d\u4e3a \u00a76" + homeName + "\u00a7r \u7684\u5bb6\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }

        admin.method_7353(class_2561.method_43470("\u6b63\u5728\u5c1d\u8bd5\u4f20\u9001\u5230\u73a9\u5bb6 \u00a73"
                + playerName + "\u00a7r \u7684\u5bb6: \u00a76" + homeName + "\u00a7r")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1054)), false);

        // The label is packed as playerName:homeName with isPlayerHome true, so teleportPlayer
        // splits it back apart for its confirmation message.
        teleportPlayer(admin, location, playerName + ":" + homeName, true);
        return 1;
    }

    // 删除玩家所有家的命令
    private static int deleteAllPlayerHomes(CommandContext<class_2168> context, String playerName) {
        class_2168 source = context.getSource();
        
        // 查找匹配的玩家
        class_3222 targetPlayer = null;
        // Same online-only exact-name search as hometp, so the homes of offline players cannot be
        // deleted through this command.
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            if (player.method_5477().getString().equals(playerName)) {
                targetPlayer = player;
                break;
            }
        }
        
        if (targetPlayer == null) {
            source.method_9226(() -> class_2561.method_43470("\u627e\u4e0d\u5230\u73a9\u5bb6: \u00a73" + playerName
                    + "\u00a7r")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }
        
        // getAllHomes is used only to learn the names and whether any exist; an empty map stops
        // with result 0 before anything is deleted.
        Map<String, HomeLocation> homes = ExampleMod.homeDataManager.getAllHomes(targetPlayer);
        if (homes.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("\u73a9\u5bb6 \u00a73" + playerName
                    + "\u00a7r \u6ca1\u6709\u8bbe\u7f6e\u4efb\u4f55\u5bb6\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1054)), false);
            return 0;
        }

        // 删除所有家
        for (String homeName : new HashMap<>(homes).keySet()) {
            // The names come from a new HashMap built from homes, so the loop does not iterate a
            // map that deleteHome might change. The boolean from each call is ignored and the
            // confirmation is sent regardless.
            ExampleMod.homeDataManager.deleteHome(targetPlayer, homeName);
        }
        
        source.method_9226(() -> class_2561.method_43470("\u5df2\u5220\u9664\u73a9\u5bb6 \u00a73" + playerName
                + "\u00a7r \u7684\u6240\u6709\u5bb6\uff01")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)), false);
        
        return 1;
    }

    // 删除玩家指定家的命令
    private static int deleteSpecificPlayerHome(CommandContext<class_2168> context, String playerName, String homeName) {
        class_2168 source = context.getSource();
        
        // 查找匹配的玩家
        class_3222 targetPlayer = null;
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            if (player.method_5477().getString().equals(playerName)) {
                targetPlayer = player;
                break;
            }
        }
        
        if (targetPlayer == null) {
            source.method_9226(() -> class_2561.method_43470("\u627e\u4e0d\u5230\u73a9\u5bb6: \u00a73" + playerName
                    + "\u00a7r")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }
        
        // true sends a confirmation and returns 1; false sends the not-found notice and returns 0.
        boolean deleted = ExampleMod.homeDataManager.deleteHome(targetPlayer, homeName);
        if (deleted) {
            source.method_9226(() -> class_2561.method_43470("\u5df2\u5220\u9664\u73a9\u5bb6 \u00a73" + playerName
                    + "\u00a7r \u7684\u5bb6: \u00a76" + homeName + "\u00a7r")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)), false);
            return 1;
        } else {
            source.method_9226(() -> class_2561.method_43470("\u73a9\u5bb6 \u00a73" + playerName
                    + "\u00a7r \u6ca1\u6709\u540d\u4e3a \u00a76" + homeName + "\u00a7r \u7684\u5bb6\uff01")
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
            return 0;
        }
    }

    // 辅助传送方法（抽取传送逻辑）
    private static void teleportPlayer(class_3222 player, HomeLocation location, String homeName, boolean isPlayerHome) {
        // 记录传送前的位置
        class_243 startPos = player.method_19538();

        // 给玩家添加黑暗效果，让他在传送过程中看不见
        class_1293 darknessEffect = new class_1293(class_1294.field_38092, 80, 254); // 4秒黑暗效果
        // Darkness is applied at call time, before the 40-tick wait, for owner and admin teleports
        // alike.
        player.method_6092(darknessEffect);

        // 寻找目标世界，找不到时使用主世界
        class_3218 targetWorld = player.method_5682().method_3847(class_1937.field_25179);
        // Same world lookup as /back: the first loaded world whose id equals
        // location.getDimension(), otherwise the method_3847(class_1937.field_25179) world.
        for (class_3218 world : player.method_5682().method_3738()) {
            if (world.method_27983().method_29177().equals(location.getDimension())) {
                targetWorld = world;
                break;
            }
        }

        // 这些变量需要在Lambda表达式中使用，需要声明为final
        final class_3218 finalTargetWorld = targetWorld;

        final boolean[] teleportChecked = {false}; // 用于确保只检查一次

        // Runs once after the delay and decides then: it checks method_5805 and compares the
        // current position with startPos against 0.1, then teleports or tells a living player the
        // move was cancelled. Unlike /back it records no cooldown and removes no stored location.
        Runnable teleportTask = () -> {
            if (!teleportChecked[0]) {
                teleportChecked[0] = true;

                // 检查玩家是否仍在原地且未死亡
                if (player.method_5805() && player.method_19538().method_1025(startPos) < 0.1) {
                    // Same arguments as /back: target world, stored coordinates, no relative
                    // flags, then stored yaw and pitch.
                    player.method_48105(
                            finalTargetWorld,                      // 参数1: 目标世界
                            location.getX(),                       // 参数2: X坐标
                            location.getY(),                       // 参数3: Y坐标
                            location.getZ(),                       // 参数4: Z坐标
                            Set.of(),                              // 参数5: 相对位置标志集合
                            location.getYaw(),                     // 参数6: 偏航角
                            location.getPitch(),                   // 参数7: 俯仰角
                            false
                    );

                    // 判断是否是玩家家（格式为：playerName:homeName）
                    if (isPlayerHome) {
                        // 这是玩家家，所以发送相应的消息
                        String[] parts = homeName.split(":", 2);
                        // homeName here is the packed label from teleportToPlayerHome; split with
                        // limit 2 cuts only at the first colon, so "p1:base" gives p1 and base,
                        // and "p1:a:b" keeps a:b as the home part.
                        player.method_7353(class_2561.method_43470("\u5df2\u4f20\u9001\u5230\u73a9\u5bb6 \u00a73"
                                + parts[0] + "\u00a7r \u7684\u5bb6: \u00a76" + parts[1] + "\u00a7r")
                                .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)), false);
                    } else {
                        // 这是普通的家
                        player.method_7353(class_2561.method_43470("\u5df2\u4f20\u9001\u5230\u5bb6: \u00a76"
                                + homeName + "\u00a7r")
                                .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)), false);
                    }
                } else if (player.method_5805()) {
                    // 传送取消
                    player.method_7353(class_2561.method_43470("\u4f20\u9001\u5df2\u53d6\u6d88\uff0c\u56e0\u4e3a\u60a8\u79fb\u52a8\u4e86\u4f4d\u7f6e\uff01")
                            .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)), false);
                }
            }
        };

        // 延迟40刻后执行传送
        scheduleDelayed(40, teleportTask);
    }
}
