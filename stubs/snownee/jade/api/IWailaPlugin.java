// Stand-in for Jade's IWailaPlugin: common registration (server data), then client registration.
package snownee.jade.api;

public interface IWailaPlugin {
    default void register(IWailaCommonRegistration registration) {}

    default void registerClient(IWailaClientRegistration registration) {}
}
