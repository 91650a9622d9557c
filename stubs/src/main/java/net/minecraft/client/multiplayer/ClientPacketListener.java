// Stand-in for Minecraft's ClientPacketListener: present while connected; no members are called.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
