// Stand-in for Minecraft's PackRepository: the packs its sources offer and the enabled ones.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.PathPackResources;

public class PackRepository {
    private final Set<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();
    private final Set<String> enabled = new LinkedHashSet<>();

    public PackRepository(RepositorySource... sources) {
        this.sources = Set.of(sources);
    }

    public void reload() {
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : sources) {
            source.loadPacks(pack -> found.put(pack.getId(), pack));
        }
        available = found;
    }

    /** Enables an offered pack; false when no source offers it. */
    public boolean addPack(String id) {
        return available.containsKey(id) && enabled.add(id);
    }

    /** The enabled packs, lowest priority first: enabled ones in order, then the required ones on top. */
    public List<PathPackResources> openAllSelected() {
        List<PathPackResources> packs = new ArrayList<>();
        enabled.stream().filter(available::containsKey).forEach(id -> packs.add(available.get(id).open()));
        // Required packs always go on top here; Minecraft places them by their default position.
        available.values().stream().filter(Pack::isRequired).forEach(pack -> packs.add(pack.open()));
        return packs;
    }
}
