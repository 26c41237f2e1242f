// Stand-in for Minecraft's ItemStack: an item with a count and durability; damage that reaches the
// item's maximum empties the stack and runs the break callback. Mojang and SRG names.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public Item m_41720_() {
        return getItem();
    }

    public boolean isEmpty() {
        return count <= 0 || item == Items.AIR;
    }

    public boolean m_41619_() {
        return isEmpty();
    }

    public boolean m_150930_(Item item) {
        return this.item == item;
    }

    public int getDamageValue() {
        return damage;
    }

    /**
     * Unlike Minecraft, a creative player's stack still wears and Unbreaking is ignored, so each
     * call adds the full amount; the stack also shrinks before the callback, where the game calls
     * it first.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (item.maxDamage <= 0 || isEmpty()) {
            return;
        }
        damage += amount;
        if (damage >= item.maxDamage) {
            count--;
            damage = 0;
            onBroken.accept(entity);
        }
    }

    public void hurtAndBreak(int amount, ServerLevel level, LivingEntity entity, Consumer<Item> onBroken) {
        m_41622_(amount, entity, broken -> onBroken.accept(item));
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
