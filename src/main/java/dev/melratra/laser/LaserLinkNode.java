/*
 * Describes a block that sends or receives laser power over a link to one other position: its
 * place, directions, stored link with a dirty flag, voltage, distance and loss limits, and an
 * offer of power with a simulate flag.
 */
package dev.melratra.laser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public interface LaserLinkNode {
	BlockPos getBlockPos();

	@Nullable
	Level getLevel();

	boolean canSendLaser();

	boolean canReceiveLaser();

	Direction facing();

	Direction gridSide();

	@Nullable
	BlockPos linkedPos();

	boolean isLinkDirty();

	void markLinkDirty();

	void setLinkedPos(@Nullable BlockPos linkedPos);

	/**
	 * Both the receiver and the sender setter write to the same single link unless an implementer
	 * overrides them.
	 */
	default void setLinkedReceiverPos(@Nullable BlockPos linkedPos) {
		setLinkedPos(linkedPos);
	}

	default void setLinkedSenderPos(@Nullable BlockPos linkedPos) {
		setLinkedPos(linkedPos);
	}

	long maximumLaserVoltage();

	int maximumLaserDistance();

	long laserLossPerBlockPerAmpPpm();

	long offerLaserPower(long amount, long voltage, boolean simulate);

	void failFromLaserOvervoltage();

	void markBridgeTransmission(long amount);
}
