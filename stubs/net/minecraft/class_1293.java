// 替身：Minecraft 的 StatusEffectInstance（class_1293），给予的一个状态效果：效果、持续刻数、等级
package net.minecraft;

public record class_1293(class_2960 effect, int duration, int amplifier) {
}
