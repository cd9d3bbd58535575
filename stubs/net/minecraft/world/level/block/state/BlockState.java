// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with a value for each of its properties. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags().contains(tag);
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.getName() + " on " + block);
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        getValue(property);
        Map<Property<?>, Object> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public boolean isRandomlyTicking() {
        return block.isRandomlyTicking();
    }

    /** Growth: an integer "age" below its maximum goes up by one. */
    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        for (Property<?> p : values.keySet()) {
            if (p instanceof IntegerProperty age && p.getName().equals("age") && getValue(age) < age.getMax()) {
                level.setBlock(pos, setValue(age, getValue(age) + 1), 2);
            }
        }
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return true;
    }

    /** The block's own ticker for its block entity type: one tick adds one to the entity's tickCount. */
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<?> type) {
        if (type == null || block.entityType() != type) return null;
        return (lvl, pos, state, be) -> be.tickCount++;
    }
}
