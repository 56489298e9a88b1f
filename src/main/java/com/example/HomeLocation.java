/*
 * An immutable position made of three double coordinates, yaw, pitch and a dimension identifier,
 * fixed by the constructor and read through getters, with two display strings.
 */
package com.example;

import net.minecraft.class_2960;

// 一个位置：坐标、朝向和维度，用于家和死亡地点，由Gson保存到JSON
public class HomeLocation {
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    private final class_2960 dimension;

    public HomeLocation(double x, double y, double z, float yaw, float pitch, class_2960 dimension) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.dimension = dimension;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public class_2960 getDimension() {
        return dimension;
    }

    @Override
    public String toString() {
        // Each coordinate is rounded to one decimal place, so x = 12.34 prints as 12.3, and the
        // dimension is printed through its own toString.
        return String.format("X: %.1f, Y: %.1f, Z: %.1f (\u7ef4\u5ea6: %s)", x, y, z, dimension);
    }

    // 带世界种子的显示，用于管理员查看所有世界的家
    public String toStringWithSeed(long seed) {
        // The seed is not stored in the location; the caller passes it in, and it is appended
        // after the plain text.
        return toString() + " [\u79cd\u5b50: " + seed + "]";
    }
}
