// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    private boolean sleeping;

    public LivingEntity(double x, double y, double z) {
        super(x, y, z);
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }
}
