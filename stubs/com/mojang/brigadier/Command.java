// 替身：Mojang brigadier 的 Command，一个命令节点要执行的代码
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /**
     * Brigadier's Command also declares the constant SINGLE_SUCCESS, equal to 1, which this stub
     * leaves out.
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
