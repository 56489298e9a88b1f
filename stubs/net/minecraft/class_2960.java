// 替身：Minecraft 的 Identifier（class_2960），命名空间:路径，如 minecraft:overworld
package net.minecraft;

/**
 * There is no character check here; Minecraft rejects invalid namespaces or paths.
 */
public record class_2960(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
