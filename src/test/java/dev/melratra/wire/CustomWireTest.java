/*
 * Boots one host whose world datapack holds four wire files under the othermod namespace and whose
 * KubeJS startup script defines two more wires. The definitions load once in @BeforeAll, and the
 * tests read that shared registry. Other tests build WireDefinition values or stacks directly, to
 * check normalising, colour parsing, id parsing and the lookup order for stacks.
 */
package dev.melratra.wire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.melratra.TestHost;
import dev.melratra.block.WireCoating;
import dev.melratra.block.WireGauge;
import dev.melratra.registry.ModContent;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CustomWireTest {
    private static final String WIRES = "world/datapacks/wires/data/othermod/melratra/wire/";

    @BeforeAll
    static void boot() {
        // broken.json is the one file without a colour and is expected to be skipped; the script
        // redefines othermod:shared, and its bare 'clamped' is read back as melratra:clamped.
        TestHost.boot(Map.of(
                WIRES + "copper.json", """
                        {"name": "Copper Line", "voltage": "MV", "base_amps": 32, "loss_per_meter_per_amp_ppm": 50,
                         "color": "#b87333", "coated": true}""",
                WIRES + "gold.json", """
                        {"name": "Gold Thread", "voltage": "LV", "base_amps": 4, "loss_per_meter_per_amp_ppm": 5,
                         "color": "ffd700", "only_one": true, "mm": 3}""",
                WIRES + "broken.json", """
                        {"name": "Broken", "voltage": "LV", "base_amps": 1, "loss_per_meter_per_amp_ppm": 0}""",
                WIRES + "shared.json", """
                        {"name": "Datapack Shared", "voltage": "LV", "base_amps": 2, "loss_per_meter_per_amp_ppm": 0, "color": "0x123456"}""",
                "kubejs/startup_scripts/wires.js", """
                        GEEvent.wire(event => {
                          event.create('othermod:shared').name('Script Shared').voltage('HV')
                          event.create('clamped').baseAmps(-5).lossPerMeterPerAmpPpm(-3).color(0xFF112233).color(null)
                        })"""));
    }

    @Test
    void datapackFilesBecomeDefinitionsAndIncompleteOnesAreSkipped() {
        assertEquals(new WireDefinition(id("othermod:copper"), "Copper Line", "MV", 32, 50, 0xB87333, false, 1, true),
                CustomWireDefinitions.get(id("othermod:copper")));
        assertFalse(CustomWireDefinitions.contains(id("othermod:broken")));
    }

    @Test
    void kubeJsWiresOverrideDatapackDefinitions() {
        // The script's definition replaces the file's one whole: amps fall to 1 and colour to
        // 0xFFFFFF, rather than keeping the file's 2 and 0x123456.
        assertEquals(new WireDefinition(id("othermod:shared"), "Script Shared", "HV", 1, 0, 0xFFFFFF),
                CustomWireDefinitions.get(id("othermod:shared")));
    }

    @Test
    void creativeTabListsEachGaugeAndCoatingOfCustomWires() {
        List<ItemStack> copper = tabStacks("othermod:copper");
        // Ten stacks, one per custom wire item, which must make up the whole set of registered
        // wire items.
        assertEquals(10, copper.size());
        assertEquals(ModContent.CUSTOM_WIRE_ITEMS.stream().map(DeferredHolder::get).collect(Collectors.toSet()),
                copper.stream().map(ItemStack::getItem).collect(Collectors.toSet()));
        // Gold sets only_one and mm 3, so it lists a single item, the bare 4 mm one; 3 mm becomes
        // 4 as in the gauge rule below.
        assertEquals(List.of(ModContent.customWireItem(WireGauge.MM_4, WireCoating.BARE).get()),
                tabStacks("othermod:gold").stream().map(ItemStack::getItem).toList());
        assertEquals("Copper Line", copper.get(0).getItem().getName(copper.get(0)).getString());
    }

    @Test
    void kubeJsBuilderClampsAmpsAndLossAndMasksColour() {
        WireDefinition clamped = CustomWireDefinitions.get(id("melratra:clamped"));
        // The builder's -5 amps and -3 loss are raised to 1 and 0; 0xFF112233 loses its top byte,
        // and the later color(null) leaves that colour unchanged.
        assertEquals(1, clamped.baseAmps());
        assertEquals(0, clamped.lossPerMeterPerAmpPpm());
        assertEquals(0x112233, clamped.color());
    }

    @Test
    void wireDefinitionNormalisesNameVoltageGaugeAndTexture() {
        // A blank name falls back to the id, and " mv " matches MV despite case and spaces, giving
        // 480.
        WireDefinition blank = wire(" mv ", 3, "");
        assertEquals("othermod:rule", blank.name());
        assertEquals(480, blank.ratedVoltage());
        assertEquals(4, blank.millimeters());
        assertEquals(Optional.empty(), blank.textureSprite());
        // Numeric voltages pass through, as 1000 does, but -5 is raised to 1, and text that is
        // neither a tier nor a number gives LV's 120.
        assertEquals(1000, wire("1000", 0, "").ratedVoltage());
        assertEquals(1, wire("-5", 0, "").ratedVoltage());
        assertEquals(120, wire("lots", 0, "").ratedVoltage());
        // Gauges snap to the sizes the test expects: 0 becomes 1, 3 becomes 4, 5 becomes 8, and
        // 100 stops at 16.
        assertEquals(List.of(1, 8, 16), List.of(wire("LV", 0, "").millimeters(), wire("LV", 5, "").millimeters(),
                wire("LV", 100, "").millimeters()));
        // A bare name gets melratra and the block folder; a full texture path loses textures/ and
        // .png; a path with a folder keeps it under melratra; text that is no valid id gives no
        // sprite.
        assertEquals(Optional.of(id("melratra:block/copper")), wire("LV", 1, "copper").textureSprite());
        assertEquals(Optional.of(id("othermod:item/gold")), wire("LV", 1, "othermod:textures/item/gold.png").textureSprite());
        assertEquals(Optional.of(id("melratra:item/gold")), wire("LV", 1, "item/gold").textureSprite());
        assertEquals(Optional.empty(), wire("LV", 1, "Bad Texture").textureSprite());
    }

    @Test
    void parseColorAcceptsHexFormsAndRejectsOthers() {
        for (String color : List.of("#ff8800", " 0xFF8800 ", "80ff8800")) {
            // A leading #, 0x with spaces around it, and an 8-digit form with alpha all come down
            // to 0xFF8800.
            assertEquals(0xFF8800, CustomWireReloadListener.parseColor(color));
        }
        assertThrows(NumberFormatException.class, () -> CustomWireReloadListener.parseColor("orange"));
        assertThrows(NumberFormatException.class, () -> CustomWireReloadListener.parseColor("1ff8800ff"));
    }

    @Test
    void stacksResolveRegisteredDefinitionThenSnapshotThenFallback() {
        ItemStack stack = new ItemStack(ModContent.customWireItem(WireGauge.MM_2, WireCoating.BARE).get());
        // A stack with no written definition gets the FALLBACK instance itself.
        assertSame(CustomWireDefinitions.FALLBACK, CustomWireDefinitions.definitionFromStack(stack));
        WireDefinition gone = new WireDefinition(id("othermod:gone"), "Gone Wire", "HV", 8, 3, 0x223344);
        CustomWireDefinitions.writeDefinitionToStack(stack, gone);
        // An id that is not registered is answered from the snapshot written on the stack.
        assertEquals(gone, CustomWireDefinitions.definitionFromStack(stack));
        CustomWireDefinitions.writeDefinitionToStack(stack, new WireDefinition(id("othermod:copper"), "Old Copper", "LV", 1, 0, 0));
        // For a registered id the live definition wins, so the written "Old Copper" is ignored in
        // favour of "Copper Line".
        assertEquals("Copper Line", CustomWireDefinitions.definitionFromStack(stack).name());
    }

    @Test
    void parseIdOrDefaultFallsBackForMissingOrInvalidIds() {
        assertEquals(id("othermod:x"), CustomWireDefinitions.parseIdOrDefault(" othermod:x "));
        // null, blank and invalid text all give FALLBACK_ID, while a valid id is trimmed first.
        for (String bad : new String[] {null, "  ", "Bad Id"}) {
            assertEquals(CustomWireDefinitions.FALLBACK_ID, CustomWireDefinitions.parseIdOrDefault(bad));
        }
    }

    private static List<ItemStack> tabStacks(String wire) {
        return ModContent.CREATIVE_TAB.get().getDisplayItems().stream()
                .filter(stack -> CustomWireDefinitions.idFromStack(stack).equals(Optional.of(id(wire)))).toList();
    }

    private static WireDefinition wire(String voltage, int millimeters, String texture) {
        return new WireDefinition(id("othermod:rule"), " ", voltage, 1, 0, 0, false, millimeters, false, texture);
    }

    private static ResourceLocation id(String id) {
        return ResourceLocation.tryParse(id);
    }
}
