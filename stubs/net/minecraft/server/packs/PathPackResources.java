// Stand-in for Minecraft's PathPackResources: a pack read from a folder (or a zip's root), live from disk.
package net.minecraft.server.packs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.Resource;

public class PathPackResources {
    private final String packId;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.packId = location.id();
        this.root = root;
    }

    public boolean hasMetadata() { return Files.isRegularFile(root.resolve("pack.mcmeta")); }

    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        try (Stream<Path> dirs = Files.list(root.resolve("assets"))) {
            // Folder names are kept without a namespace check, unlike Minecraft, which skips and
            // logs invalid ones.
            dirs.filter(Files::isDirectory).forEach(dir -> namespaces.add(dir.getFileName().toString().replace("/", "")));
        } catch (IOException ignored) {
            // no assets folder
        }
        return namespaces;
    }

    public Resource getResource(Identifier id) {
        Path file = root.resolve("assets").resolve(id.getNamespace()).resolve(id.getPath());
        return Files.isRegularFile(file) ? new Resource(packId, file) : null;
    }

    /** Adds every file under assets/namespace/path that the filter accepts. */
    public void listResources(String namespace, String path, Predicate<Identifier> filter, Map<Identifier, Resource> out) {
        Path base = root.resolve("assets").resolve(namespace);
        Path dir = base.resolve(path);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile).forEach(file -> {
                Identifier id = Identifier.tryParse(namespace + ":" + base.relativize(file).toString().replace('\\', '/'));
                if (id != null && filter.test(id)) out.put(id, new Resource(packId, file));
            });
        } catch (IOException ignored) {
            // folder removed while walking
        }
    }

    public record PathResourcesSupplier(Path root) implements Pack.ResourcesSupplier {
        @Override
        public PathPackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, root);
        }
    }
}
