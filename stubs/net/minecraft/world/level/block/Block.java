// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final boolean randomlyTicking;
    private final BlockEntityType<?> entityType;
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private final BlockState defaultState;

    /** entityType is the block entity placed with the block, or null. */
    public Block(boolean randomlyTicking, BlockEntityType<?> entityType, Property<?>... properties) {
        this.randomlyTicking = randomlyTicking;
        this.entityType = entityType;
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.defaultValue());
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isRandomlyTicking() {
        return randomlyTicking;
    }

    public BlockEntityType<?> entityType() {
        return entityType;
    }

    public Set<TagKey<Block>> tags() {
        return tags;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
