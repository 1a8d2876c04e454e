/*
 * Tests placing custom wires, the two wire cutters, and WireConnectionGrid's mapping from a click
 * point to a side, all on one host booted once. use() plays a right-click with the player's
 * main-hand item at the centre of a block face, and connected() reads a side's link from the block
 * state. The cutter test leaves both of the player's hands empty when it ends.
 */
package dev.melratra.wire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melratra.TestHost;
import dev.melratra.block.WireBlock;
import dev.melratra.block.WirePortMode;
import dev.melratra.block.entity.WireBlockEntity;
import dev.melratra.registry.ModContent;

import host.Launcher;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WireCutterTest {
    private static Launcher launcher;

    @BeforeAll
    static void boot() {
        launcher = TestHost.boot(Map.of());
    }

    @Test
    void placedWiresConnectAndTheCutterCutsExtendsCyclesAndHarvests() {
        ServerPlayer player = launcher.player();
        BlockPos first = new BlockPos(0, 64, 0);
        BlockPos second = first.relative(Direction.EAST);
        // Two wires, one for each placing use below.
        ItemStack wires = new ItemStack(ModContent.CUSTOM_WIRE_ITEMS.get(0).get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, wires);
        use(first, Direction.UP);
        // Clicking the east face puts the second wire at second, and both wires link toward each
        // other.
        use(first, Direction.EAST);
        assertTrue(connected(first, Direction.EAST));
        assertTrue(connected(second, Direction.WEST));

        ItemStack cutter = new ItemStack(ModContent.WIRE_CUTTER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, cutter);
        // With the cutter, a click on a linked side cuts it on both wires and costs 1 durability;
        // clicking the cut side again relinks it at no cost.
        use(first, Direction.EAST);
        assertFalse(connected(first, Direction.EAST));
        assertFalse(connected(second, Direction.WEST));
        assertEquals(1, cutter.getDamageValue());
        use(first, Direction.EAST);
        assertTrue(connected(second, Direction.WEST));
        assertEquals(1, cutter.getDamageValue());
        // The north side has no wire beside it: linking it costs 1, and cutting it again costs
        // nothing.
        use(first, Direction.NORTH);
        assertTrue(connected(first, Direction.NORTH));
        assertEquals(2, cutter.getDamageValue());
        use(first, Direction.NORTH);
        assertFalse(connected(first, Direction.NORTH));
        assertEquals(2, cutter.getDamageValue());

        // Sneaking cycles the clicked side's port mode through INPUT, OUTPUT and AUTO, and the
        // cutter does not wear.
        player.setShiftKeyDown(true);
        WireBlockEntity wire = (WireBlockEntity) launcher.level().getBlockEntity(first);
        for (WirePortMode mode : new WirePortMode[] {WirePortMode.INPUT, WirePortMode.OUTPUT, WirePortMode.AUTO}) {
            use(first, Direction.EAST);
            assertEquals(mode, wire.getPortMode(Direction.EAST));
        }
        player.setShiftKeyDown(false);
        assertEquals(2, cutter.getDamageValue());

        BlockState state = launcher.level().getBlockState(first);
        // The cutter in the main hand counts as the right tool and mines at a speed of 1024 or
        // more; held in the off hand, it gives neither.
        assertTrue(player.hasCorrectToolForDrops(state));
        assertTrue(player.getDigSpeed(state, first) >= 1024.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.OFF_HAND, cutter);
        assertFalse(player.hasCorrectToolForDrops(state));
        assertTrue(player.getDigSpeed(state, first) < 1024.0F);
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @Test
    void theNbbCutterNeverWears() {
        BlockPos pos = new BlockPos(0, 64, 10);
        TestHost.set(launcher.level(), pos, ModContent.CUSTOM_WIRE_ITEMS.get(0).get().getBlock());
        TestHost.set(launcher.level(), pos.relative(Direction.EAST), ModContent.CUSTOM_WIRE_ITEMS.get(0).get().getBlock());
        ItemStack cutter = new ItemStack(ModContent.NBB_WIRE_CUTTER.get());
        launcher.player().setItemInHand(InteractionHand.MAIN_HAND, cutter);
        use(pos, Direction.EAST);
        use(pos, Direction.NORTH);
        assertFalse(connected(pos, Direction.EAST));
        assertTrue(connected(pos, Direction.NORTH));
        // The first test's cutter would have taken 2 here, 1 for cutting east and 1 for linking
        // north toward nothing.
        assertEquals(0, cutter.getDamageValue());
    }

    @Test
    void faceGridPicksCornerBackCentreFrontAndEdgeSides() {
        BlockPos pos = new BlockPos(5, 5, 5);
        Vec3 north = Vec3.atCenterOf(pos).add(0, 0, -0.5);
        // Clicks on the north face of block (5, 5, 5), at z 5.0: a corner 0.45 out on both axes
        // gives the opposite side, a point 0.2 out near the middle gives the face itself, and a
        // point near one edge gives the side past that edge.
        assertEquals(Direction.SOUTH, WireConnectionGrid.directionForHit(pos, north.add(0.45, 0.45, 0), Direction.NORTH, null));
        assertEquals(Direction.NORTH, WireConnectionGrid.directionForHit(pos, north.add(0.2, -0.2, 0), Direction.NORTH, null));
        assertEquals(Direction.UP, WireConnectionGrid.directionForHit(pos, north.add(0, 0.45, 0), Direction.NORTH, null));
        assertEquals(Direction.DOWN, WireConnectionGrid.directionForHit(pos, north.add(0, -0.45, 0), Direction.NORTH, null));
        assertEquals(Direction.EAST, WireConnectionGrid.directionForHit(pos, north.add(0.45, 0, 0), Direction.NORTH, null));
        assertEquals(Direction.WEST, WireConnectionGrid.directionForHit(pos, north.add(-0.45, 0, 0), Direction.NORTH, null));
        // On the top face the player's facing is the face's up; no horizontal facing means north.
        Vec3 top = Vec3.atCenterOf(pos).add(0, 0.5, 0);
        assertEquals(Direction.EAST, WireConnectionGrid.directionForHit(pos, top.add(0.45, 0, 0), Direction.UP, Direction.EAST));
        assertEquals(Direction.SOUTH, WireConnectionGrid.directionForHit(pos, top.add(0, 0, 0.45), Direction.UP, Direction.EAST));
        assertEquals(Direction.NORTH, WireConnectionGrid.directionForHit(pos, top.add(0, 0, -0.45), Direction.UP, Direction.UP));
    }

    @Test
    void wireShapeHitPicksTheDominantAxisOrTheClickedFaceAtTheCentre() {
        BlockPos pos = new BlockPos(5, 5, 5);
        Vec3 centre = Vec3.atCenterOf(pos);
        // The largest offset from the centre picks the axis: (0.1, -0.3, 0.2) is DOWN and (0.1, 0,
        // -0.2) is NORTH; a three-way tie at 0.2 goes to x, EAST, and the exact centre returns the
        // clicked face.
        assertEquals(Direction.DOWN, WireConnectionGrid.directionForWireShapeHit(pos, centre.add(0.1, -0.3, 0.2), Direction.UP));
        assertEquals(Direction.NORTH, WireConnectionGrid.directionForWireShapeHit(pos, centre.add(0.1, 0, -0.2), Direction.UP));
        assertEquals(Direction.EAST, WireConnectionGrid.directionForWireShapeHit(pos, centre.add(0.2, 0.2, 0.2), Direction.UP));
        assertEquals(Direction.UP, WireConnectionGrid.directionForWireShapeHit(pos, centre, Direction.UP));
    }

    private static void use(BlockPos pos, Direction face) {
        ServerPlayer player = launcher.player();
        // For face EAST of (0, 64, 0) this gives (1.0, 64.5, 0.5), the centre of that face.
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        player.gameMode.useItemOn(player, launcher.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, face, pos, false));
    }

    private static boolean connected(BlockPos pos, Direction direction) {
        return WireBlock.isConnected(launcher.level().getBlockState(pos), direction);
    }
}
