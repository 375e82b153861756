/*
 * Registers a single advancement criterion trigger, cultivar:action, backed by one CultivarTrigger
 * instance.
 */
package com.ixnorio.registry;

import com.ixnorio.advancement.CultivarTrigger;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModTriggers {
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "cultivar");

    /**
     * CultivarTrigger::new serves as the supplier, so the instance is built at registration time
     * rather than when this class loads.
     */
    public static final DeferredHolder<CriterionTrigger<?>, CultivarTrigger> ACTION =
            TRIGGERS.register("action", CultivarTrigger::new);

    private ModTriggers() {
    }
}
