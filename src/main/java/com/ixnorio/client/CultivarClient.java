package com.ixnorio.client;

import com.ixnorio.client.guide.GuideClient;
import com.ixnorio.guide.GuideHooks;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-only bootstrap: registers the config screen and installs the guide hook. Only loaded when the
 * distribution is the client.
 */
@Mod(value = "cultivar", dist = Dist.CLIENT)
public class CultivarClient {
  /**
   * The constructor runs once at mod load on the client. It registers the config screen and hands
   * the guide hook a client opener, so common code can open the guide without referencing client
   * classes.
   */
  public CultivarClient(ModContainer container) {
    container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);
    GuideHooks.install(GuideClient::open);
  }
}
