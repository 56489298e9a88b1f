// 替身：Mojang brigadier 的 CommandDispatcher，一棵可用的命令树：注册命令，解析并执行输入
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * This only appends and returns nothing, unlike brigadier, which merges same-named literals
     * into one node and returns that node; here duplicates stay separate and the earliest
     * registered match wins.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            if (node != null) {
                reader.skip(); // 参数之间的空格
            }
            ArgumentBuilder<S, ?> next = null;
            int start = reader.getCursor();
            for (ArgumentBuilder<S, ?> child : children) {
                if (child.getRequirement().test(source) && child.parse(reader, context)) {
                    next = child;
                    break;
                }
                reader.setCursor(start);
            }
            if (next == null) {
                throw new CommandSyntaxException((node == null ? "Unknown command: " : "Incorrect argument for command: ") + input);
            }
            node = next;
            children = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }
}
