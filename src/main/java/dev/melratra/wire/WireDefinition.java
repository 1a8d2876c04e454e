/*
 * Immutable description of a wire type whose compact constructor normalizes every input, so the
 * accessors can rely on a non-blank name, uppercase voltage, positive amps, 24-bit color, a
 * power-of-two gauge and a non-null texture string. The accessors derive values from those fields:
 * the rated voltage from a tier name or a numeric string, amp capacity scaled by gauge, and sprite
 * and texture-file locations from a loosely written texture string.
 */
package dev.melratra.wire;

import dev.melratra.energy.VoltageTiers;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record WireDefinition(ResourceLocation id, String name, String voltage, long baseAmps, long lossPerMeterPerAmpPpm,
        int color, boolean onlyOne, int millimeters, boolean coated, String texture, boolean superconducting) {
    /**
     * The shorter constructors supply defaults: not only-one, 1 mm gauge, uncoated, no texture and
     * not superconducting.
     */
    public WireDefinition(ResourceLocation id, String name, String voltage, long baseAmps, long lossPerMeterPerAmpPpm,
            int color) {
        this(id, name, voltage, baseAmps, lossPerMeterPerAmpPpm, color, false, 1, false, "", false);
    }

    public WireDefinition(ResourceLocation id, String name, String voltage, long baseAmps, long lossPerMeterPerAmpPpm,
            int color, boolean onlyOne, int millimeters) {
        this(id, name, voltage, baseAmps, lossPerMeterPerAmpPpm, color, onlyOne, millimeters, false, "", false);
    }

    public WireDefinition(ResourceLocation id, String name, String voltage, long baseAmps, long lossPerMeterPerAmpPpm,
            int color, boolean onlyOne, int millimeters, boolean coated) {
        this(id, name, voltage, baseAmps, lossPerMeterPerAmpPpm, color, onlyOne, millimeters, coated, "", false);
    }

    public WireDefinition(ResourceLocation id, String name, String voltage, long baseAmps, long lossPerMeterPerAmpPpm,
            int color, boolean onlyOne, int millimeters, boolean coated, String texture) {
        this(id, name, voltage, baseAmps, lossPerMeterPerAmpPpm, color, onlyOne, millimeters, coated, texture, false);
    }

    /**
     * Runs for every construction, including the delegating constructors; reassigning the
     * parameters changes the stored fields. The color mask keeps only RGB, so 0xFF112233 is stored
     * as 0x112233.
     */
    public WireDefinition {
        name = sanitizeName(name, id);
        voltage = sanitizeVoltage(voltage);
        baseAmps = Math.max(1L, baseAmps);
        lossPerMeterPerAmpPpm = Math.max(0L, lossPerMeterPerAmpPpm);
        color &= 0xffffff;
        millimeters = sanitizeMillimeters(millimeters);
        texture = sanitizeTexture(texture);
    }

    public long ratedVoltage() {
        // A tier name is tried first; otherwise the string is parsed as a number clamped to at
        // least 1, so "512" gives 512, "0" gives 1, and an unparseable value falls back to the
        // tier-0 voltage.
        int tierIndex = VoltageTiers.indexByName(voltage);
        if (tierIndex >= 0) {
            return VoltageTiers.voltage(tierIndex);
        }
        try {
            return Math.max(1L, Long.parseLong(voltage));
        } catch (NumberFormatException exception) {
            return VoltageTiers.voltage(0);
        }
    }

    public String voltageTierName() {
        int tierIndex = VoltageTiers.indexByName(voltage);
        // Numeric voltages are mapped back to a tier name through their parsed value.
        return tierIndex >= 0 ? VoltageTiers.name(tierIndex) : VoltageTiers.nameForVoltage(ratedVoltage());
    }

    public long maxAmps(int gaugeMillimeters) {
        // A gauge below 1 counts as 1, and the gauge is not rounded here, so baseAmps 32 at gauge
        // 4 gives 128 and at gauge 3 gives 96.
        long multiplier = Math.max(1L, gaugeMillimeters);
        // Saturates at Long.MAX_VALUE instead of letting the multiplication overflow.
        return baseAmps > Long.MAX_VALUE / multiplier ? Long.MAX_VALUE : baseAmps * multiplier;
    }

    public Optional<ResourceLocation> textureResource() {
        // For example "copper_wire" becomes sprite melratra:block/copper_wire and then
        // melratra:textures/block/copper_wire.png.
        return textureSprite().map(WireDefinition::spriteToTextureResource);
    }

    // Accepts either a sprite path or a full "textures/....png" path; bare names default to the block folder.
    public Optional<ResourceLocation> textureSprite() {
        ResourceLocation location = parseTextureLocation(texture);
        if (location == null) {
            return Optional.empty();
        }
        String path = location.getPath();
        // "mymod:textures/block/x.png" is reduced to the sprite path "block/x".
        if (path.startsWith("textures/") && path.endsWith(".png")) {
            path = path.substring("textures/".length(), path.length() - ".png".length());
        }
        if (path.indexOf('/') < 0) {
            path = "block/" + path;
        }
        return Optional.of(ResourceLocation.fromNamespaceAndPath(location.getNamespace(), path));
    }

    private static ResourceLocation parseTextureLocation(String value) {
        if (value.isBlank()) {
            return null;
        }
        // Values without a colon use the melratra namespace; an invalid location yields null,
        // which textureSprite turns into an empty result.
        return value.indexOf(':') < 0 ? ResourceLocation.tryBuild("melratra", value)
                : ResourceLocation.tryParse(value);
    }

    private static ResourceLocation spriteToTextureResource(ResourceLocation sprite) {
        return ResourceLocation.fromNamespaceAndPath(sprite.getNamespace(), "textures/" + sprite.getPath() + ".png");
    }

    private static String sanitizeName(String value, ResourceLocation id) {
        if (value == null || value.isBlank()) {
            return id.toString();
        }
        return value.trim();
    }

    private static String sanitizeVoltage(String value) {
        if (value == null || value.isBlank()) {
            return "LV";
        }
        // Locale.ROOT keeps the uppercasing independent of the default locale, so " lv " always
        // becomes "LV".
        return value.trim().toUpperCase(Locale.ROOT);
    }

    // Rounds up to the nearest supported gauge: 1, 2, 4, 8 or 16.
    private static int sanitizeMillimeters(int value) {
        // For example 3 becomes 4, 9 becomes 16, and zero or negative values become 1.
        if (value <= 1) {
            return 1;
        }
        if (value <= 2) {
            return 2;
        }
        if (value <= 4) {
            return 4;
        }
        if (value <= 8) {
            return 8;
        }
        return 16;
    }

    private static String sanitizeTexture(String value) {
        // A null texture becomes empty, which parseTextureLocation treats as no texture.
        return value == null ? "" : value.trim();
    }
}
