// Stand-in for Minecraft's defaulted registry: ids to values, unknown ids give the default value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Identifier defaultKey;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new HashMap<>();

    public Registry(Identifier defaultKey) {
        this.defaultKey = defaultKey;
    }

    public T register(Identifier id, Holder.Reference<T> holder) {
        // A repeated id silently replaces the earlier holder, while Minecraft's registry throws on
        // a duplicate id.
        byId.put(id, holder);
        keys.put(holder.value(), id);
        return holder.value();
    }

    public Identifier getKey(T value) { return keys.getOrDefault(value, defaultKey); }

    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    public T getValue(Identifier id) { return byId.getOrDefault(id, byId.get(defaultKey)).value(); }
}
