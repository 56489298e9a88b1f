// 替身：Fabric Loader 的 ModInitializer，模组的 main 入口
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
