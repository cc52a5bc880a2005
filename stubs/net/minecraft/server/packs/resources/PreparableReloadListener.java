// Stand-in for Minecraft's PreparableReloadListener: work done at each resource reload.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    CompletableFuture<Void> reload(SharedState sharedState, Executor backgroundExecutor, PreparationBarrier barrier,
                                   Executor gameExecutor);

    record SharedState(ResourceManager resourceManager) {
    }

    interface PreparationBarrier {
        <T> CompletableFuture<T> wait(T value);
    }
}
