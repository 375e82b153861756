// Stand-in for FML's ParallelDispatchEvent: a setup event whose enqueued work runs after all mods handled it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final ModContainer container;
    private final List<Runnable> work = new ArrayList<>();

    protected ParallelDispatchEvent(ModContainer container) {
        this.container = container;
    }

    /**
     * The returned future is already complete and the task is only stored, unlike FML, which
     * completes it once the task has run.
     */
    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        return CompletableFuture.completedFuture(null);
    }
}
