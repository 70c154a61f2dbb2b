// Stand-in for Forge's ForgeConfigSpec: named values with ranges. A value holds its default until
// the host sets it; a value out of range is corrected to the default, as Forge corrects a file.
package net.minecraftforge.common;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    public final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * Drops the comment text; Forge writes it above the value in the file.
         */
        public Builder comment(String comment) { return this; }
        public IntValue defineInRange(String path, int def, int min, int max) { return add(new IntValue(def, min, max), path); }
        public DoubleValue defineInRange(String path, double def, double min, double max) { return add(new DoubleValue(def, min, max), path); }
        private <V extends ConfigValue<?>> V add(V value, String path) { values.put(path, value); return value; }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T extends Comparable<T>> {
        private final T def, min, max;
        private T value;

        ConfigValue(T def, T min, T max) { this.def = def; this.min = min; this.max = max; value = def; }
        /**
         * Returns the default until set; Forge throws if the config file is not yet loaded.
         */
        public T get() { return value; }
        public void set(T v) { value = v.compareTo(min) < 0 || v.compareTo(max) > 0 ? def : v; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) { super(def, min, max); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) { super(def, min, max); }
    }
}
