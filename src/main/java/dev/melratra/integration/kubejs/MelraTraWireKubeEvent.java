/*
 * Collects wire definitions from KubeJS startup scripts. Each create call parses the id, stores a
 * definition with default values at once, and returns a builder. Every builder setter rebuilds the
 * definition and writes it back under the same id, so the map always holds the latest state
 * without a final build call. The plugin reads the result through definitions() after the event
 * has been posted.
 */
package dev.melratra.integration.kubejs;

import dev.melratra.wire.CustomWireDefinitions;
import dev.melratra.wire.CustomWireReloadListener;
import dev.melratra.wire.WireDefinition;
import dev.latvian.mods.kubejs.event.KubeEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class MelraTraWireKubeEvent implements KubeEvent {
    /**
     * Keyed by parsed id, so a second create with an id already in use replaces the earlier wire.
     */
    private final Map<ResourceLocation, WireDefinition> definitions = new LinkedHashMap<>();

    /**
     * The defaults are stored before any setter runs, so a bare create call still registers a
     * wire.
     */
    public WireBuilder create(String id) {
        ResourceLocation location = CustomWireDefinitions.parseIdOrDefault(id);
        WireBuilder builder = new WireBuilder(location);
        definitions.put(location, builder.build());
        return builder;
    }

    /**
     * Returns an unmodifiable snapshot, so later builder calls do not change what the caller
     * already holds.
     */
    Map<ResourceLocation, WireDefinition> definitions() {
        return Map.copyOf(definitions);
    }

    /**
     * Inner class so that update() can write straight into the enclosing event's map.
     */
    public final class WireBuilder {
        private final ResourceLocation id;
        private String name;
        private String voltage = "LV";
        private long baseAmps = 1L;
        private long lossPerMeterPerAmpPpm = 0L;
        private int color = 0xFFFFFF;
        private boolean onlyOne = false;
        private int millimeters = 1;
        private boolean coated = false;
        private String texture = "";
        private boolean superconducting = false;

        private WireBuilder(ResourceLocation id) {
            this.id = id;
            // Until name is called, the display name is the full id text.
            this.name = id.toString();
        }

        public WireBuilder name(String name) {
            this.name = name;
            update();
            return this;
        }

        public WireBuilder voltage(String voltage) {
            this.voltage = voltage;
            update();
            return this;
        }

        /**
         * A number keeps only its low 24 bits: 0x12345678 becomes 0x345678. Any other non-null
         * value is parsed as text, and null leaves the colour unchanged.
         */
        public WireBuilder color(Object color) {
            if (color instanceof Number number) {
                this.color = (int) (number.longValue() & 0xFFFFFF);
            } else if (color != null) {
                this.color = CustomWireReloadListener.parseColor(color.toString());
            }
            update();
            return this;
        }

        public WireBuilder texture(Object texture) {
            // A null texture becomes an empty string.
            this.texture = texture == null ? "" : texture.toString();
            update();
            return this;
        }

        public WireBuilder baseAmps(Number baseAmps) {
            // Clamped to at least one amp: null, 0 or -5 all become 1.
            this.baseAmps = baseAmps == null ? 1L : Math.max(1L, baseAmps.longValue());
            update();
            return this;
        }

        public WireBuilder lossPerMeterPerAmpPpm(Number lossPerMeterPerAmpPpm) {
            // Loss cannot go negative: null or -3 both become 0.
            this.lossPerMeterPerAmpPpm = lossPerMeterPerAmpPpm == null
                    ? 0L
                    : Math.max(0L, lossPerMeterPerAmpPpm.longValue());
            update();
            return this;
        }

        /**
         * Lower-case alias so scripts can use either spelling.
         */
        public WireBuilder onlyone() {
            return onlyOne();
        }

        public WireBuilder onlyOne() {
            this.onlyOne = true;
            update();
            return this;
        }

        public WireBuilder mm(Number millimeters) {
            // intValue truncates, so 2.7 becomes 2, and null becomes 1. No lower bound is applied
            // here.
            this.millimeters = millimeters == null ? 1 : millimeters.intValue();
            update();
            return this;
        }

        public WireBuilder coated() {
            this.coated = true;
            update();
            return this;
        }

        public WireBuilder superconducting() {
            return superconducting(true);
        }

        public WireBuilder superconducting(boolean superconducting) {
            this.superconducting = superconducting;
            update();
            return this;
        }

        /**
         * Called by every setter, so the stored definition reflects each change immediately.
         */
        private void update() {
            definitions.put(id, build());
        }

        private WireDefinition build() {
            return new WireDefinition(
                    id,
                    name,
                    voltage,
                    baseAmps,
                    lossPerMeterPerAmpPpm,
                    color,
                    onlyOne,
                    millimeters,
                    coated,
                    texture,
                    superconducting);
        }
    }
}
