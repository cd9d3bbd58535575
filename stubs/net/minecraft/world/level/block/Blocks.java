// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The few blocks a stand-in world is made of, registered under their minecraft: ids. */
public class Blocks {
    public static final Block AIR = register("air", new Block(false, null));
    public static final Block DIRT = register("dirt", new Block(false, null));
    public static final Block FARMLAND = register("farmland", new Block(false, null));
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock());
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock());
    public static final Block COCOA = register("cocoa", new CocoaBlock());
    public static final Block SUGAR_CANE = register("sugar_cane", growing(15));
    public static final Block CACTUS = register("cactus", growing(15));
    public static final Block BAMBOO = register("bamboo", growing(1));
    public static final Block KELP = register("kelp", growing(25));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock());
    public static final Block MELON = register("melon", new Block(false, null));
    public static final Block PUMPKIN = register("pumpkin", new Block(false, null));
    public static final Block MELON_STEM = register("melon_stem", new StemBlock());
    public static final Block PUMPKIN_STEM = register("pumpkin_stem", new StemBlock());
    public static final Block ATTACHED_MELON_STEM = register("attached_melon_stem", new AttachedStemBlock());
    public static final Block ATTACHED_PUMPKIN_STEM = register("attached_pumpkin_stem", new AttachedStemBlock());
    public static final Block FURNACE = register("furnace", new Block(false, BlockEntityType.FURNACE));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(false, BlockEntityType.BREWING_STAND));
    public static final Block CAMPFIRE = register("campfire", new Block(false, BlockEntityType.CAMPFIRE));
    public static final Block HOPPER = register("hopper", new Block(false, BlockEntityType.HOPPER));
    public static final Block CRAFTER = register("crafter", new Block(false, BlockEntityType.CRAFTER));

    static {
        // Vanilla's crops tag also lists other crops, such as carrots and potatoes; here it holds
        // only these three blocks.
        tag(BlockTags.CROPS, WHEAT, MELON_STEM, PUMPKIN_STEM);
        tag(BlockTags.SUPPORTS_MELON_STEM_FRUIT, DIRT, FARMLAND);
        tag(BlockTags.SUPPORTS_PUMPKIN_STEM_FRUIT, DIRT, FARMLAND);
    }

    /** Loads this class, so that its blocks are registered. */
    public static void bootstrap() {
    }

    /**
     * Vanilla gives sugar cane, cactus, bamboo and kelp their own block classes with their own
     * growth rules; here each is a plain randomly ticking block whose only property is an age,
     * which BlockState.randomTick raises by one.
     */
    private static Block growing(int maxAge) {
        return new Block(true, null, IntegerProperty.create("age", 0, maxAge));
    }

    private static void tag(TagKey<Block> tag, Block... blocks) {
        for (Block b : blocks) b.tags().add(tag);
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }
}
