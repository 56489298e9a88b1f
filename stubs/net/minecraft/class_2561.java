// 替身：Minecraft 的 Text（class_2561），发给玩家或控制台的一段文本及其样式
package net.minecraft;

public class class_2561 {
    private final String string;
    private final class_2583 style;

    private class_2561(String string, class_2583 style) {
        this.string = string;
        this.style = style;
    }

    public static class_2561 method_43470(String string) {
        return new class_2561(string, class_2583.field_24360);
    }

    public class_2561 method_10862(class_2583 style) {
        // Minecraft's setStyle sets this text's style and returns the same object; this stub
        // returns a new one.
        return new class_2561(string, style);
    }

    public String getString() {
        return string;
    }
}
