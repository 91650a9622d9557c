// Stand-in for NeoForge's FMLCommonSetupEvent.
package net.neoforged.fml.event.lifecycle;

import java.util.*;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

/** Work queued with enqueueWork runs when the host calls runEnqueuedWork after the event. */
public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> queued = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public synchronized CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        queued.add(work);
        futures.add(future);
        return future;
    }

    public synchronized void runEnqueuedWork() {
        for (int i = 0; i < queued.size(); i++) {
            try {
                queued.get(i).run();
                futures.get(i).complete(null);
            } catch (RuntimeException e) {
                futures.get(i).completeExceptionally(e);
            }
        }
        queued.clear();
        futures.clear();
    }
}
