// Stand-in for Minecraft's Entity: position, rotation, bounding box, level and sneaking.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	/**
	 * Every entity gets this player-sized box whatever its kind or pose, while in the game the
	 * size comes from the entity type and its pose.
	 */
	private static final float WIDTH = 0.6F;
	private static final float HEIGHT = 1.8F;
	private Level level;
	private Vec3 position = Vec3.ZERO;
	private float yRot;
	private float xRot;
	private boolean shiftKeyDown;

	protected Entity(Level level) {
		this.level = level;
	}

	public Level level() {
		return level;
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public AABB getBoundingBox() {
		return new AABB(position.x - WIDTH / 2, position.y, position.z - WIDTH / 2, position.x + WIDTH / 2, position.y + HEIGHT, position.z + WIDTH / 2);
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	public Direction getDirection() {
		return Direction.fromYRot(yRot);
	}

	public Vec3 getLookAngle() {
		double pitch = Math.toRadians(xRot);
		double yaw = Math.toRadians(-yRot);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	public boolean isSecondaryUseActive() {
		return shiftKeyDown;
	}

	public double distanceToSqr(double x, double y, double z) {
		return position.distanceToSqr(new Vec3(x, y, z));
	}

	public boolean hurt(DamageSource source, float amount) {
		return false;
	}
}
