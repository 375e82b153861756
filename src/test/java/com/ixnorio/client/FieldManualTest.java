/*
 * Tests drive the shared client through the field manual: the J key and the field manual item both
 * open it, and it lists every chapter. Goal tasks follow server milestones, recipe pages fill from
 * the server, and the hints button flips the player's guide setting. A hint payload shows a toast
 * whose chapter the next J opens, and arrow keys turn pages and chapters. Each test first clears
 * the client's screen so a screen left open by an earlier test cannot take the key presses. The
 * helpers find a chapter in ManualContent by id and translate a page title, so assertions compare
 * against the text actually drawn.
 */
package com.ixnorio.client;

import static com.ixnorio.client.ClientGame.client;
import static com.ixnorio.client.ClientGame.placed;
import static com.ixnorio.client.ClientGame.open;
import static com.ixnorio.client.ClientGame.tr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnorio.client.guide.GuideClient;
import com.ixnorio.client.guide.ManualContent;
import com.ixnorio.client.guide.ManualScreen;
import com.ixnorio.client.screen.SeedBankScreen;
import com.ixnorio.guide.Guide;
import com.ixnorio.guide.Hint;
import com.ixnorio.network.HintPayload;
import com.ixnorio.registry.ModAttachments;
import com.ixnorio.registry.ModBlocks;
import com.ixnorio.registry.ModItems;

import java.util.List;

import host.Client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FieldManualTest {
    /**
     * Linear search of ManualContent.chapters() by id; orElseThrow fails the test if no chapter
     * has that id.
     */
    static ManualContent.Chapter chapter(Hint.Chapter id) {
        return ManualContent.chapters().stream().filter(ch -> ch.id() == id).findFirst().orElseThrow();
    }

    /**
     * Translated title of the given page of the chapter; a page index past the chapter's end
     * throws from List.get.
     */
    static String pageTitle(Hint.Chapter id, int page) {
        return tr(chapter(id).pages().get(page).titleKey());
    }

    @Test
    void theJKeyWithNoScreenOpenAndTheFieldManualItemOpenTheManualWithEveryChapter() {
        // The client is shared across tests, so the screen is cleared first; otherwise J would go
        // to whatever screen is open.
        Client c = client();
        c.minecraft().setScreen(null);
        c.pressKey(GLFW.GLFW_KEY_J);
        c.tick();
        assertTrue(c.screen() instanceof ManualScreen);
        String text = c.settle(300).text();
        assertTrue(text.contains(tr("gui.cultivar.manual.title")));
        for (ManualContent.Chapter ch : ManualContent.chapters()) {
            String title = tr(ch.titleKey());
            // Only the first 12 characters of each title are checked. A 20-character title is
            // matched by its first 12, and Math.min keeps substring in range for titles shorter
            // than 12. The full title is the failure message.
            assertTrue(text.contains(title.substring(0, Math.min(title.length(), 12))), title);
        }
        // With the manual open, J closes it at once, with no tick needed.
        c.pressKey(GLFW.GLFW_KEY_J);
        assertNull(c.screen(), "J closes it again");

        // The manual goes into the server player's hand, and the tick carries it to the client.
        // lookAt(null) keeps the use from being aimed at a block.
        c.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FIELD_MANUAL.get()));
        c.tick();
        c.lookAt(null);
        c.useItem(InteractionHand.MAIN_HAND);
        assertTrue(c.screen() instanceof ManualScreen);
        // Emptying the hand again keeps later tests from starting with the manual held.
        c.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        // With another screen open, J goes to that screen and opens nothing.
        open(placed(ModBlocks.SEED_BANK));
        c.pressKey(GLFW.GLFW_KEY_J);
        c.tick();
        assertTrue(c.screen() instanceof SeedBankScreen);
    }

    @Test
    void theManualLightsGoalsFromMilestonesFetchesRecipesAndSendsTheHintsSetting() {
        Client c = client();
        c.minecraft().setScreen(null);
        // The client learns the guide state of whichever player the host last synced; start from this player's own.
        Guide.sync(c.serverPlayer());
        // The Lab chapter's recipe page: its recipe comes from the server (asked for once per connection).
        List<ManualContent.Page> pages = chapter(Hint.Chapter.LAB).pages();
        int page = 0;
        while (pages.get(page).elements().stream().noneMatch(e -> e instanceof ManualContent.Recipe)) page++;
        Item item = pages.get(page).elements().stream().filter(e -> e instanceof ManualContent.Recipe)
                .map(e -> ((ManualContent.Recipe) e).item().get().asItem()).findFirst().orElseThrow();
        GuideClient.open(Hint.Chapter.LAB);
        // GuideClient.open starts at page 0, so one RIGHT per page index lands on the recipe page.
        for (int i = 0; i < page; i++) c.pressKey(GLFW.GLFW_KEY_RIGHT);
        c.tick(2);
        GuiGraphicsExtractor gui = c.settle(300).gui();
        assertTrue(gui.allText().contains(pageTitle(Hint.Chapter.LAB, page)));
        // The loading placeholder is gone, so the server's recipe reply arrived within the settled
        // render.
        assertFalse(gui.allText().contains(tr("gui.cultivar.manual.recipe_loading")));
        assertFalse(GuideClient.recipes(item).isEmpty());
        assertTrue(gui.items().stream().anyMatch(d -> d.stack().is(item)));

        ManualContent.Chapter unfinished = ManualContent.chapters().stream()
                .filter(ch -> ch.goals().stream().anyMatch(g -> !GuideClient.done(g.milestone()))).findFirst().orElseThrow();
        ManualContent.Goal goal = unfinished.goals().stream().filter(g -> !GuideClient.done(g.milestone())).findFirst().orElseThrow();
        GuideClient.open(unfinished.id());
        GuiGraphicsExtractor.Text tasks = c.settle(300).gui().texts().stream()
                .filter(t -> t.text().equals(tr("gui.cultivar.manual.tasks"))).findFirst().orElseThrow();
        // Hovering just inside the tasks label brings up the goals tooltip, where "[ ] " marks an
        // open goal and "[x] " a finished one.
        c.moveMouse((int) tasks.x() + 2, (int) tasks.y() + 2);
        String label = tr(goal.labelKey());
        assertTrue(c.render().gui().tooltip().contains("[ ] " + label));
        // The milestone is granted on the server, and one tick carries it to the client's tooltip.
        Guide.milestone(c.serverPlayer(), goal.milestone());
        c.tick();
        assertTrue(c.render().gui().tooltip().contains("[x] " + label));

        AbstractWidget hints = c.widgets().stream()
                .filter(w -> w.getMessage().getString().startsWith(tr("gui.cultivar.manual.hints_on").substring(0, 6)))
                .findFirst().orElseThrow();
        // The current server flag is read first, so the test works from either starting state.
        boolean off = c.serverPlayer().getData(ModAttachments.GUIDE).hintsOff();
        assertEquals(tr(off ? "gui.cultivar.manual.hints_off" : "gui.cultivar.manual.hints_on"), hints.getMessage().getString());
        c.click(hints);
        c.tick();
        assertEquals(!off, c.serverPlayer().getData(ModAttachments.GUIDE).hintsOff());
        assertEquals(tr(!off ? "gui.cultivar.manual.hints_off" : "gui.cultivar.manual.hints_on"), hints.getMessage().getString());
        // A second click puts the setting back, so later tests see it unchanged.
        c.click(hints);
        c.tick();
        assertEquals(off, c.serverPlayer().getData(ModAttachments.GUIDE).hintsOff());
    }

    @Test
    void aHintShowsAToastAndTheNextJOpensItsChapter() {
        Client c = client();
        c.minecraft().setScreen(null);
        // Clearing the toasts lets this test's toast be read without others covering it.
        c.minecraft().getToastManager().clear(); // toasts other tests queued would hide this one
        // Sends the hint straight from the server to this player, as if the hint had fired.
        PacketDistributor.sendToPlayer(c.serverPlayer(), new HintPayload(Hint.FLOWERING.id()));
        c.tick();
        String text = c.settle(300).text();
        assertTrue(text.contains(tr(Hint.FLOWERING.titleKey())), text);
        assertTrue(text.contains(tr("gui.cultivar.hint.footer", "[J]")), text);
        c.pressKey(GLFW.GLFW_KEY_J);
        c.tick();
        // The first J after the hint opens the hint's chapter, Pollination, at its first page.
        assertTrue(c.settle(300).text().contains(pageTitle(Hint.Chapter.POLLINATION, 0)));
        // DOWN moves from Pollination to Soil. The next two presses close and reopen the manual,
        // which returns to Soil instead of the hint's chapter.
        c.pressKey(GLFW.GLFW_KEY_DOWN);
        c.pressKey(GLFW.GLFW_KEY_J);
        c.pressKey(GLFW.GLFW_KEY_J);
        c.tick();
        assertTrue(c.settle(300).text().contains(pageTitle(Hint.Chapter.SOIL, 0)), "the hint's chapter opens only once");
    }

    @Test
    void pagesTurnAcrossChapterEndsUpAndDownChangeChapterAndTheManualReopensWhereItWasLeft() {
        Client c = client();
        c.minecraft().setScreen(null);
        GuideClient.open(Hint.Chapter.START);
        // One RIGHT per page of Start runs off its last page. With three pages, for example, the
        // presses go 0→1→2→Genes page 0.
        for (int i = 0; i < chapter(Hint.Chapter.START).pages().size(); i++) c.pressKey(GLFW.GLFW_KEY_RIGHT);
        assertTrue(c.settle(300).text().contains(pageTitle(Hint.Chapter.GENES, 0)));
        // LEFT on a chapter's first page goes back to the previous chapter's last page.
        c.pressKey(GLFW.GLFW_KEY_LEFT);
        int last = chapter(Hint.Chapter.START).pages().size() - 1;
        assertTrue(c.settle(300).text().contains(pageTitle(Hint.Chapter.START, last)));
        // Chapter order here is Start, Genes, Pollination, so two DOWNs reach Pollination, and
        // that chapter opens on page 0.
        c.pressKey(GLFW.GLFW_KEY_DOWN);
        c.pressKey(GLFW.GLFW_KEY_DOWN);
        assertTrue(c.settle(300).text().contains(pageTitle(Hint.Chapter.POLLINATION, 0)));
        // UP returns to Genes on page 0, and RIGHT moves it to page 1.
        c.pressKey(GLFW.GLFW_KEY_UP);
        c.pressKey(GLFW.GLFW_KEY_RIGHT);
        assertTrue(c.settle(300).text().contains(pageTitle(Hint.Chapter.GENES, 1)));
        // J closes the manual and reopening it with J must restore Genes page 1.
        c.pressKey(GLFW.GLFW_KEY_J);
        assertNull(c.screen());
        c.pressKey(GLFW.GLFW_KEY_J);
        c.tick();
        assertTrue(c.settle(300).text().contains(pageTitle(Hint.Chapter.GENES, 1)), "reopened where it was left");
    }
}
