/*
 * Registers a Jade plugin that streams a BlockInfo from the server for hovered blocks in the
 * "cultivar" namespace and renders it on the client. The server provider builds the record through
 * BlockInfo.of and encodes it with BlockInfo's codec. The client component decodes it and appends
 * its lines, then a percentage bar when progress is not negative. Both providers share one UID so
 * Jade pairs the data with the component, and both filter with ours().
 */
package com.ixnorio.compat.jade;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.StreamServerDataProvider;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.JadeUI;
import snownee.jade.api.view.ProgressView;

/**
 * Jade integration: server-side data providers push readouts for our block entities, client
 * components render them as tooltip lines.
 */
@WailaPlugin
public class CultivarJadePlugin implements IWailaPlugin {

    /**
     * Shared by Server and Client, and this shared UID is what links the streamed data to the
     * component that reads it.
     */
    static final Identifier UID = Identifier.fromNamespaceAndPath("cultivar", "block_info");

    public void register(IWailaCommonRegistration registration) {
        // Registered for every block entity; ours() filters to this mod's namespace.
        registration.registerBlockDataProvider(Server.INSTANCE, BlockEntity.class);
    }

    public void registerClient(IWailaClientRegistration registration) {
        // Registered for every block, and ours() narrows it to this mod's blocks that have a block
        // entity.
        registration.registerBlockComponent(Client.INSTANCE, Block.class);
    }

    /**
     * Requires a block entity and a block whose registry namespace is "cultivar".
     */
    private static boolean ours(BlockAccessor accessor) {
        return accessor.getBlockEntity() != null
                && "cultivar".equals(BuiltInRegistries.BLOCK.getKey(accessor.getBlock()).getNamespace());
    }

    enum Server implements StreamServerDataProvider<BlockAccessor, BlockInfo> {
        INSTANCE;

        public Identifier getUid() {
            return UID;
        }

        @Override
        public boolean shouldRequestData(BlockAccessor accessor) {
            // Skips data requests for other mods' blocks and for blocks without a block entity.
            return ours(accessor);
        }

        @Override
        public @Nullable BlockInfo streamData(BlockAccessor accessor) {
            BlockEntity be = accessor.getBlockEntity();
            // Returning null sends no data, which covers blocks with nothing to report.
            return be != null && ours(accessor) ? BlockInfo.of(be, accessor.getBlockState(), accessor.getPlayer()) : null;
        }

        public StreamCodec<RegistryFriendlyByteBuf, BlockInfo> streamCodec() {
            return BlockInfo.STREAM_CODEC;
        }
    }

    enum Client implements IBlockComponentProvider {
        INSTANCE;

        public Identifier getUid() {
            return UID;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (!ours(accessor)) {
                return;
            }
            // decodeFromData is empty when the server sent nothing, and then no lines are added.
            Server.INSTANCE.decodeFromData(accessor).ifPresent(info -> {
                for (Component line : info.lines()) {
                    tooltip.add(line);
                }
                if (info.progress() >= 0f) {
                    // The bar fill is clamped to 0..1, and the label rounds the percentage, so
                    // 0.425 shows as "43%".
                    var bar = ProgressView.read(new ProgressView.Data(Math.max(0f, Math.min(1f, info.progress()))));
                    bar.text = Component.literal(
                            String.format(Locale.ROOT, "%d%%", Math.round(info.progress() * 100f)));
                    tooltip.add(JadeUI.progress(bar));
                }
            });
        }
    }
}
