/*
 * Declares the mod's data attachment types and registers them through one deferred register under
 * the cultivar namespace. Each type pairs a default-value factory with a map codec, so attached
 * data is created on first access and saved with its holder. The returned suppliers resolve only
 * once the attachment registry has been filled.
 */
package com.ixnorio.registry;

import com.ixnorio.guide.GuideState;
import com.ixnorio.world.CrossLog;
import com.ixnorio.world.WindVector;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "cultivar");

    /** Wind state, calm by default. See {@link WindVector}. */
    public static final Supplier<AttachmentType<WindVector>> WIND =
            ATTACHMENTS.register("wind", () -> AttachmentType.builder(() -> WindVector.CALM)
                    .serialize(WindVector.MAP_CODEC)
                    .build());

    /**
     * Starts empty for each holder and, like the guide state, is copied onto the new player entity
     * when a player dies.
     */
    public static final Supplier<AttachmentType<CrossLog>> CROSS_LOG =
            ATTACHMENTS.register("cross_log", () -> AttachmentType.builder(CrossLog::empty)
                    .serialize(CrossLog.MAP_CODEC)
                    .copyOnDeath()
                    .build());

    /** In-game guide progress, kept across death. */
    public static final Supplier<AttachmentType<GuideState>> GUIDE =
            ATTACHMENTS.register("guide", () -> AttachmentType.builder(GuideState::empty)
                    .serialize(GuideState.MAP_CODEC)
                    .copyOnDeath()
                    .build());

    private ModAttachments() {}
}
