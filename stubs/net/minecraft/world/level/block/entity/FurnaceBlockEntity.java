// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class FurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public FurnaceBlockEntity(BlockPos pos) {
        super(BlockEntityType.FURNACE, pos);
    }
}
