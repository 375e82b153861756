// Stand-in for FML's FMLClientSetupEvent: fired on the mod bus after common setup, on the client only.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.ModContainer;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(ModContainer container) {
        super(container);
    }
}
