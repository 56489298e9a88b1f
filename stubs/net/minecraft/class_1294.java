// 替身：Minecraft 的 StatusEffects（class_1294），模组用到的黑暗效果
package net.minecraft;

public class class_1294 {
    public static final class_2960 field_38092 = new class_2960("minecraft", "darkness");
}
