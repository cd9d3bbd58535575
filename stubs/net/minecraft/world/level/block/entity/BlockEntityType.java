// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.block.entity;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = register("furnace", FurnaceBlockEntity::new);
    public static final BlockEntityType<BrewingStandBlockEntity> BREWING_STAND = register("brewing_stand", BrewingStandBlockEntity::new);
    public static final BlockEntityType<CampfireBlockEntity> CAMPFIRE = register("campfire", CampfireBlockEntity::new);
    public static final BlockEntityType<HopperBlockEntity> HOPPER = register("hopper", HopperBlockEntity::new);
    public static final BlockEntityType<CrafterBlockEntity> CRAFTER = register("crafter", CrafterBlockEntity::new);

    /**
     * Vanilla's type also keeps its set of valid blocks, and its factory takes a position and a
     * block state; this factory takes only the position.
     */
    private final Function<BlockPos, T> factory;

    private BlockEntityType(Function<BlockPos, T> factory) {
        this.factory = factory;
    }

    public T create(BlockPos pos) {
        return factory.apply(pos);
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, Function<BlockPos, T> factory) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), new BlockEntityType<>(factory));
    }
}
