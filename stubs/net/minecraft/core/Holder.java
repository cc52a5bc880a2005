// Stand-in for Minecraft's Holder: a registered value with its tags.
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Stream<TagKey<T>> tags();

    record Reference<T>(T value, Set<TagKey<T>> tagSet) implements Holder<T> {
        @Override
        public Stream<TagKey<T>> tags() { return tagSet.stream(); }
    }
}
