// 替身：Minecraft 的 RegistryKey（class_5321），世界的键，持有维度的 Identifier
package net.minecraft;

public record class_5321<T>(class_2960 method_29177) {
}
