// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

/** A stem grown into its fruit, which lies in the FACING direction. */
public class AttachedStemBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing", Direction.NORTH);

    public AttachedStemBlock() {
        super(false, null, FACING);
    }
}
