// Stand-in for the LuckPerms plug-in: the server holds a plug-in named LuckPerms, and
// LuckPermsProvider.get() returns a LuckPerms whose event bus keeps its subscribers and hands them a
// UserDataRecalculateEvent when a player's permissions change. Only what CsVaults.onEnable calls.
package host;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.model.user.User;
import org.bukkit.plugin.PluginManager;

final class LuckPermsStandIn {

    private final List<Map.Entry<Class<?>, Consumer<Object>>> subscribers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    LuckPermsStandIn(PluginManager pluginManager) throws ReflectiveOperationException {
        pluginManager.addPlugin(() -> "LuckPerms");
        // subscribe(plugin, eventClass, handler): the last two arguments are kept.
        EventBus eventBus = answer(EventBus.class, "subscribe", args -> {
            subscribers.add(Map.entry((Class<?>) args[args.length - 2], (Consumer<Object>) args[args.length - 1]));
            return null;
        });
        LuckPerms luckPerms = answer(LuckPerms.class, "getEventBus", args -> eventBus);
        // The API registers its instance through a package-private method, as LuckPerms itself does.
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, luckPerms);
    }

    void recalculate(UUID uuid) {
        User user = answer(User.class, "getUniqueId", args -> uuid);
        UserDataRecalculateEvent event = answer(UserDataRecalculateEvent.class, "getUser", args -> user);
        for (Map.Entry<Class<?>, Consumer<Object>> subscriber : new ArrayList<>(subscribers)) {
            if (subscriber.getKey().isInstance(event)) {
                subscriber.getValue().accept(event);
            }
        }
    }

    /** An instance of the interface that answers the one named method and nothing else. */
    private static <T> T answer(Class<T> type, String method, Function<Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, called, args) -> {
                    if (!called.getName().equals(method)) {
                        throw new UnsupportedOperationException(called.getName() + " is not in the stand-in");
                    }
                    return answer.apply(args);
                }));
    }
}
