// Stand-in for Fabric API's ResourceLoader: reload listeners run at each resource reload.
package net.fabricmc.fabric.api.resource.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public class ResourceLoader {
    private static final ResourceLoader CLIENT = new ResourceLoader();
    public final List<PreparableReloadListener> listeners = new ArrayList<>();

    /**
     * Every pack type gets one loader here; Fabric API keeps one per type.
     */
    public static ResourceLoader get(PackType type) { return CLIENT; }

    public void registerReloadListener(Identifier id, PreparableReloadListener listener) { listeners.add(listener); }
}
