// 替身：Mojang brigadier 的 StringReader，按光标逐段读取输入的命令
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    // 读到空格或结尾为止的一个词
    public String readUnquotedString() {
        // This stops only at a space, unlike brigadier, which stops at the first character outside
        // letters, digits and _-.+.
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    // 一个词，或双引号中的一段话
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') {
            return readUnquotedString();
        }
        int end = string.indexOf('"', cursor + 1);
        if (end < 0) {
            throw new CommandSyntaxException("Unclosed quoted string at position " + cursor + ": " + string);
        }
        String value = string.substring(cursor + 1, end);
        cursor = end + 1;
        return value;
    }
}
