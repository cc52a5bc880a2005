// Stand-in for Minecraft's Pack: a resource pack the repository offers.
package net.minecraft.server.packs.repository;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final PackSelectionConfig selectionConfig;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.selectionConfig = selectionConfig;
    }

    /** The pack, or null when it has no pack.mcmeta. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        // Only checks that pack.mcmeta exists, while Minecraft also reads its pack section and
        // gives null when that fails.
        if (!resources.openPrimary(location).hasMetadata()) {
            System.err.println("Missing pack.mcmeta in pack " + location.id());
            return null;
        }
        return new Pack(location, resources, selectionConfig);
    }

    public String getId() { return location.id(); }

    public boolean isRequired() { return selectionConfig.required(); }

    public PathPackResources open() { return resources.openPrimary(location); }

    public enum Position {
        TOP
    }

    public interface ResourcesSupplier {
        PathPackResources openPrimary(PackLocationInfo location);
    }
}
