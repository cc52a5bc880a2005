// Stand-in for Minecraft's ResourceManager: the enabled packs' resources, later packs winning.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PathPackResources;

public class ResourceManager {
    private final List<PathPackResources> packs;

    public ResourceManager(List<PathPackResources> packs) {
        this.packs = packs;
    }

    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        packs.forEach(pack -> namespaces.addAll(pack.getNamespaces()));
        return namespaces;
    }

    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        packs.stream().map(pack -> pack.getResource(id)).filter(Objects::nonNull).forEach(stack::add);
        return stack;
    }

    public Optional<Resource> getResource(Identifier id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (PathPackResources pack : packs) {
            for (String namespace : pack.getNamespaces()) {
                pack.listResources(namespace, path, filter, found);
            }
        }
        return found;
    }
}
