/*
 * Hooks wire cutter behavior into NeoForge events. Right-clicking a wire block with any item in
 * the wire cutter tag either cycles one side's port mode, while sneaking, or toggles one side's
 * connection. A cutter in the main hand also lets the player harvest and quickly break tagged
 * wires. WireConnectionGrid picks the side and WireBlock makes the change, while this class adds
 * the status message, the sound and the durability cost.
 */
package dev.melratra.wire;

import dev.melratra.block.WireBlock;
import dev.melratra.block.WirePortMode;
import dev.melratra.registry.ModContent;
import dev.melratra.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class WireCutterEvents {
	/**
	 * Applied as a floor, so a faster speed set elsewhere is kept.
	 */
	private static final float WIRE_DESTROY_SPEED = 1024.0F;

	private WireCutterEvents() {
	}

	public static void register() {
		NeoForge.EVENT_BUS.addListener(WireCutterEvents::onRightClickBlock);
		NeoForge.EVENT_BUS.addListener(WireCutterEvents::onHarvestCheck);
		NeoForge.EVENT_BUS.addListener(WireCutterEvents::onBreakSpeed);
	}

	private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		ItemStack stack = event.getItemStack();
		if (!stack.is(ModTags.WIRE_CUTTERS)) {
			return;
		}

		Level level = event.getLevel();
		BlockPos pos = event.getPos();
		BlockState state = level.getBlockState(pos);
		if (!(state.getBlock() instanceof WireBlock)) {
			return;
		}

		Player player = event.getEntity();
		// The same sneak test picks both the lookup here and the action below: sneaking reads the
		// hit offset from the block center and cycles the port mode, while otherwise the face grid
		// chooses the side to toggle.
		Direction direction = player.isSecondaryUseActive()
			? WireConnectionGrid.directionForWireShapeHit(pos, event.getHitVec().getLocation(), event.getHitVec().getDirection())
			: WireConnectionGrid.directionForHit(pos, event.getHitVec().getLocation(), event.getHitVec().getDirection(), player.getDirection());
		if (direction == null) {
			return;
		}
		// On the client the event is left uncanceled and nothing changes. Cancellation, block
		// changes and feedback happen only on the server.
		if (level.isClientSide) {
			return;
		}

		event.setCanceled(true);
		event.setCancellationResult(InteractionResult.CONSUME);
		if (player.isSecondaryUseActive()) {
			cyclePortMode(level, pos, direction, player);
		} else {
			toggleWire(level, pos, direction, player, stack, event.getHand());
		}
	}

	/**
	 * Only the main hand item counts.
	 */
	private static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
		if (event.getTargetBlock().is(ModTags.WIRES) && event.getEntity().getMainHandItem().is(ModTags.WIRE_CUTTERS)) {
			event.setCanHarvest(true);
		}
	}

	private static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
		if (event.getState().is(ModTags.WIRES) && event.getEntity().getMainHandItem().is(ModTags.WIRE_CUTTERS)) {
			event.setNewSpeed(Math.max(event.getNewSpeed(), WIRE_DESTROY_SPEED));
		}
	}

	private static void cyclePortMode(Level level, BlockPos pos, Direction direction, Player player) {
		// WireBlock decides the next mode, and the message with the true flag shows it in the
		// action bar.
		WirePortMode mode = WireBlock.cyclePortMode(level, pos, direction);
		player.displayClientMessage(
			Component.translatable("message.melratra.port_mode", Component.translatable(mode.translationKey())),
			true
		);
		level.playSound(null, pos, ModContent.WIRE_CUTTER_SOUND.get(), SoundSource.BLOCKS, 0.3F, switch (mode) {
			case AUTO -> 0.80F;
			case INPUT -> 1.00F;
			case OUTPUT -> 1.20F;
		});
	}

	private static void toggleWire(Level level, BlockPos pos, Direction direction, Player player, ItemStack stack, InteractionHand hand) {
		WireBlock.CutterActionResult result = WireBlock.toggleWithWireCutter(level, pos, direction);
		// A NONE result gets no message, sound or durability loss.
		if (result == WireBlock.CutterActionResult.NONE) {
			return;
		}

		player.displayClientMessage(Component.translatable(messageKey(result)), true);
		// Only cutting or extending costs durability, while restoring and retracting are free. The
		// NBB_WIRE_CUTTER item and undamageable items never lose durability.
		if (consumesDurability(stack, result)) {
			stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
		}
		// Passing null as the player plays the sound to every nearby player, including the user.
		level.playSound(null, pos, ModContent.WIRE_CUTTER_SOUND.get(), SoundSource.BLOCKS, 0.4F, switch (result) {
			case CUT -> 0.90F;
			case RESTORED -> 1.15F;
			case EXTENDED -> 1.25F;
			case RETRACTED -> 0.75F;
			case NONE -> 1.00F;
		});
	}

	/**
	 * toggleWire returns before calling this for NONE, so only the other four results arrive from
	 * there.
	 */
	private static String messageKey(WireBlock.CutterActionResult result) {
		return switch (result) {
			case CUT -> "message.melratra.connection_cut";
			case RESTORED -> "message.melratra.connection_restored";
			case EXTENDED -> "message.melratra.wire_extended";
			case RETRACTED -> "message.melratra.wire_retracted";
			case NONE -> "message.melratra.connection_restored";
		};
	}

	private static boolean consumesDurability(ItemStack stack, WireBlock.CutterActionResult result) {
		return (result == WireBlock.CutterActionResult.CUT || result == WireBlock.CutterActionResult.EXTENDED)
			&& stack.getItem() != ModContent.NBB_WIRE_CUTTER.get()
			&& stack.isDamageableItem();
	}
}
