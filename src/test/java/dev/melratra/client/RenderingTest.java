/*
 * Runs client rendering checks against one booted host whose datapack defines a copper wire with
 * its own texture. Tests change the server level, tick so the client level receives the change,
 * then render into a fresh or freshly ended MultiBufferSource and inspect the vertices recorded
 * per render type. Covered are the wire block and item renderers with their port tints, the wire
 * cutter overlay drawn on a level render stage event, the laser beam between two battery ports,
 * and the syncing of a port mode changed later.
 */
package dev.melratra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.melratra.TestHost;
import dev.melratra.battery.BatteryIoExpanderTier;
import dev.melratra.battery.BatteryTier;
import dev.melratra.block.BatteryLaserIoPortBlock;
import dev.melratra.block.WireBlock;
import dev.melratra.block.WirePortMode;
import dev.melratra.block.entity.BatteryLaserIoPortBlockEntity;
import dev.melratra.block.entity.WireBlockEntity;
import dev.melratra.registry.ModContent;
import dev.melratra.wire.CustomWireDefinitions;

import host.Launcher;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RenderingTest {
    private static final ResourceLocation COPPER = ResourceLocation.fromNamespaceAndPath("melratra", "copper");
    /**
     * Packed light value passed to every renderer call here.
     */
    private static final int LIGHT = 15728880;
    private static Launcher launcher;

    @BeforeAll
    static void boot() {
        // The "texture" key names the sprite that the test later looks up as
        // melratra:block/copper.
        launcher = TestHost.boot(Map.of("world/datapacks/wires/data/melratra/melratra/wire/copper.json",
                "{\"name\": \"Copper\", \"voltage\": \"LV\", \"base_amps\": 10, \"loss_per_meter_per_amp_ppm\": 100,"
                        + " \"color\": \"#ff8800\", \"texture\": \"copper\"}"));
    }

    @Test
    void customWireRenderersDrawTheirTextureAndPortTints() {
        BlockPos pos = new BlockPos(0, 64, 0);
        TestHost.place(launcher, pos, CustomWireDefinitions.stackFor(COPPER));
        // One cycle sets east to INPUT and two set north to OUTPUT; the other four sides stay
        // AUTO.
        WireBlock.cyclePortMode(launcher.level(), pos, Direction.EAST);
        WireBlock.cyclePortMode(launcher.level(), pos, Direction.NORTH);
        WireBlock.cyclePortMode(launcher.level(), pos, Direction.NORTH);
        // The tick lets the client level receive the wire and its port modes before rendering
        // reads them.
        launcher.tick(1);

        WireBlockEntity wire = (WireBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);
        MultiBufferSource.BufferSource source = new MultiBufferSource.BufferSource();
        // The renderer is called directly with partial tick 0 and overlay 0, so only its own
        // output lands in source.
        Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(wire).render(wire, 0, new PoseStack(), source, LIGHT, 0);
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(ResourceLocation.fromNamespaceAndPath("melratra", "block/copper"));
        // Every textured vertex must sample inside the copper sprite's UV bounds.
        assertInSprite(source.vertices(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS)), sprite);
        // INPUT on east and OUTPUT on north tint one core face each; AUTO sides draw nothing.
        List<BufferBuilder.Vertex> tints = source.vertices(RenderType.debugQuads());
        // Eight vertices make two quads, one for each tinted face.
        assertEquals(8, tints.size());
        // Each vertex colour is packed as 0xRRGGBB, so the set holds one colour per port mode.
        assertEquals(Set.of(0x66FF66, 0xFF6666), tints.stream()
                .map(vertex -> vertex.red << 16 | vertex.green << 8 | vertex.blue).collect(Collectors.toSet()));

        ItemStack stack = CustomWireDefinitions.stackFor(COPPER);
        MultiBufferSource.BufferSource itemSource = new MultiBufferSource.BufferSource();
        // The item form draws through its custom item renderer and must use the same sprite.
        IClientItemExtensions.of(stack.getItem()).getCustomRenderer()
                .renderByItem(stack, ItemDisplayContext.GUI, new PoseStack(), itemSource, LIGHT, 0);
        assertInSprite(itemSource.vertices(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS)), sprite);
    }

    @Test
    void cutterOverlayDrawsOnlyWithACutterAimedAtAWire() {
        BlockPos pos = new BlockPos(0, 64, 10);
        TestHost.set(launcher.level(), pos, ModContent.CUSTOM_WIRE_ITEMS.get(0).get().getBlock());
        launcher.tick(1);
        Minecraft minecraft = Minecraft.getInstance();
        // Points the client's hit result at the wire's top face, as if the player looked at it.
        minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // The shared buffer source is reused for both frames; renderFrame ends its batch first.
        MultiBufferSource.BufferSource source = minecraft.renderBuffers().bufferSource();

        // Holding the cutter in the off hand is enough for the overlay to draw.
        minecraft.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModContent.WIRE_CUTTER.get()));
        renderFrame(source, pos);
        RenderType icons = RenderType.entityTranslucent(
                ResourceLocation.fromNamespaceAndPath("melratra", "textures/ux/wire_conection_true.png"));
        // Nine regions and eight grid lines on each of the six faces.
        assertEquals(6 * 9 * 4, source.vertices(icons).size());
        // Each grid line is one segment of two vertices.
        assertEquals(6 * 8 * 2, source.vertices(RenderType.lines()).size());

        minecraft.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        renderFrame(source, pos);
        // With no cutter the frame records no render type at all, not even empty ones.
        assertTrue(source.renderTypes().isEmpty());
    }

    @Test
    void linkedLaserPortDrawsItsBeamBrightWhilePowerCrosses() {
        // The giver's east-facing laser port sits at local x 3; the receiver's west-facing port
        // sits at local x -3 of a controller 12 blocks further east.
        TestHost.Battery giver = TestHost.battery(launcher.level(), new BlockPos(20, 64, 0), BatteryTier.LV, BatteryIoExpanderTier.MK3, 3, laser(Direction.EAST));
        TestHost.battery(launcher.level(), new BlockPos(32, 64, 0), BatteryTier.LV, BatteryIoExpanderTier.MK3, -3, laser(Direction.WEST));
        giver.charge(5000);
        BlockPos west = giver.local(3, 2, 3);
        // The giver's port is at x 23 and the receiver's at x 29, six blocks apart.
        BlockPos east = west.relative(Direction.EAST, 6);
        // Two ticks let power start crossing and the state reach the client.
        launcher.tick(2);

        // Only the sending end draws: one bright line between the two centres.
        List<BufferBuilder.Vertex> beam = renderPorts(west, east);
        // Two vertices make one line, six blocks long along x.
        assertEquals(2, beam.size());
        assertEquals(6.0F, Math.abs(beam.get(1).x - beam.get(0).x), 1.0E-4F);
        // The bright beam is red 255 and green 80, against 150 and 20 when idle below.
        assertEquals(List.of(255, 80), List.of(beam.get(0).red, beam.get(0).green));
        // Two ticks after the battery stops giving, the beam is idle again.
        giver.controller().toggleEnabled();
        launcher.tick(2);
        beam = renderPorts(west, east);
        assertEquals(List.of(150, 20), List.of(beam.get(0).red, beam.get(0).green));

        BatteryLaserIoPortBlockEntity sender = (BatteryLaserIoPortBlockEntity) launcher.level().getBlockEntity(west);
        Vec3 receiverCentre = Vec3.atCenterOf(east);
        // The distance counts to the nearest point of the beam, not to the port.
        assertTrue(LaserBeamRenderer.shouldRenderNode(sender, receiverCentre.add(0, 7, 0), 8));
        // 2.5 west and 9 up puts the nearest beam point 2.5 west of the receiver's centre,
        // straight below at 9, beyond 8.
        assertFalse(LaserBeamRenderer.shouldRenderNode(sender, receiverCentre.add(-2.5, 9, 0), 8));
    }

    @Test
    void laterWireChangesReachTheClientLevel() {
        BlockPos pos = new BlockPos(0, 64, 20);
        TestHost.set(launcher.level(), pos, ModContent.CUSTOM_WIRE_ITEMS.get(0).get().getBlock());
        launcher.tick(1);
        // The mode is changed only after the first tick, so the update has to reach the client on
        // its own, not with the initial block data.
        WireBlock.cyclePortMode(launcher.level(), pos, Direction.UP);
        launcher.tick(1);
        WireBlockEntity wire = (WireBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);
        // One cycle from the default gives INPUT, the same order the other tests rely on.
        assertEquals(WirePortMode.INPUT, wire.getPortMode(Direction.UP));
    }

    private static BlockState laser(Direction facing) {
        return ModContent.BATTERY_LASER_IO_PORT.get().defaultBlockState().setValue(BatteryLaserIoPortBlock.FACING, facing);
    }

    /** Renders the client's copies of the ports and returns the lines drawn. */
    private static List<BufferBuilder.Vertex> renderPorts(BlockPos... positions) {
        // A new source per call keeps lines from earlier renders out of the result.
        MultiBufferSource.BufferSource source = new MultiBufferSource.BufferSource();
        for (BlockPos pos : positions) {
            BatteryLaserIoPortBlockEntity port = (BatteryLaserIoPortBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);
            Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(port).render(port, 0, new PoseStack(), source, LIGHT, 0);
        }
        return source.vertices(RenderType.lines());
    }

    private static void renderFrame(MultiBufferSource.BufferSource source, BlockPos pos) {
        // Ending the batch first clears what the previous frame left in the shared source, so the
        // counts and the empty check see only this frame.
        source.endBatch();
        // The camera sits 2 above the block's centre, and the event fires at the stage after block
        // entities.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES,
                new PoseStack(), new Camera(Vec3.atCenterOf(pos).add(0, 2, 0))));
    }

    private static void assertInSprite(List<BufferBuilder.Vertex> vertices, TextureAtlasSprite sprite) {
        // Guards against passing with no vertices, where the loop would check nothing.
        assertFalse(vertices.isEmpty());
        for (BufferBuilder.Vertex vertex : vertices) {
            assertTrue(vertex.u >= sprite.getU(0) && vertex.u <= sprite.getU(1) && vertex.v >= sprite.getV(0) && vertex.v <= sprite.getV(1));
        }
    }
}
