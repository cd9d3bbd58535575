// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class HopperBlockEntity extends BlockEntity {
    public HopperBlockEntity(BlockPos pos) {
        super(BlockEntityType.HOPPER, pos);
    }
}
