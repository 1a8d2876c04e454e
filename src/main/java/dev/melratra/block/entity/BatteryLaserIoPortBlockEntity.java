/*
 * Runs a laser port on a battery multiblock that can both send and receive laser power. On each
 * server tick it makes sure a link exists through LaserLinkManager. If this port is the link's
 * sender, it pulls power from the formed battery controller, sized to what the far end can take,
 * transmits it, and gives any leftover back to the controller. Incoming laser power arrives
 * through offerLaserPower and goes into the controller; overvoltage destroys the port. Both link
 * positions and the last transmit and receive ticks are saved to NBT and sent whole to clients,
 * which use them to show whether the beam is active.
 */
package dev.melratra.block.entity;

import dev.melratra.battery.BatteryMultiblockValidator;
import dev.melratra.block.BatteryLaserIoPortBlock;
import dev.melratra.block.WireBlock;
import dev.melratra.energy.LineLossCalculator;
import dev.melratra.energy.WireEnergyTransfer;
import dev.melratra.laser.LaserLinkManager;
import dev.melratra.laser.LaserLinkNode;
import dev.melratra.registry.ModContent;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BatteryLaserIoPortBlockEntity extends BlockEntity implements LaserLinkNode {
    private static final String LINKED_POS_TAG = "LinkedPos";
    private static final String OUTGOING_LINKED_POS_TAG = "OutgoingLinkedPos";
    private static final String INCOMING_LINKED_POS_TAG = "IncomingLinkedPos";
    private static final String TRANSMIT_TICK_TAG = "TransmitTick";
    private static final String RECEIVE_TICK_TAG = "ReceiveTick";

    /**
     * Position of the receiver this port sends to, written by setLinkedReceiverPos;
     * incomingLinkedPos holds the sender that targets this port, written by setLinkedSenderPos.
     */
    @Nullable private BlockPos outgoingLinkedPos;
    @Nullable private BlockPos incomingLinkedPos;
    /**
     * Starts true so the first setLinkedReceiverPos call stores and syncs even when the position
     * has not changed; loading and onLoad set it back to true.
     */
    private boolean linkDirty = true;
    /**
     * Long.MIN_VALUE stands for "never" and cannot equal an ordinary game time or the tick before
     * it in isTransmittingForDisplay.
     */
    private long transmitTick = Long.MIN_VALUE;
    private long receiveTick = Long.MIN_VALUE;

    public BatteryLaserIoPortBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.BATTERY_LASER_IO_PORT_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, BatteryLaserIoPortBlockEntity port) {
        // ensureLink runs first so that linkFor in pushToLinkedReceiver sees this tick's link.
        LaserLinkManager.ensureLink(level, port);
        port.pushToLinkedReceiver(level);
    }

    @Override
    public boolean canSendLaser() {
        return true;
    }

    @Override
    public boolean canReceiveLaser() {
        return true;
    }

    @Override
    public Direction facing() {
        // FACING comes from the block state; gridSide below is the opposite side.
        return getBlockState().getValue(BatteryLaserIoPortBlock.FACING);
    }

    @Override
    public Direction gridSide() {
        return facing().getOpposite();
    }

    @Override
    public @Nullable BlockPos linkedPos() {
        // Prefers the outgoing link, so a port that only receives still reports a linked position.
        return outgoingLinkedPos != null ? outgoingLinkedPos : incomingLinkedPos;
    }

    public @Nullable BlockPos outgoingLinkedPos() {
        return outgoingLinkedPos;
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
        setLinkedReceiverPos(linkedPos);
    }

    @Override
    public void setLinkedReceiverPos(@Nullable BlockPos linkedPos) {
        BlockPos immutable = linkedPos == null ? null : linkedPos.immutable();
        // An unchanged position is skipped only when the link is not dirty; a dirty link forces
        // one write, clearing the flag. Sender positions below have no such flag.
        if (Objects.equals(outgoingLinkedPos, immutable) && !linkDirty) {
            return;
        }

        outgoingLinkedPos = immutable;
        linkDirty = false;
        setChanged();
        sync();
    }

    @Override
    public void setLinkedSenderPos(@Nullable BlockPos linkedPos) {
        BlockPos immutable = linkedPos == null ? null : linkedPos.immutable();
        if (Objects.equals(incomingLinkedPos, immutable)) {
            return;
        }

        incomingLinkedPos = immutable;
        setChanged();
        sync();
    }

    @Override
    public long maximumLaserVoltage() {
        // A positive scanned limit applies; an unformed battery or a limit of 0 gives
        // Long.MAX_VALUE, which means no limit.
        return findScan()
                .map(BatteryMultiblockValidator.ScanResult::maxVoltage)
                .filter(voltage -> voltage > 0L)
                .orElse(Long.MAX_VALUE);
    }

    @Override
    public int maximumLaserDistance() {
        return Integer.MAX_VALUE;
    }

    @Override
    public long laserLossPerBlockPerAmpPpm() {
        return 0L;
    }

    @Override
    public long offerLaserPower(long amount, long voltage, boolean simulate) {
        // Zero or negative amounts or voltages, or no level, accept nothing.
        if (amount <= 0L || voltage <= 0L || level == null) {
            return 0L;
        }

        Optional<BatteryMultiblockValidator.ControllerMatch> match = BatteryMultiblockValidator.findFormedController(level, worldPosition);
        if (match.isEmpty()) {
            return 0L;
        }

        BatteryMultiblockValidator.ScanResult scan = match.get().scan();
        // A limit of 0 skips this check. With a limit of 1000 and an offer at 1200, a simulated
        // call reports the full amount without harm, and a real call destroys the port.
        if (scan.maxVoltage() > 0L && voltage > scan.maxVoltage()) {
            // Overvoltage destroys the port; the offered power is consumed.
            if (!simulate) {
                failFromLaserOvervoltage();
            }
            return amount;
        }

        // receiveTick moves only on a real call that the controller partly or fully accepted, so
        // simulations do not light the display.
        if (level.getBlockEntity(match.get().pos()) instanceof BatteryControllerBlockEntity controller) {
            long accepted = controller.receiveFromPort(amount, voltage, simulate);
            if (!simulate && accepted > 0L) {
                receiveTick = level.getGameTime();
                setChanged();
                sync();
            }
            return accepted;
        }

        return 0L;
    }

    @Override
    public void failFromLaserOvervoltage() {
        // Unregisters the position before destroying the block; the false argument means the block
        // drops nothing.
        if (level instanceof ServerLevel serverLevel) {
            LaserLinkManager.unregister(serverLevel, worldPosition);
            serverLevel.destroyBlock(worldPosition, false);
        }
    }

    @Override
    public void markBridgeTransmission(long amount) {
        if (level == null) {
            return;
        }

        // Only the time is recorded; the amount is not stored.
        transmitTick = level.getGameTime();
        setChanged();
        sync();
    }

    public boolean isTransmittingForDisplay() {
        if (level == null || linkedPos() == null) {
            return false;
        }

        // Counts a transfer in this tick or the one before. At game time 500, a transmitTick of
        // 499 gives true and 498 gives false.
        long gameTime = level.getGameTime();
        return transmitTick == gameTime || transmitTick == gameTime - 1L
                || receiveTick == gameTime || receiveTick == gameTime - 1L;
    }

    private void pushToLinkedReceiver(ServerLevel level) {
        LaserLinkManager.Link link = LaserLinkManager.linkFor(level, this);
        // A port that is only the receiver end of its link returns here, so power is pushed from
        // the sender end alone.
        if (link == null || !link.sender().equals(worldPosition)) {
            return;
        }

        BlockEntity controllerEntity = findControllerEntity();
        if (!(controllerEntity instanceof BatteryControllerBlockEntity controller)) {
            return;
        }

        // The controller's maximum voltage is used as the laser voltage for this transfer.
        long voltage = controller.maxVoltage();
        long available = controller.availableOutputPower();
        if (voltage <= 0L || available <= 0L) {
            return;
        }

        // Demand is measured before extracting, so the battery gives up only what the far end
        // reports it can take.
        long requested = remoteWireDemand(level, link, available, voltage);
        if (requested <= 0L) {
            return;
        }

        long extracted = controller.extractToPort(requested, false);
        if (extracted <= 0L) {
            return;
        }

        long transmitted = LaserLinkManager.transmit(level, this, extracted, voltage, false);
        // Return whatever could not be sent back to the battery.
        if (transmitted < extracted) {
            controller.receiveFromPort(extracted - transmitted, voltage, false);
        }
    }

    /**
     * Sizes the request for the receiving end. For a transformer receiver, it checks the wire on
     * the transformer's grid side, subtracts route line loss, simulates how much that wire network
     * accepts, and caps the result at available. For any other receiver, it simulates a full laser
     * transmit. For example, with available 1000 and a loss of 50, 950 is deliverable; if the
     * network accepts 400, the request is 400.
     */
    private long remoteWireDemand(ServerLevel level, LaserLinkManager.Link link, long available, long voltage) {
        BlockEntity receiverEntity = level.getBlockEntity(link.receiver());
        if (!(receiverEntity instanceof LaserLinkNode receiver)) {
            return 0L;
        }

        if (receiver instanceof LaserTransformerBlockEntity) {
            BlockPos remoteWirePos = receiver.getBlockPos().relative(receiver.gridSide());
            BlockState remoteWireState = level.getBlockState(remoteWirePos);
            // The wire must be connected on its side that faces the transformer, otherwise nothing
            // is requested.
            if (!(remoteWireState.getBlock() instanceof WireBlock)
                    || !WireBlock.isConnected(remoteWireState, receiver.gridSide().getOpposite())) {
                return 0L;
            }

            long calculatedLoss = LineLossCalculator.calculateLoss(available, voltage, link.routeLossPerAmpPpm());
            long deliverable = Math.max(0L, available - calculatedLoss);
            if (deliverable <= 0L) {
                return 0L;
            }

            long accepted = WireEnergyTransfer.simulateWireNetworkAccepted(level, remoteWirePos, receiver.getBlockPos(), deliverable, voltage);
            // Capped at available so the request never exceeds what the controller reported.
            return Math.min(available, accepted);
        }

        return LaserLinkManager.transmit(level, this, available, voltage, true);
    }

    private Optional<BatteryMultiblockValidator.ScanResult> findScan() {
        if (level == null) {
            return Optional.empty();
        }

        return BatteryMultiblockValidator.findFormedController(level, worldPosition)
                .map(BatteryMultiblockValidator.ControllerMatch::scan);
    }

    /**
     * Returns null with no level or no formed controller; the caller's instanceof check treats
     * null as no controller.
     */
    private BlockEntity findControllerEntity() {
        if (level == null) {
            return null;
        }

        Optional<BatteryMultiblockValidator.ControllerMatch> match = BatteryMultiblockValidator.findFormedController(level, worldPosition);
        return match.map(controllerMatch -> level.getBlockEntity(controllerMatch.pos())).orElse(null);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the server registers with the link manager; marking the link dirty makes the next
        // receiver assignment write and sync.
        if (level instanceof ServerLevel serverLevel) {
            linkDirty = true;
            LaserLinkManager.register(serverLevel, this);
        }
    }

    @Override
    public void setRemoved() {
        if (level instanceof ServerLevel serverLevel) {
            // Unregisters before the base removal so the manager drops this position while the
            // entity is still being removed.
            LaserLinkManager.unregister(serverLevel, worldPosition);
        }
        super.setRemoved();
    }

    private void sync() {
        // On the server, sendBlockUpdated with UPDATE_CLIENTS sends the packet from
        // getUpdatePacket to nearby clients; it does nothing on the client.
        if (level != null && !level.isClientSide) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Positions are stored as the packed long from asLong and decoded with BlockPos.of. A
        // missing tag yields null, so a cleared link also clears on clients.
        outgoingLinkedPos = tag.contains(OUTGOING_LINKED_POS_TAG) ? BlockPos.of(tag.getLong(OUTGOING_LINKED_POS_TAG)) : null;
        incomingLinkedPos = tag.contains(INCOMING_LINKED_POS_TAG) ? BlockPos.of(tag.getLong(INCOMING_LINKED_POS_TAG)) : null;
        // Fall back to the older single-link tag.
        if (outgoingLinkedPos == null && tag.contains(LINKED_POS_TAG)) {
            outgoingLinkedPos = BlockPos.of(tag.getLong(LINKED_POS_TAG));
        }
        transmitTick = tag.contains(TRANSMIT_TICK_TAG) ? tag.getLong(TRANSMIT_TICK_TAG) : Long.MIN_VALUE;
        receiveTick = tag.contains(RECEIVE_TICK_TAG) ? tag.getLong(RECEIVE_TICK_TAG) : Long.MIN_VALUE;
        // Any loaded link is treated as unconfirmed until the next receiver assignment.
        linkDirty = true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Null positions are left out rather than written, which loadAdditional reads back as
        // null.
        if (outgoingLinkedPos != null) {
            tag.putLong(OUTGOING_LINKED_POS_TAG, outgoingLinkedPos.asLong());
        }
        if (incomingLinkedPos != null) {
            tag.putLong(INCOMING_LINKED_POS_TAG, incomingLinkedPos.asLong());
        }
        // Ticks are always written, including the Long.MIN_VALUE "never" value.
        tag.putLong(TRANSMIT_TICK_TAG, transmitTick);
        tag.putLong(RECEIVE_TICK_TAG, receiveTick);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag built by getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved state goes to clients, so both link positions and the transmit and
        // receive ticks are available for rendering.
        return saveWithoutMetadata(registries);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        // Loads the whole tag through the normal load path, so positions missing from the packet
        // become null on the client.
        loadWithComponents(packet.getTag(), registries);
    }
}
