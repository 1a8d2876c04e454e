/*
 * Loads coolant definitions from JSON data on each reload and installs them in CoolantDefinitions.
 * Of all the JSON under each namespace's datamap folder, only files named coolant are kept, and
 * they are processed in id order. In each file the values object supplies a fluid section, a
 * chemical section, and bare top-level ids that are read as fluids. Bad files or entries are
 * logged and skipped without aborting the reload, and the tables are replaced even when nothing
 * was found.
 */
package dev.melratra.battery;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.melratra.MelraTra;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

public final class CoolantReloadListener extends SimpleJsonResourceReloadListener {
    /**
     * The base class reads every JSON file under DIRECTORY in each namespace, keyed by path
     * without the extension; COOLANT_FILE narrows these down.
     */
    private static final Gson GSON = new Gson();
    private static final String DIRECTORY = "datamap";
    private static final String COOLANT_FILE = "coolant";
    /**
     * Keys under values that name sections rather than coolants. "fluid" and "chemical" also parse
     * as resource locations, so without this set the bare-id pass would read the sections as
     * fluids.
     */
    private static final Set<String> SECTION_NAMES = Set.of("fluid", "chemical");

    /**
     * Instances are created only through register.
     */
    private CoolantReloadListener() {
        super(GSON, DIRECTORY);
    }

    /**
     * Adds a fresh listener so the coolant tables are rebuilt from data on each reload.
     */
    public static void register(AddReloadListenerEvent event) {
        event.addListener(new CoolantReloadListener());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> entries, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, CoolantDefinition> fluidDefinitions = new LinkedHashMap<>();
        Map<ResourceLocation, CoolantDefinition> chemicalDefinitions = new LinkedHashMap<>();
        Map<ResourceLocation, JsonElement> coolantEntries = new LinkedHashMap<>();
        // Sorting by id fixes the order (namespace, then path), and a later file's entry replaces
        // an earlier one with the same coolant id.
        entries.entrySet().stream()
                .filter(entry -> isCoolantFile(entry.getKey()))
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> coolantEntries.put(entry.getKey(), entry.getValue()));

        coolantEntries.forEach((id, element) -> parseFile(id, element, fluidDefinitions, chemicalDefinitions));

        // Tables are replaced even when no files or no valid entries were found, which leaves them
        // empty.
        CoolantDefinitions.replace(fluidDefinitions, chemicalDefinitions);
        if (coolantEntries.isEmpty()) {
            MelraTra.LOGGER.warn("No battery coolant datamap was found. Expected data/<namespace>/datamap/coolant.json");
        }
        MelraTra.LOGGER.info(
                "Loaded {} battery coolant datamap file(s), {} fluid definition(s), and {} chemical definition(s)",
                coolantEntries.size(),
                fluidDefinitions.size(),
                chemicalDefinitions.size()
        );
    }

    /**
     * Matches coolant.json directly in datamap or in any subfolder, such as path extra/coolant; a
     * path like supercoolant does not match.
     */
    private static boolean isCoolantFile(ResourceLocation id) {
        String path = id.getPath();
        return COOLANT_FILE.equals(path) || path.endsWith("/" + COOLANT_FILE);
    }

    private static void parseFile(
            ResourceLocation id,
            JsonElement element,
            Map<ResourceLocation, CoolantDefinition> fluidDefinitions,
            Map<ResourceLocation, CoolantDefinition> chemicalDefinitions
    ) {
        // An exception skips only the rest of this file, and entries it already added stay: a
        // malformed chemical section keeps the fluid entries read before it. A missing or
        // non-object values key also throws and skips the file.
        try {
            JsonObject root = GsonHelper.convertToJsonObject(element, "coolant datamap");
            JsonObject values = GsonHelper.getAsJsonObject(root, "values");
            parseSection(id, values, "fluid", fluidDefinitions);
            parseSection(id, values, "chemical", chemicalDefinitions);
            // Runs after the fluid section, so a bare top-level id overrides the same id in
            // values.fluid.
            parseLegacyFluidValues(id, values, fluidDefinitions);
        } catch (RuntimeException exception) {
            MelraTra.LOGGER.error("Failed to load coolant datamap {}", id, exception);
        }
    }

    /**
     * Reads each other key under values as a fluid coolant when it is a resource location with an
     * object value; anything else is logged and ignored.
     */
    private static void parseLegacyFluidValues(
            ResourceLocation fileId,
            JsonObject values,
            Map<ResourceLocation, CoolantDefinition> fluidDefinitions
    ) {
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            String key = entry.getKey();
            if (SECTION_NAMES.contains(key)) {
                continue;
            }

            ResourceLocation coolantId = ResourceLocation.tryParse(key);
            if (coolantId != null && entry.getValue().isJsonObject()) {
                parseValue(fileId, "fluid", key, entry.getValue(), fluidDefinitions);
                continue;
            }

            MelraTra.LOGGER.warn("Ignoring coolant section/value {} in {}; use values.fluid or values.chemical", key, fileId);
        }
    }

    private static void parseSection(
            ResourceLocation fileId,
            JsonObject values,
            String sectionName,
            Map<ResourceLocation, CoolantDefinition> definitions
    ) {
        // A missing section is skipped quietly; a section that is present but not an object throws
        // to parseFile.
        if (!values.has(sectionName)) {
            return;
        }
        JsonObject section = GsonHelper.getAsJsonObject(values, sectionName);
        for (Map.Entry<String, JsonElement> entry : section.entrySet()) {
            parseValue(fileId, sectionName, entry.getKey(), entry.getValue(), definitions);
        }
    }

    private static void parseValue(
            ResourceLocation fileId,
            String sectionName,
            String coolantName,
            JsonElement element,
            Map<ResourceLocation, CoolantDefinition> definitions
    ) {
        // Each entry is checked on its own, so a bad one is logged and skipped without losing the
        // rest of the section.
        ResourceLocation coolantId = ResourceLocation.tryParse(coolantName);
        if (coolantId == null) {
            MelraTra.LOGGER.warn("Ignoring {} coolant {} in {} because it is not a valid resource location", sectionName, coolantName, fileId);
            return;
        }

        try {
            JsonObject json = GsonHelper.convertToJsonObject(element, "coolant value");
            // temperature, thermal_conductivity and amount are all required; a missing or
            // non-numeric field throws and is caught below.
            int temperature = GsonHelper.getAsInt(json, "temperature");
            double thermalConductivity = GsonHelper.getAsDouble(json, "thermal_conductivity");
            int amount = GsonHelper.getAsInt(json, "amount");
            // Zero or negative amounts drop the entry.
            if (amount <= 0) {
                MelraTra.LOGGER.warn("Ignoring {} coolant {} in {} because amount must be positive", sectionName, coolantId, fileId);
                return;
            }

            // Negative conductivity is clamped to 0, which makes coolingFor return 0. A later put
            // for the same id replaces the earlier one.
            definitions.put(coolantId, new CoolantDefinition(coolantId, temperature, Math.max(0.0D, thermalConductivity), amount));
        } catch (RuntimeException exception) {
            MelraTra.LOGGER.warn("Ignoring {} coolant {} in {} because its definition is invalid", sectionName, coolantId, fileId, exception);
        }
    }
}
