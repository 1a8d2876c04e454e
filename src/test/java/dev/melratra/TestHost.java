package dev.melratra;

import dev.melratra.battery.BatteryIoExpanderTier;
import dev.melratra.battery.BatteryTier;
import dev.melratra.block.BatteryControllerBlock;
import dev.melratra.block.entity.BatteryControllerBlockEntity;
import dev.melratra.registry.ModContent;

import host.Launcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Boots the mod through the host's launcher, once per test JVM, and builds battery structures.
 */
public final class TestHost {
    private TestHost() {
    }

    /** Boots with a new run folder holding the given files (paths relative to the folder). */
    public static Launcher boot(Map<String, String> files) {
        try {
            Path runFolder = Files.createTempDirectory("melratra-run");
            for (Map.Entry<String, String> file : files.entrySet()) {
                write(runFolder, file.getKey(), file.getValue());
            }
            return Launcher.boot(runFolder);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static void write(Path runFolder, String path, String content) {
        try {
            Path file = runFolder.resolve(path);
            Files.createDirectories(file.getParent());
            Files.writeString(file, content);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The player places the stack into pos, as a click from above. */
    public static void place(Launcher launcher, BlockPos pos, ItemStack stack) {
        ServerPlayer player = launcher.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, launcher.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    public static void set(ServerLevel level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Builds an empty formed battery whose controller faces north at controllerPos: casing on the
     * edges and corners, glass on the faces, air inside. Local x runs east, y up and z south.
     */
    public static Battery battery(ServerLevel level, BlockPos controllerPos) {
        Battery battery = new Battery(level, controllerPos);
        for (int x = -3; x <= 3; x++) {
            for (int y = -1; y <= 5; y++) {
                for (int z = 0; z <= 6; z++) {
                    int boundaries = (Math.abs(x) == 3 ? 1 : 0) + (y == -1 || y == 5 ? 1 : 0) + (z == 0 || z == 6 ? 1 : 0);
                    if (boundaries >= 2) {
                        battery.set(x, y, z, ModContent.BATTERY_CASING.get());
                    } else if (boundaries == 1) {
                        battery.set(x, y, z, ModContent.BATTERY_GLASS.get());
                    }
                }
            }
        }
        BlockState controller = ModContent.BATTERY_CONTROLLER.get().defaultBlockState()
                .setValue(BatteryControllerBlock.FACING, Direction.NORTH);
        level.setBlock(controllerPos, controller, Block.UPDATE_ALL);
        return battery;
    }

    /** A battery holding one battery of the tier and one expander, with port at local (portX, 2, 3). */
    public static Battery battery(ServerLevel level, BlockPos controllerPos, BatteryTier tier,
            BatteryIoExpanderTier expander, int portX, BlockState port) {
        Battery battery = battery(level, controllerPos);
        battery.set(0, 0, 1, ModContent.BATTERIES.get(tier).get());
        battery.set(1, 0, 1, ModContent.BATTERY_IO_EXPANDERS.get(expander).get());
        level.setBlock(battery.local(portX, 2, 3), port, Block.UPDATE_ALL);
        return battery;
    }

    public record Battery(ServerLevel level, BlockPos controllerPos) {
        public BlockPos local(int x, int y, int z) {
            return controllerPos.offset(x, y, z);
        }

        public void set(int x, int y, int z, Block block) {
            TestHost.set(level, local(x, y, z), block);
        }

        public BatteryControllerBlockEntity controller() {
            return (BatteryControllerBlockEntity) level.getBlockEntity(controllerPos);
        }

        /** Stores energy through the controller's own load path. */
        public void charge(long energy) {
            CompoundTag tag = controller().saveWithoutMetadata(level.registryAccess());
            tag.putLong("Energy", energy);
            controller().loadWithComponents(tag, level.registryAccess());
        }
    }
}
