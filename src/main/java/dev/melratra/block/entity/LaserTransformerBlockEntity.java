/*
 * Receive-only laser link node for the laser transformer. On server load it registers with
 * LaserLinkManager and marks its link dirty; on removal it unregisters. The sending side records
 * the link by calling setLinkedPos, which also clears the dirty flag. Power arrives through
 * offerLaserPower and goes into the wire network beside the grid side by way of
 * WireEnergyTransfer, either simulated or for real. A voltage above the top tier destroys the
 * block instead.
 */
package dev.melratra.block.entity;

import dev.melratra.block.LaserTransformerBlock;
import dev.melratra.energy.VoltageTiers;
import dev.melratra.energy.WireEnergyTransfer;
import dev.melratra.laser.LaserLinkManager;
import dev.melratra.laser.LaserLinkNode;
import dev.melratra.registry.ModContent;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Receiving end of a laser that feeds the wire grid on its gridSide(). It never sends, so it
 * keeps one linked position: the sender's.
 */
public final class LaserTransformerBlockEntity extends BlockEntity implements LaserLinkNode {
    /**
     * Holds the linked position as one packed long.
     */
    private static final String LINKED_POS_TAG = "LinkedPos";

    @Nullable private BlockPos linkedPos;
    /**
     * Starts dirty so a new transformer's link is confirmed before use.
     */
    private boolean linkDirty = true;

    public LaserTransformerBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.LASER_TRANSFORMER_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public boolean canSendLaser() {
        return false;
    }

    @Override
    public boolean canReceiveLaser() {
        return true;
    }

    @Override
    public Direction facing() {
        // Read from the block state, so it follows the FACING chosen at placement.
        return getBlockState().getValue(LaserTransformerBlock.FACING);
    }

    @Override
    public Direction gridSide() {
        // Opposite the beam side; a transformer facing north feeds the wire to its south.
        return facing().getOpposite();
    }

    @Override
    public @Nullable BlockPos linkedPos() {
        return linkedPos;
    }

    @Override
    public boolean isLinkDirty() {
        return linkDirty;
    }

    @Override
    public void markLinkDirty() {
        linkDirty = true;
    }

    @Override
    public void setLinkedPos(@Nullable BlockPos linkedPos) {
        // Stored as immutable so a mutable position passed in cannot change it later. The dirty
        // flag clears on every call, while setChanged runs only when the position actually
        // differs.
        BlockPos immutable = linkedPos == null ? null : linkedPos.immutable();
        linkDirty = false;
        if (!Objects.equals(this.linkedPos, immutable)) {
            this.linkedPos = immutable;
            setChanged();
        }
    }

    @Override
    public long maximumLaserVoltage() {
        // The highest voltage tier.
        return VoltageTiers.voltage(4);
    }

    @Override
    public int maximumLaserDistance() {
        // This end sets no distance limit and adds no loss; the limits used come from the sending
        // node.
        return Integer.MAX_VALUE;
    }

    @Override
    public long laserLossPerBlockPerAmpPpm() {
        return 0L;
    }

    @Override
    public long offerLaserPower(long amount, long voltage, boolean simulate) {
        // Non-positive amounts and client levels take nothing.
        if (amount <= 0L || !(level instanceof ServerLevel serverLevel)) {
            return 0L;
        }

        // As at the laser port, overvoltage destroys the transformer and the power is consumed.
        if (voltage > maximumLaserVoltage()) {
            if (!simulate) {
                failFromLaserOvervoltage();
            }
            // Reports the whole amount as taken, simulated or not, so the sender counts it as
            // spent.
            return amount;
        }

        // The wire sits one block toward the grid side. Either call returns the amount the network
        // took, and this block's position is passed along with it.
        BlockPos wirePos = worldPosition.relative(gridSide());
        return simulate
                ? WireEnergyTransfer.simulateWireNetworkAccepted(serverLevel, wirePos, worldPosition, amount, voltage)
                : WireEnergyTransfer.insertIntoWireNetwork(serverLevel, wirePos, worldPosition, amount, voltage);
    }

    @Override
    public void failFromLaserOvervoltage() {
        if (level instanceof ServerLevel serverLevel) {
            // Unregisters before destroying the block; destroyBlock with false drops no item.
            LaserLinkManager.unregister(serverLevel, worldPosition);
            serverLevel.destroyBlock(worldPosition, false);
        }
    }

    @Override
    public void markBridgeTransmission(long amount) {
        // A transformer never sends, so nothing is recorded.
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only server copies register, and the link is marked dirty so it is confirmed again after
        // a chunk load.
        if (level instanceof ServerLevel serverLevel) {
            linkDirty = true;
            LaserLinkManager.register(serverLevel, this);
        }
    }

    @Override
    public void setRemoved() {
        if (level instanceof ServerLevel serverLevel) {
            // Leaves LaserLinkManager before removal so no link points at a removed entity.
            LaserLinkManager.unregister(serverLevel, worldPosition);
        }
        super.setRemoved();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing tag means no link.
        linkedPos = tag.contains(LINKED_POS_TAG) ? BlockPos.of(tag.getLong(LINKED_POS_TAG)) : null;
        // The sending port confirms the link again after loading.
        linkDirty = true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // No tag is written when unlinked, which loads back as null.
        if (linkedPos != null) {
            tag.putLong(LINKED_POS_TAG, linkedPos.asLong());
        }
    }
}
