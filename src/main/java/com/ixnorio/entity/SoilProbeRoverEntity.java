package com.ixnorio.entity;

import com.ixnorio.block.CultivarCropBlock;
import com.ixnorio.blockentity.ManagedSoilBlockEntity;
import com.ixnorio.data.Nutrient;
import com.ixnorio.registry.ModParticles;
import com.ixnorio.registry.ModSounds;
import com.ixnorio.util.Texts;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The Soil-Probe Rover: travels in a straight horizontal heading one block per step, climbing or descending single-block slopes, probes the soil under each step and reports every reading and the final averages to its owner. Its heading, owner and progress are saved with the entity.
 */
public class SoilProbeRoverEntity extends MachineEntity {

	public static final int MAX_STEPS = 16;
	public static final int TICKS_PER_STEP = 10;

	/** Cardinal direction of travel (a horizontal one) - stamped at deployment, persisted with the entity. */
	private Direction heading = Direction.NORTH;
	private @Nullable UUID owner;
	private int steps;
	private int readings;
	private float sumN, sumP, sumK, sumPh;
	private @Nullable BlockPos goal;

	public SoilProbeRoverEntity(EntityType<? extends SoilProbeRoverEntity> type, Level level) {
		super(type, level);
	}

	/** Places the rover at the centre of the start block, facing the given horizontal heading, owned by the given player. */
	public void deploy(BlockPos start, Direction heading, UUID owner) {
		this.heading = heading.getAxis().isHorizontal() ? heading : Direction.NORTH;
		this.owner = owner;
		setPos(start.getX() + 0.5, start.getY(), start.getZ() + 0.5);
		setYRot(this.heading.toYRot());
	}

	public Direction heading() {
		return heading;
	}

	@Override
	public void tick() {
		super.tick();
		if (!(level() instanceof ServerLevel level))
			return;

		// The work animation is on for the first half of each step's tick window and only while
		// the rover stands still between steps.
		setWorking(goal == null && tickCount % TICKS_PER_STEP < TICKS_PER_STEP / 2);

		if (goal != null) {
			// Moves at 0.12 per tick; once the goal is reached the rover is re-aligned with its
			// heading, since moving may have turned it.
			if (moveToward(Vec3.atBottomCenterOf(goal), 0.12)) {
				setYRot(heading.toYRot());
				sample(level, goal);
				goal = null;
			}
			return;
		}
		// A new step is planned only every TICKS_PER_STEP ticks, so with 10 ticks per step the
		// longest run of 16 steps takes about 160 ticks plus travel time.
		if (tickCount % TICKS_PER_STEP != 0)
			return;
		// The step count is checked before a new goal is planned, so at most MAX_STEPS samples are
		// taken before the final report.
		if (steps >= MAX_STEPS) {
			finish(level);
			return;
		}

		// plot the next point of the furrow: ahead, up a slope, or down one
		BlockPos here = blockPosition();
		BlockPos next = here.relative(heading);
		// Climbing needs headroom both above the blocked cell and above the rover itself, or the
		// rover stops where it is.
		if (blocks(level, next)) {
			if (blocks(level, next.above()) || blocks(level, here.above())) {
				finish(level); // walled in
				return;
			}
			next = next.above();
		} else if (!blocks(level, next.below())) {
			if (blocks(level, next.below(2)))
				next = next.below();
		}
		goal = next;
		steps++;
	}

	/**
	 * Crop blocks never count as obstacles, so the rover passes through planted rows; any other
	 * block with a collision shape does (soil is 15/16 high, so the rover climbs onto it).
	 */
	private static boolean blocks(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		return !(state.getBlock() instanceof CultivarCropBlock) && !state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).isEmpty();
	}

	private void sample(ServerLevel level, BlockPos pos) {
		// The reading comes from the block under the rover's feet, not the block it stands in.
		BlockPos soilPos = pos.below();
		level.sendParticles(ModParticles.SOIL_CRUMB.get(), getX(), getY() + 0.1, getZ(), 4, 0.15, 0.05, 0.15, 0.02);
		level.playSound(null, soilPos, ModSounds.PROBE_CLICK.get(), SoundSource.BLOCKS, 0.4F, 1.5F);
		// An owner who is offline misses the message, but the reading is still added to the
		// totals.
		ServerPlayer player = owner != null ? level.getServer().getPlayerList().getPlayer(owner) : null;
		if (level.getBlockEntity(soilPos) instanceof ManagedSoilBlockEntity soil) {
			readings++;
			sumN += soil.get(Nutrient.NITROGEN);
			sumP += soil.get(Nutrient.PHOSPHORUS);
			sumK += soil.get(Nutrient.POTASSIUM);
			sumPh += soil.ph();
			if (player != null)
				player.sendSystemMessage(Texts.tr(Texts.MSG_ROVER_READING, steps, Math.round(soil.get(Nutrient.NITROGEN)), Math.round(soil.get(Nutrient.PHOSPHORUS)), Math.round(soil.get(Nutrient.POTASSIUM)), String.format(Locale.ROOT, "%.2f", soil.ph())));
		} else if (player != null) {
			player.sendSystemMessage(Texts.tr(Texts.MSG_ROVER_NO_SOIL, steps));
		}
	}

	@Override
	protected void onSwitchedOff(ServerLevel level) {
		report(level);
	}

	private void finish(ServerLevel level) {
		report(level);
		discard();
	}

	private void report(ServerLevel level) {
		ServerPlayer player = owner != null ? level.getServer().getPlayerList().getPlayer(owner) : null;
		if (player != null) {
			// Dividing by at least 1 keeps the averages at zero, not NaN, when no soil was read.
			int n = Math.max(1, readings);
			player.sendSystemMessage(Texts.tr(Texts.MSG_ROVER_DONE, readings, Math.round(sumN / n), Math.round(sumP / n), Math.round(sumK / n), String.format(Locale.ROOT, "%.2f", sumPh / n)));
		}
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		// The heading is saved as a 2D data value, so only horizontal directions survive a reload.
		heading = Direction.from2DDataValue(input.getIntOr("heading", Direction.NORTH.get2DDataValue()));
		owner = input.read("owner", UUIDUtil.CODEC).orElse(null);
		steps = input.getIntOr("steps", 0);
		readings = input.getIntOr("readings", 0);
		sumN = input.getFloatOr("sum_n", 0.0F);
		sumP = input.getFloatOr("sum_p", 0.0F);
		sumK = input.getFloatOr("sum_k", 0.0F);
		sumPh = input.getFloatOr("sum_ph", 0.0F);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		// The goal is not saved, so a step still under way at save time is dropped on reload
		// without a reading.
		output.putInt("heading", heading.get2DDataValue());
		output.storeNullable("owner", UUIDUtil.CODEC, owner);
		output.putInt("steps", steps);
		output.putInt("readings", readings);
		output.putFloat("sum_n", sumN);
		output.putFloat("sum_p", sumP);
		output.putFloat("sum_k", sumK);
		output.putFloat("sum_ph", sumPh);
	}
}
