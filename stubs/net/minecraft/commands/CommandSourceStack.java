// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission, and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final ServerLevel level;
    private final Vec3 position;
    private final @Nullable ServerPlayer player;
    private final int permissionLevel;
    private final String textName;
    /** Replies to a source without a player (the console), kept so they can be read. */
    private final List<Component> consoleOutput = Collections.synchronizedList(new ArrayList<>());

    public CommandSourceStack(ServerLevel level, Vec3 position, @Nullable ServerPlayer player, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.textName = player != null ? player.getName().getString() : "Server";
    }

    /** The server console: full permission, at the overworld's origin. */
    public static CommandSourceStack console(ServerLevel level) {
        return new CommandSourceStack(level, Vec3.ZERO, null, Commands.LEVEL_OWNERS);
    }

    public static CommandSourceStack forPlayer(ServerPlayer player, ServerLevel level, int permissionLevel) {
        return new CommandSourceStack(level, player.position(), player, permissionLevel);
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public Vec3 getPosition() {
        return position;
    }

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    public @Nullable Entity getEntity() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw ERROR_NOT_PLAYER.create();
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSystemMessage(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            consoleOutput.add(message);
            LOGGER.info(message.getString());
        }
    }

    /**
     * The broadcastToAdmins flag is ignored, so the reply reaches only this source; Minecraft can
     * also relay it to other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        // Minecraft's sendFailure likewise styles the message red.
        sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    /** What was sent to this source while it had no player. */
    public List<Component> consoleOutput() {
        return List.copyOf(consoleOutput);
    }
}
