// Stand-in for Jade itself: finds the @WailaPlugin classes, registers them, and shows a looked-at block's tooltip as text.
package host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

import org.jspecify.annotations.Nullable;

/**
 * One Jade session: {@link #start()} constructs the plugins and calls register (server data providers), then
 * registerClient (tooltip providers). {@link #look} is a player looking at a block: the server providers write
 * their data through their codecs, and the client providers read it back and add their lines.
 */
public final class Jade {
    public record Registered<P>(P provider, Class<?> target) {}

    public final List<IWailaPlugin> plugins = new ArrayList<>();
    public final List<Registered<IServerDataProvider<BlockAccessor>>> blockData = new ArrayList<>();
    public final List<Registered<IBlockComponentProvider>> blockComponents = new ArrayList<>();
    private static final IPluginConfig CONFIG = new IPluginConfig() {};

    private Jade() {}

    public static Jade start() throws Exception {
        Jade jade = new Jade();
        for (Class<?> type : Main.annotated(WailaPlugin.class)) {
            jade.plugins.add((IWailaPlugin) type.getConstructor().newInstance());
        }
        jade.plugins.forEach(p -> p.register((provider, type) -> jade.blockData.add(new Registered<>(provider, type))));
        jade.plugins.forEach(p -> p.registerClient((provider, type) -> jade.blockComponents.add(new Registered<>(provider, type))));
        return jade;
    }

    @Override
    public String toString() {
        return "Jade: " + plugins.size() + " plugin(s); block data providers " + blockData.stream()
                .map(r -> r.provider().getUid()).toList() + ", block component providers " + blockComponents.stream()
                .map(r -> r.provider().getUid()).toList();
    }

    /** The player looks at pos: server data from the player's own level, tooltip from the same level. */
    public ITooltip.Lines look(Player player, BlockPos pos) {
        return look(player, player.level(), player, pos);
    }

    /** What Jade shows now: the block under the client's crosshair, or null when none is hit. */
    public ITooltip.@Nullable Lines look() {
        Minecraft mc = Minecraft.getInstance();
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK || mc.level == null
                || mc.player == null || mc.getConnection() == null) {
            return null;
        }
        return look(mc.getConnection().serverPlayer(), mc.level, mc.player, hit.getBlockPos());
    }

    /**
     * The client (its level and player) looks at pos. If a data provider asks for data, the server (its player's
     * level) runs the data providers, which write through their codecs; the client providers then add their lines.
     */
    public ITooltip.Lines look(Player serverPlayer, Level clientLevel, Player clientPlayer, BlockPos pos) {
        CompoundTag data = new CompoundTag();
        Accessor client = new Accessor(clientLevel, clientPlayer, pos, clientLevel.getBlockState(pos),
                clientLevel.getBlockEntity(pos), data);
        if (requests(client)) {
            // The server data is merged at once. Jade itself requests it over the network and uses
            // it when the reply arrives.
            data.merge(serverData(serverPlayer, pos));
        }
        ITooltip.Lines tooltip = new ITooltip.Lines();
        // Providers run in registration order, while Jade sorts them by priority.
        for (Registered<IBlockComponentProvider> r : blockComponents) {
            if (r.target().isInstance(client.getBlock())) {
                r.provider().appendTooltip(tooltip, client, CONFIG);
            }
        }
        return tooltip;
    }

    private boolean requests(Accessor accessor) {
        return accessor.getBlockEntity() != null && blockData.stream().anyMatch(r ->
                r.target().isInstance(accessor.getBlockEntity()) && r.provider().shouldRequestData(accessor));
    }

    /** What Jade's server sends for pos: each matching data provider's data under its uid. */
    public CompoundTag serverData(Player player, BlockPos pos) {
        Level level = player.level();
        Accessor server = new Accessor(level, player, pos, level.getBlockState(pos), level.getBlockEntity(pos),
                new CompoundTag());
        for (Registered<IServerDataProvider<BlockAccessor>> r : blockData) {
            if (server.getBlockEntity() != null && r.target().isInstance(server.getBlockEntity()) && r.provider().shouldRequestData(server)) {
                r.provider().appendServerData(server.getServerData(), server);
            }
        }
        return server.getServerData();
    }

    private record Accessor(Level getLevel, Player getPlayer, BlockPos getPosition, BlockState getBlockState,
            @Nullable BlockEntity getBlockEntity, CompoundTag getServerData) implements BlockAccessor {}
}
