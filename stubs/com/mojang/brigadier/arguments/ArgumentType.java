// 替身：Mojang brigadier 的 ArgumentType，从输入读取一个参数值
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only parse here. Brigadier's interface also has default suggestion and example methods.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
