/*
 * Per-wire storage for port modes, cut and extended sides, the custom definition, and two tick
 * marks. serverTick hands the network pass to WireEnergyTransfer.tickNetwork unless this wire's
 * walk mark already equals the game time; the marks are set through markWalked and markPowered.
 * Every setter goes through changed(), which marks the entity for saving and pushes the full saved
 * tag to clients. The client loads that tag in onDataPacket. Side sets are bitmasks by Direction
 * ordinal; port modes are packed two bits a side when saved.
 */
package dev.melratra.block.entity;

import dev.melratra.block.WireBlock;
import dev.melratra.block.WirePortMode;
import dev.melratra.energy.WireEnergyTransfer;
import dev.melratra.registry.ModContent;
import dev.melratra.wire.CustomWireDefinitions;
import dev.melratra.wire.WireDefinition;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps a wire's port modes, cut and extended sides, and for a custom wire the definition id and
 * the copy of the definition it was placed with.
 */
public final class WireBlockEntity extends BlockEntity {
    /** Two bits a side, by direction ordinal; 0 is AUTO. */
    private static final String PORT_MODES_TAG = "PortModes";
    /**
     * Both side keys store a bit per direction ordinal, as cutSides does.
     */
    private static final String CUT_SIDES_TAG = "CutSides";
    private static final String EXTENDED_SIDES_TAG = "ExtendedSides";
    /** The key CustomWireDefinitions.writeDefinitionToStack writes. */
    private static final String CUSTOM_WIRE_ID_TAG = "CustomWireId";
    /**
     * Key of the nested compound that writeSnapshot writes and readSnapshot reads.
     */
    private static final String SNAPSHOT_TAG = "CustomWireSnapshot";

    /**
     * One mode per direction ordinal; the constructor fills them with AUTO.
     */
    private final WirePortMode[] portModes = new WirePortMode[Direction.values().length];
    /** One bit per direction, by ordinal. */
    private int cutSides;
    private int extendedSides;
    @Nullable private ResourceLocation customWireId;
    @Nullable private WireDefinition customWireSnapshot;
    /**
     * Long.MIN_VALUE matches no real game time, so a new wire is not walked and not live.
     */
    private long walkTick = Long.MIN_VALUE;
    private long poweredTick = Long.MIN_VALUE;

    public WireBlockEntity(BlockPos pos, BlockState state) {
        super(ModContent.WIRE_BLOCK_ENTITY.get(), pos, state);
        Arrays.fill(portModes, WirePortMode.AUTO);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WireBlockEntity wire) {
        // The first wire of a network to tick runs the whole network; the rest see the mark.
        if (level instanceof ServerLevel serverLevel && wire.walkTick != level.getGameTime()) {
            WireEnergyTransfer.tickNetwork(serverLevel, pos);
        }
    }

    public WirePortMode getPortMode(Direction direction) {
        return portModes[direction.ordinal()];
    }

    public void setPortMode(Direction direction, WirePortMode mode) {
        portModes[direction.ordinal()] = mode;
        changed();
    }

    public boolean isCut(Direction direction) {
        // For example EAST, ordinal 5, is bit 32.
        return (cutSides & 1 << direction.ordinal()) != 0;
    }

    public void setCut(Direction direction, boolean cut) {
        cutSides = withSide(cutSides, direction, cut);
        changed();
    }

    public boolean isExtended(Direction direction) {
        return (extendedSides & 1 << direction.ordinal()) != 0;
    }

    public void setExtended(Direction direction, boolean extended) {
        extendedSides = withSide(extendedSides, direction, extended);
        changed();
    }

    public Optional<ResourceLocation> customWireId() {
        return Optional.ofNullable(customWireId);
    }

    public Optional<WireDefinition> customWireSnapshot() {
        return Optional.ofNullable(customWireSnapshot);
    }

    /**
     * A custom wire's registered definition, or its snapshot when the id is unknown (FALLBACK
     * when it has neither); another mod's wire's own definition.
     */
    public WireDefinition definition() {
        // The cast assumes this entity sits on a WireBlock.
        WireBlock block = (WireBlock) getBlockState().getBlock();
        if (!block.isCustomWire()) {
            return block.definition();
        }
        WireDefinition registered = customWireId == null ? CustomWireDefinitions.FALLBACK : CustomWireDefinitions.get(customWireId);
        // Compared by identity with FALLBACK, so the snapshot is used only when the lookup
        // actually returned that object.
        return registered == CustomWireDefinitions.FALLBACK && customWireSnapshot != null ? customWireSnapshot : registered;
    }

    public void markWalked(long gameTime) {
        // With walkTick equal to the current game time, serverTick skips this wire for that tick.
        walkTick = gameTime;
    }

    public void markPowered(long gameTime) {
        poweredTick = gameTime;
    }

    /**
     * Whether the network carried power this tick or the last.
     */
    public boolean isLive(long gameTime) {
        // Powered at tick 100 means live at 100 and 101, but not at 102.
        return poweredTick == gameTime || poweredTick == gameTime - 1L;
    }

    public static void writeSnapshot(CompoundTag tag, WireDefinition definition) {
        // Field keys must match readSnapshot's exactly; changing one side alone loses that field
        // on load.
        CompoundTag snapshot = new CompoundTag();
        snapshot.putString("Name", definition.name());
        snapshot.putString("Voltage", definition.voltage());
        snapshot.putLong("BaseAmps", definition.baseAmps());
        snapshot.putLong("LossPerMeterPerAmpPpm", definition.lossPerMeterPerAmpPpm());
        snapshot.putInt("Color", definition.color());
        snapshot.putBoolean("OnlyOne", definition.onlyOne());
        snapshot.putInt("Millimeters", definition.millimeters());
        snapshot.putBoolean("Coated", definition.coated());
        snapshot.putString("Texture", definition.texture());
        snapshot.putBoolean("Superconducting", definition.superconducting());
        tag.put(SNAPSHOT_TAG, snapshot);
    }

    /**
     * The id is not part of the snapshot, so the caller supplies it. Keys missing from the
     * compound read as 0, an empty string or false.
     */
    public static Optional<WireDefinition> readSnapshot(CompoundTag tag, ResourceLocation id) {
        if (!tag.contains(SNAPSHOT_TAG)) {
            return Optional.empty();
        }
        CompoundTag snapshot = tag.getCompound(SNAPSHOT_TAG);
        return Optional.of(new WireDefinition(
                id,
                snapshot.getString("Name"),
                snapshot.getString("Voltage"),
                snapshot.getLong("BaseAmps"),
                snapshot.getLong("LossPerMeterPerAmpPpm"),
                snapshot.getInt("Color"),
                snapshot.getBoolean("OnlyOne"),
                snapshot.getInt("Millimeters"),
                snapshot.getBoolean("Coated"),
                snapshot.getString("Texture"),
                snapshot.getBoolean("Superconducting")
        ));
    }

    private static int withSide(int sides, Direction direction, boolean present) {
        int bit = 1 << direction.ordinal();
        // For example, setting UP (bit 2) in 0b1 gives 0b11, and clearing it gives 0b1 again.
        return present ? sides | bit : sides & ~bit;
    }

    private void changed() {
        setChanged();
        // The renderers read the ports and cuts, so clients get them at once.
        if (level != null && !level.isClientSide) {
            BlockState state = getBlockState();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Two bits per ordinal: side i sits at bits 2i and 2i+1. A missing tag reads 0, so every
        // side loads as AUTO.
        int modes = tag.getInt(PORT_MODES_TAG);
        for (int index = 0; index < portModes.length; index++) {
            portModes[index] = WirePortMode.values()[modes >> 2 * index & 3];
        }
        cutSides = tag.getInt(CUT_SIDES_TAG);
        extendedSides = tag.getInt(EXTENDED_SIDES_TAG);
        // An unparseable id becomes null, and then no snapshot is loaded.
        customWireId = tag.contains(CUSTOM_WIRE_ID_TAG) ? ResourceLocation.tryParse(tag.getString(CUSTOM_WIRE_ID_TAG)) : null;
        customWireSnapshot = customWireId == null ? null : readSnapshot(tag, customWireId).orElse(null);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        int modes = 0;
        for (int index = 0; index < portModes.length; index++) {
            // Multiplication binds before the shift, so NORTH (ordinal 2) set to OUTPUT (ordinal
            // 2) adds 2 << 4 = 32.
            modes |= portModes[index].ordinal() << 2 * index;
        }
        tag.putInt(PORT_MODES_TAG, modes);
        tag.putInt(CUT_SIDES_TAG, cutSides);
        tag.putInt(EXTENDED_SIDES_TAG, extendedSides);
        if (customWireId != null) {
            // Written as text and parsed back with tryParse on load.
            tag.putString(CUSTOM_WIRE_ID_TAG, customWireId.toString());
        }
        if (customWireSnapshot != null) {
            writeSnapshot(tag, customWireSnapshot);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved data, so clients see modes, cuts, extensions and the custom
        // definition.
        return saveWithoutMetadata(registries);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        // The client replaces its fields from the tag through loadAdditional.
        loadWithComponents(packet.getTag(), registries);
    }
}
