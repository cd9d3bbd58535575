// Stand-in for the host (Minecraft with NeoForge): a plain replacement that lets the mod compile and run; not the game.
package net.minecraft.world.entity;

/** A negative age is a young animal, which becomes adult at 0. */
public class AgeableMob extends LivingEntity {
    private int age;
    private boolean canAgeUp = true;

    public AgeableMob(double x, double y, double z, int age) {
        super(x, y, z);
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean canAgeUp() {
        return canAgeUp;
    }

    public void setCanAgeUp(boolean canAgeUp) {
        this.canAgeUp = canAgeUp;
    }
}
