/*
 * Creates powerup pickups in the world. spawnPopup builds a GameObject of type TYPE_POWERUP and
 * gives it the matching sprite from the world's factory. It adds the matching powerup component
 * under the key "powerup", places the object at the tile's pixel position and adds it to the
 * world. NONE creates nothing.
 */
package net.fenlatro.bitrebel;

import net.fenlatro.bitrebel.powerups.BlasterPowerup;
import net.fenlatro.bitrebel.powerups.HealthPowerup;
import net.fenlatro.bitrebel.powerups.LaserPowerup;
import net.fenlatro.bitrebel.powerups.MolotovPowerup;
import net.fenlatro.bitrebel.powerups.PhoenixPowerup;
import net.fenlatro.common.GameObject;
import net.fenlatro.common.component.ShapeComponent;

public class PowerupFactory {
    World world;

    public PowerupFactory(World w) {
        world = w;
    }

    /**
     * Example: sx 3 and sy 5 place the sprite at pixel (48, 80). Every kind is built with the same
     * R.raw.bone resource id.
     */
    public void spawnPopup(Powerup powerup, int sx, int sy) {
        if (powerup == Powerup.NONE) {
            return;
        } else {
            GameObject fx = new GameObject(world);
            fx.setType(Factory.TYPE_POWERUP);
            // Each case sets the sprite before positioning it, since positioning goes through
            // getSprite().getShape().
            switch (powerup) {
                case PHOENIX:
                    fx.setSprite(new ShapeComponent(fx, world.getFactory().getPhoenixSprite()));
                    fx.getSprite().getShape().setX(sx * 16);
                    fx.getSprite().getShape().setY(sy * 16);
                    fx.put("powerup", new PhoenixPowerup(fx, R.raw.bone));

                    break;
                case MOLOTOV:
                    fx.setSprite(new ShapeComponent(fx, world.getFactory().getMolotovSprite()));
                    fx.getSprite().getShape().setX(sx * 16);
                    fx.getSprite().getShape().setY(sy * 16);
                    fx.put("powerup", new MolotovPowerup(fx, R.raw.bone));
                    break;
                case HEALTH:
                    fx.setSprite(new ShapeComponent(fx, world.getFactory().getHealthSprite()));
                    fx.getSprite().getShape().setX(sx * 16);
                    fx.getSprite().getShape().setY(sy * 16);
                    fx.put("powerup", new HealthPowerup(fx, R.raw.bone));
                    break;
                case BLASTER:
                    fx.setSprite(new ShapeComponent(fx, world.getFactory().getBlasterSprite()));
                    fx.getSprite().getShape().setX(sx * 16);
                    fx.getSprite().getShape().setY(sy * 16);
                    fx.put("powerup", new BlasterPowerup(fx, R.raw.bone));
                    break;
                case LASER:
                    fx.setSprite(new ShapeComponent(fx, world.getFactory().getLaserSprite()));
                    fx.getSprite().getShape().setX(sx * 16);
                    fx.getSprite().getShape().setY(sy * 16);
                    fx.put("powerup", new LaserPowerup(fx, R.raw.bone));
                    break;
                default:
                    break;
            }
            world.addGameObject(fx);
        }
    }

    /**
     * NONE means no drop, and spawnPopup returns at once for it.
     */
    public enum Powerup {
        NONE, HEALTH, BLASTER, LASER, MOLOTOV, PHOENIX
    }
}
