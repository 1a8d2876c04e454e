/*
 * Collects suppliers of wire blocks from other code and turns them, on request, into an array with
 * each block once. Both methods lock on the class, so registering and resolving never overlap.
 */
package dev.melratra.api;

import dev.melratra.block.WireBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public final class ExternalWireRegistry {
    private static final List<Supplier<? extends WireBlock>> BLOCKS = new ArrayList<>();

    private ExternalWireRegistry() {
    }

    public static synchronized void register(Supplier<? extends WireBlock> blockSupplier) {
        BLOCKS.add(Objects.requireNonNull(blockSupplier, "blockSupplier"));
    }

    /**
     * Suppliers are called only here, so each must be able to produce its block by then. Suppliers
     * that yield the same block add it once.
     */
    public static synchronized Block[] resolvedBlocks() {
        return BLOCKS.stream()
                .map(Supplier::get)
                .distinct()
                .toArray(Block[]::new);
    }
}
