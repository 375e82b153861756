// The stand-in host's client: the single-player client in the server's process. It fires the client registration
// events, receives the recipes the server synced to its player, builds the creative tabs, keeps a client level in step
// with the server's, opens the client menu and its screen when the server opens a menu, passes keys and clicks on, and
// extracts frames whose text can be read.
package host;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jspecify.annotations.Nullable;

public final class Client {
    /** What the client registration events collected. */
    public record Registered(List<KeyMapping> keys, Map<Identifier, GuiLayer> guiLayers, List<RenderPipeline> pipelines,
            LevelRenderer levelRenderer, EntityRenderersEvent.RegisterRenderers renderers) {
    }

    /** One extracted frame: the GUI (HUD layers, screen, toasts, tooltip) and what the world renderers submitted. */
    public record Frame(GuiGraphicsExtractor gui, SubmitNodeCollector world) {
        public String text() { return gui.allText(); }
        public boolean shows(String text) { return gui.shows(text); }
    }

    private static @Nullable Registered registered;

    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private final Minecraft mc = Minecraft.getInstance();
    private ClientPacketListener connection;
    private ClientLevel level;
    private LocalPlayer player;
    private final Map<UUID, Entity> entities = new HashMap<>();
    private int mouseX = -1, mouseY = -1;

    /** Fires the client registration events on the mod bus, in the game's order (ModLoader calls it on the client). */
    public static void register(IEventBus modBus, ModContainer container) {
        Minecraft mc = Minecraft.getInstance();
        RegisterRenderPipelinesEvent pipelines = modBus.post(new RegisterRenderPipelinesEvent());
        RegisterKeyMappingsEvent keys = modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent());
        RegisterGuiLayersEvent layers = modBus.post(new RegisterGuiLayersEvent());
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        EntityRenderersEvent.RegisterLayerDefinitions definitions = modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        EntityRenderersEvent.RegisterRenderers renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterClientPayloadHandlersEvent());
        mc.levelRenderer = new LevelRenderer(renderers.entityRenderers(), renderers.blockEntityRenderers(), definitions.layers(), mc.font);
        modBus.post(new FMLClientSetupEvent(container));
        registered = new Registered(keys.mappings(), layers.layers(), pipelines.pipelines(), mc.levelRenderer, renderers);
    }

    public static Registered registered() {
        if (registered == null) throw new IllegalStateException("The client side was not loaded (ModLoader.load(Dist.CLIENT))");
        return registered;
    }

    private Client(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
    }

    /** Joins the integrated server as its (first) player: client level, local player, menu sync, login events. */
    public static Client start(MinecraftServer server) {
        registered();
        Client client = new Client(server, server.getPlayerList().getPlayers().getFirst());
        client.join();
        return client;
    }

    private void join() {
        connection = new ClientPacketListener(serverPlayer);
        enterLevel(serverPlayer.level());
        NetworkRegistry.setClientPlayer(() -> mc.player);
        NetworkRegistry.setLocalServerPlayer(() -> serverPlayer);
        ServerPlayer.menuOpenListener = this::menuOpened;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        Set<RecipeType<?>> types = DataPack.recipeTypesSentTo(serverPlayer);
        RecipeMap recipes = RecipeMap.create(server.getRecipeManager().recipeMap().values().stream()
                .filter(holder -> types.contains(holder.value().getType())).toList());
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(types, recipes));
        // The creative inventory lists each tab from its generator; the operator items stay out (no cheats).
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false)));
    }

    private void enterLevel(ServerLevel source) {
        source.drainBlockUpdates();
        entities.clear();
        // The whole client level takes the one biome found at the origin, whereas the game's
        // client receives each chunk's own biomes from the server.
        level = new ClientLevel(source.dimension(), source.registryAccess(), source.getMinY(), source.getHeight(),
                source.getSeaLevel(), source.getBiome(BlockPos.ZERO));
        level.setChunkData(chunk -> copyChunk(source, chunk));
        player = new LocalPlayer(level, serverPlayer.getGameProfile(), connection);
        level.addPlayer(player);
        mc.setLevel(connection, level, player);
        syncPlayer();
    }

    /** Leaves the world: the logout event, then no screen, level or player. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.setScreen(null);
        mc.getToastManager().clear();
        mc.setLevel(null, null, null);
        mc.hitResult = null;
        ServerPlayer.menuOpenListener = (p, menu, data, title) -> {};
        NetworkRegistry.setClientPlayer(null);
        NetworkRegistry.setLocalServerPlayer(null);
    }

    public Minecraft minecraft() { return mc; }
    public ClientLevel level() { return level; }
    public LocalPlayer player() { return player; }
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public @Nullable Screen screen() { return mc.screen; }

    // ---- ticking and sync ---------------------------------------------------------------------
    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tickServer();
        clientTick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** The client's tick: what the server changed arrives, then block entities, display ticks, particles, the screen and the client tick event. */
    public void clientTick() {
        if (serverPlayer.level().dimension() != level.dimension()) enterLevel(serverPlayer.level());
        ServerLevel source = serverPlayer.level();
        for (ServerLevel other : server.getAllLevels()) if (other != source) other.drainBlockUpdates();
        level.setTimeFromServer(source.getGameTime(), source.getDayTime());
        for (BlockPos pos : source.drainBlockUpdates()) {
            BlockEntity be = source.getBlockEntity(pos);
            level.handleBlockUpdate(pos, source.getBlockState(pos), be == null ? null : be.getUpdateTag(source.registryAccess()));
        }
        syncPlayer();
        AbstractContainerMenu open = player.containerMenu;
        if (open != null && (serverPlayer.containerMenu == null || serverPlayer.containerMenu.containerId != open.containerId)) {
            player.clientSideCloseContainer();
        }
        level.tickBlockEntities();
        syncEntities(source);
        level.animateTick(player.getBlockX(), player.getBlockY(), player.getBlockZ());
        mc.particleEngine.tick();
        if (mc.screen != null) mc.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * The server's entities (other than players) as the client sees them: a copy of each is made from its type when it
     * appears, takes its synced data, ticks on the client (its client-side effects run) and then takes the server's
     * position, so the change from its old position is its movement; copies of entities gone from the server go too.
     */
    private void syncEntities(ServerLevel source) {
        Map<UUID, Entity> seen = new HashMap<>();
        for (Entity from : source.getAllEntities()) {
            // Players are never mirrored, so other players on the server get no copy here, unlike
            // the game's client, which is sent and shows them.
            if (from instanceof Player) continue;
            Entity copy = entities.get(from.getUUID());
            List<SynchedEntityData.DataValue<?>> data = from.getEntityData().packDirty();
            if (copy == null) {
                copy = from.getType().create(level, EntitySpawnReason.LOAD);
                if (copy == null) continue;
                copy.setUUID(from.getUUID());
                copy.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
                data = from.getEntityData().getNonDefaultValues();
                level.addFreshEntity(copy);
            }
            if (data != null) copy.getEntityData().assignValues(data);
            seen.put(from.getUUID(), copy);
            copy.setOldPosAndRot();
            copy.tickCount++;
            copy.tick();
            copy.setPos(from.getX(), from.getY(), from.getZ());
            copy.setYRot(from.getYRot());
            copy.setXRot(from.getXRot());
            copy.setDeltaMovement(from.getDeltaMovement());
        }
        entities.values().stream().filter(copy -> !seen.containsKey(copy.getUUID())).forEach(Entity::discard);
        entities.clear();
        entities.putAll(seen);
    }

    /** The player's position, look and inventory as the server has them. */
    private void syncPlayer() {
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        Inventory from = serverPlayer.getInventory(), to = player.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            if (!ItemStack.matches(from.getItem(i), to.getItem(i))) to.setItem(i, from.getItem(i).copy());
        }
        to.setSelectedSlot(from.getSelectedSlot());
    }

    /** The chunk data the server sends for a chunk the client level first touches: its blocks and block entities. */
    private void copyChunk(ServerLevel source, LevelChunk chunk) {
        LevelChunk from = source.getChunk(chunk.getPos().x(), chunk.getPos().z());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
            for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
                int top = from.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                for (int y = source.getMinY(); y <= top; y++) {
                    BlockState state = from.getBlockState(pos.set(x, y, z));
                    if (!state.isAir()) chunk.setBlockState(pos.immutable(), state);
                }
            }
        }
        for (BlockPos at : List.copyOf(from.getBlockEntitiesPos())) {
            BlockEntity be = from.getBlockEntity(at);
            if (be == null || !(be.getBlockState().getBlock() instanceof EntityBlock block)) continue;
            BlockEntity copy = block.newBlockEntity(at, be.getBlockState());
            if (copy == null) continue;
            level.setBlockEntity(copy);
            copy.handleUpdateTag(TagValueInput.create(level.registryAccess(), be.getUpdateTag(source.registryAccess())));
        }
    }

    // ---- menus --------------------------------------------------------------------------------
    /**
     * The server opened a menu: the client makes its own from the menu type's factory and the extra data, opens
     * the screen registered for the type, then takes the contents and data the server sends.
     */
    private void menuOpened(ServerPlayer who, AbstractContainerMenu menu, RegistryFriendlyByteBuf extraData, Component title) {
        if (who != serverPlayer) return;
        RegistryFriendlyByteBuf received = new RegistryFriendlyByteBuf(extraData.copy(), level.registryAccess());
        AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, player.getInventory(), received);
        player.containerMenu = clientMenu;
        Screen screen = MenuScreens.create(clientMenu, player.getInventory(), title);
        // The game logs a warning and opens no screen when a menu type has no registered screen;
        // here that throws instead.
        if (screen == null) throw new IllegalStateException("No screen registered for menu type " + menu.getType());
        mc.setScreen(screen);
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override public void sendInitialData(AbstractContainerMenu m, List<ItemStack> items, ItemStack carried, int[] data) {
                clientMenu.initializeContents(m.getStateId(), items, carried);
                for (int i = 0; i < data.length; i++) clientMenu.setData(i, data[i]);
            }
            @Override public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) { clientMenu.setItem(slot, m.getStateId(), stack); }
            @Override public void sendCarriedChange(AbstractContainerMenu m, ItemStack stack) { clientMenu.setCarried(stack); }
            @Override public void sendDataChange(AbstractContainerMenu m, int id, int value) { clientMenu.setData(id, value); }
        });
    }

    // ---- input --------------------------------------------------------------------------------
    /** A key press: to the open screen, else a click of the key mappings bound to it. */
    public void pressKey(int key) { pressKey(key, 0); }

    public void pressKey(int key, int modifiers) {
        if (mc.screen != null) mc.screen.keyPressed(new KeyEvent(key, 0, modifiers));
        else KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
    }

    /** Types text into the open screen (its focused field). */
    public void type(String text) {
        if (mc.screen != null) text.codePoints().forEach(cp -> mc.screen.charTyped(new CharacterEvent(cp, 0)));
    }

    public void holdShift(boolean down) { mc.setShiftDown(down); }

    /** Moves the mouse (frames are extracted with it there). */
    public void moveMouse(int x, int y) { mouseX = x; mouseY = y; }

    /** A left click at a GUI position on the open screen. */
    public boolean click(double x, double y) { return click(x, y, 0, mc.hasShiftDown() ? org.lwjgl.glfw.GLFW.GLFW_MOD_SHIFT : 0); }

    public boolean click(double x, double y, int button, int modifiers) {
        moveMouse((int) x, (int) y);
        return mc.screen != null && mc.screen.mouseClicked(new MouseButtonEvent(x, y, button, modifiers), false);
    }

    /** A left click in the middle of the widget. */
    public boolean click(AbstractWidget widget) { return click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0); }

    public boolean scroll(double x, double y, double amount) { return mc.screen != null && mc.screen.mouseScrolled(x, y, 0, amount); }

    /** The open screen's widgets, in the order it added them. */
    public List<AbstractWidget> widgets() { return mc.screen == null ? List.of() : mc.screen.children(); }

    /** Points the crosshair at the block's top face (null: at nothing). */
    public void lookAt(@Nullable BlockPos pos) {
        mc.hitResult = pos == null ? null : new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos.immutable(), false);
    }

    /** A right click with the item in the hand: on the block looked at, else in the air. */
    public void useItem(InteractionHand hand) {
        if (mc.hitResult instanceof BlockHitResult hit && mc.hitResult.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            mc.gameMode.useItemOn(player, hand, hit);
        } else {
            mc.gameMode.useItem(player, hand);
        }
    }

    // ---- frames -------------------------------------------------------------------------------
    /** Extracts one frame: the world's renderers, the HUD layers, the open screen, the toasts, then the tooltip. */
    public Frame render() {
        GuiGraphicsExtractor gui = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        CameraRenderState camera = new CameraRenderState();
        camera.set(player.getEyePosition(), player.getYRot(), player.getXRot());
        SubmitNodeCollector world = mc.levelRenderer.renderLevel(level, camera, 1.0F);
        for (GuiLayer layer : registered().guiLayers().values()) layer.render(gui, DeltaTracker.ONE);
        if (mc.screen != null) mc.screen.extractRenderState(gui, mouseX, mouseY, 1.0F);
        mc.getToastManager().extractRenderState(gui);
        gui.extractDeferredElements();
        return new Frame(gui, world);
    }

    /** Renders for a while (the GUI's animations run on the clock), returning the last one. */
    public Frame settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        Frame frame = render();
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            frame = render();
        }
        return frame;
    }

    /** The key mappings registered, by name. */
    public static @Nullable KeyMapping keyMapping(String name) {
        return registered().keys().stream().filter(k -> k.getName().equals(name)).findFirst().orElse(null);
    }
}
