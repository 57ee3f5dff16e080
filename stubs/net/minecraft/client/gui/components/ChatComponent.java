// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
    }

    public void clearMessages(boolean clearSentMsgHistory) {
        messages.clear();
    }

    /** The messages shown, oldest first. */
    public List<Component> messages() {
        return messages;
    }
}
