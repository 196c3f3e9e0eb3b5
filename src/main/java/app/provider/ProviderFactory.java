/*
 * Builds a ContextualStore from three a_2 sources of a Context, a String and an Integer. create
 * and the constructor only store the sources, while newInstance builds directly from plain values.
 */
package app.provider;

import android.content.Context;

import i5.b_2;
import x8.a_2;

public final class ProviderFactory implements b_2<ContextualStore> {
    private final a_2<Context> contextProvider;
    private final a_2<String> nameProvider;
    private final a_2<Integer> sizeProvider;

    public ProviderFactory(a_2<Context> provider, a_2<String> provider2, a_2<Integer> provider3) {
        this.contextProvider = provider;
        this.nameProvider = provider2;
        this.sizeProvider = provider3;
    }

    public static ProviderFactory create(a_2<Context> provider, a_2<String> provider2, a_2<Integer> provider3) {
        return new ProviderFactory(provider, provider2, provider3);
    }

    public static ContextualStore newInstance(Context context, String str, int i) {
        return new ContextualStore(context, str, i);
    }

    @Override
    public final ContextualStore get() {
        // Each get reads all three sources again and returns a new ContextualStore; a null Integer
        // from sizeProvider throws NullPointerException on intValue.
        return newInstance(this.contextProvider.get(), this.nameProvider.get(), this.sizeProvider.get().intValue());
    }
}
