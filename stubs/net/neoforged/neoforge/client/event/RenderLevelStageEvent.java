// Stand-in for NeoForge's RenderLevelStageEvent: posted on NeoForge.EVENT_BUS at each stage of drawing the level.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Only one stage exists here, while NeoForge defines a stage for each step of drawing the
     * level.
     */
    public static final class Stage {
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage();

        private Stage() {
        }
    }
}
