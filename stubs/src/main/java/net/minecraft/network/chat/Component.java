// Stand-in for Minecraft's text component: literal text with its appended siblings; styles are not drawn.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Component {
    private String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component withStyle(ChatFormatting... formats) {
        // Style is ignored here; Minecraft applies it.
        return this;
    }

    public Component append(Component sibling) {
        text += sibling.getString();
        return this;
    }

    /** The text a player reads, section-sign codes kept as written. */
    public String getString() {
        return text;
    }
}
