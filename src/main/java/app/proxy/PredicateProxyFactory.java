/*
 * Creates dynamic proxies that implement java.util.function.Predicate as loaded by the given class
 * loader, so each proxy matches that loader's Predicate type. Each method wraps its arguments in a
 * new invocation handler, PredicateHandler or FilterHandler, and returns a new proxy on every
 * call.
 */
package app.proxy;

import functions.Criteria;
import functions.FilterCriteria;

import runtime.Checks;
import runtime.Condition;

import handlers.FilterHandler;
import handlers.PredicateHandler;

import androidx.annotation.NonNull;

import java.lang.reflect.Proxy;

/**
 * Builds java.util.function.Predicate proxies through the given class loader.
 */
public final class PredicateProxyFactory
{
    public final ClassLoader classLoader;

    public PredicateProxyFactory(@NonNull ClassLoader classLoader)
    {
        this.classLoader = classLoader;
    }

    public @NonNull Object createPredicateProxy(@NonNull Condition firstCondition, @NonNull Condition secondCondition, @NonNull Criteria criteria) throws ClassNotFoundException
    {
        PredicateHandler handler = new PredicateHandler(firstCondition, secondCondition, criteria);
        Class[] interfaces = new Class[1];
        // loadClass throws ClassNotFoundException if the loader cannot find Predicate. The loaded
        // class is stored in the interfaces array inside the argument to the check call.
        Checks.checkValue(interfaces[0] = this.classLoader.loadClass("java.util.function.Predicate"), "loader.loadClass(\"java.util.function.Predicate\")");
        // Proxy.newProxyInstance requires the interface to be visible from the loader. That holds
        // here because the same loader supplied the interface.
        Object proxy = Proxy.newProxyInstance(this.classLoader, interfaces, handler);
        Checks.checkValue(proxy, "newProxyInstance(loader,\u2026row()), predicateHandler)");
        return proxy;
    }

    public @NonNull Object createFilteredPredicateProxy(@NonNull Condition condition, @NonNull FilterCriteria criteria) throws ClassNotFoundException
    {
        FilterHandler handler = new FilterHandler(condition, criteria);
        Class[] interfaces = new Class[1];
        Checks.checkValue(interfaces[0] = this.classLoader.loadClass("java.util.function.Predicate"), "loader.loadClass(\"java.util.function.Predicate\")");
        Object proxy = Proxy.newProxyInstance(this.classLoader, interfaces, handler);
        Checks.checkValue(proxy, "newProxyInstance(loader,\u2026row()), predicateHandler)");
        return proxy;
    }
}
