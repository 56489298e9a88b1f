// 替身：Mojang brigadier 的 CommandSyntaxException，命令无法解析或被拒绝
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier builds this exception from an exception type and a Message, not from a plain
     * string.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
