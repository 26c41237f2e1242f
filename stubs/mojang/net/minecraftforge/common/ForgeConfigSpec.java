// Stand-in for Forge's config spec: a builder defines boolean values under nested sections; each
// value keeps its path and current value. No config file is bound to the spec in these runs, so
// save() keeps the value in memory only.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    public static class Builder {
        private final List<String> sections = new ArrayList<>();

        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            List<String> path = new ArrayList<>(sections);
            path.add(key);
            return new BooleanValue(List.copyOf(path), defaultValue);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private T value;

        ConfigValue(List<String> path, T value) {
            this.path = path;
            this.value = value;
        }

        public List<String> getPath() {
            return path;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public void save() {
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean value) {
            super(path, value);
        }
    }
}
