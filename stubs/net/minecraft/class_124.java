// 替身：Minecraft 的 Formatting（class_124），模组用到的四种颜色
package net.minecraft;

public enum class_124 {
    field_1060, // 绿色
    field_1061, // 红色
    field_1054, // 黄色
    field_1078  // 蓝色
}
