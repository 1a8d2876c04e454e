// Stand-in for Minecraft's client: the player, level, hit result, game mode and open screen of the one client session.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
	/** The GUI size screens are laid out for. */
	private static final int GUI_WIDTH = 427;
	private static final int GUI_HEIGHT = 240;
	private static Minecraft instance;
	public LocalPlayer player;
	public ClientLevel level;
	public HitResult hitResult;
	public MultiPlayerGameMode gameMode;
	public Screen screen;
	public final Font font = new Font();
	private final RenderBuffers renderBuffers = new RenderBuffers();
	private final Map<ResourceLocation, TextureAtlas> textureAtlases = new HashMap<>();
	private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
	private final EntityModelSet entityModels = new EntityModelSet();

	private Minecraft() {
	}

	public static synchronized Minecraft getInstance() {
		if (instance == null) {
			instance = new Minecraft();
		}
		return instance;
	}

	public RenderBuffers renderBuffers() {
		return renderBuffers;
	}

	/** The atlas at that location, which hands out a sprite for each id it is asked for. */
	public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
		return textureAtlases.computeIfAbsent(location, key -> new TextureAtlas())::getSprite;
	}

	public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
		return blockEntityRenderDispatcher;
	}

	public EntityModelSet getEntityModels() {
		return entityModels;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, GUI_WIDTH, GUI_HEIGHT);
		}
	}

	/** One client tick: the level's block entities, then the open screen. */
	public void tick() {
		if (level != null) {
			level.tick();
		}
		if (screen != null) {
			screen.tick();
		}
	}
}
